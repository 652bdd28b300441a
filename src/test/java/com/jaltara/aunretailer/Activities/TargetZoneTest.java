/*
 * Drives the target zone screens in Robolectric against the test server. An admin login opens
 * AdminDashboard, whose sticky list groups RSM rows under one header per day. Clicking a row
 * starts TargetZoneActivity with that person's id and type in the extras. The zone screen shows
 * the person's totals above the team rows, and a team row with people below it starts a further
 * zone. A field login reaches its own zone from the MainDashboard tile, and an id the server does
 * not know leaves the list empty and shows the server's text as a toast.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.jaltara.aunretailer.MainDashboard;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.jaltara.aunretailer.TestServer.text;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The target zone: the admin's RSMs by day and a drill-down, and field staff's own zone from their tile. */
@RunWith(RobolectricTestRunner.class)
public class TargetZoneTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the server is up before any screen built below asks it for
        // data.
        TestServer.start();
    }

    @Test
    public void adminSeesRsmPointsByDayAndDrillsIntoOneRsmsZone() throws Exception {
        TestServer.storeLogin("T600", "target1", "target_admin");
        AdminDashboard dashboard = Robolectric.buildActivity(AdminDashboard.class).setup().get();
        StickyListHeadersListView list = dashboard.findViewById(R.id.admin_listView);
        // The list has no adapter until its data is loaded, so reading rows before this wait would
        // fail on null.
        TestServer.waitFor(() -> list.getAdapter() != null);

        // Eight days, today first, each with both RSMs under one sticky header.
        StickyListHeadersAdapter rows = list.getAdapter();
        // Sixteen rows are eight days times the two RSMs, one row per RSM per day.
        assertEquals(16, rows.getCount());
        // Rows 0 and 1 share one header id, which is what puts both of today's RSMs under a single
        // sticky header.
        assertEquals(rows.getHeaderId(0), rows.getHeaderId(1));
        // The header for position 0 carries today's totals: 90 points to reach and 70 earned.
        View today = rows.getHeaderView(0, null, list);
        assertEquals("90", text(today, R.id.tv_total_points));
        assertEquals("70", text(today, R.id.tv_earned_points));
        assertEquals(new SimpleDateFormat("dd MMM").format(Calendar.getInstance().getTime()),
                text(today, R.id.tv_target_date));
        // Position 2 is the first row after today's pair, so its header is yesterday's.
        View yesterday = rows.getHeaderView(2, null, list);
        assertEquals("80", text(yesterday, R.id.tv_earned_points));
        View rohit = rows.getView(0, null, list);
        assertEquals("Rohit Rao", text(rohit, R.id.tv_details_user));
        assertEquals("40", text(rohit, R.id.earned_points));
        assertEquals("50", text(rohit, R.id.target_points));
        assertEquals("Maharashtra", text(rohit, R.id.tv_details_city));

        // The click starts the drill-down with the row's id, RS01, rather than the shown name,
        // plus the RSM type.
        rohit.performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(TargetZoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("RS01", intent.getStringExtra("retailer_id"));
        assertEquals("RSM", intent.getStringExtra("userType"));

        TargetZoneActivity zone = Robolectric.buildActivity(TargetZoneActivity.class, intent).setup().get();
        StickyListHeadersListView team = zone.findViewById(R.id.target_listView);
        TestServer.waitFor(() -> team.getAdapter() != null);
        // The totals are read from the inner list's first header view, not from the sticky
        // adapter.
        View header = listHeader(team);
        assertEquals("240", text(header, R.id.weekly_point));
        assertEquals("1500", text(header, R.id.monthly_goal));
        assertEquals("RS01", text(header, R.id.table_username));
        assertEquals("(RSM)", text(header, R.id.table_username_des));
        // Eight counts only team rows, because the totals header sits outside the sticky adapter.
        assertEquals(8, team.getAdapter().getCount());
        View arun = team.getAdapter().getView(0, null, team);
        assertEquals("Arun ASM", text(arun, R.id.tv_details_user));
        assertEquals("15", text(arun, R.id.earned_points));
        assertEquals("Pune", text(arun, R.id.tv_details_city));
        assertEquals("(ASM)", text(arun, R.id.tv_user_type));
        // Arun is an ASM with a team, so his row starts a further zone for A400.
        arun.performClick();
        assertEquals("A400", TestServer.next(zone).getStringExtra("retailer_id"));
    }

    @Test
    public void fieldStaffOpenTheirOwnZoneFromTheTargetTile() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        // The tile is found by its shown text and clicked as a user would.
        withText(dashboard.getWindow().getDecorView(), "Target Incentive").performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TargetZoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A400", intent.getStringExtra("retailer_id"));
        assertEquals("ASM", intent.getStringExtra("userType"));

        TargetZoneActivity zone = Robolectric.buildActivity(TargetZoneActivity.class, intent).setup().get();
        StickyListHeadersListView team = zone.findViewById(R.id.target_listView);
        TestServer.waitFor(() -> team.getAdapter() != null);
        assertEquals("95", text(listHeader(team), R.id.weekly_point));
        // The title is built from the id passed in the extras.
        assertEquals("A400 Target Zone", zone.title_top.getText().toString());

        // Her team is one CSA of a store; she leads nobody, so her row does not drill further.
        View charu = team.getAdapter().getView(0, null, team);
        assertEquals("Charu CSA", text(charu, R.id.tv_details_user));
        assertEquals("8", text(charu, R.id.earned_points));
        // A CSA row has no target, so it shows a dash, and it names the store in brackets.
        assertEquals("-", text(charu, R.id.target_points));
        assertEquals("(Ravi Mobiles)", text(charu, R.id.tv_store_name));
        assertEquals("(CSA)", text(charu, R.id.tv_user_type));
        charu.performClick();
        // No intent is queued after the click, which shows that the CSA row leads nowhere.
        assertNull(TestServer.next(zone));
    }

    @Test
    public void zoneOfAnUnknownPersonShowsTheServersMessage() throws Exception {
        // The intent is built by hand with an id the server holds no targets for.
        Intent intent = new Intent().putExtra("retailer_id", "Z999").putExtra("userType", "ASM");
        TargetZoneActivity zone = Robolectric.buildActivity(TargetZoneActivity.class, intent).setup().get();
        // The wait ends only once the latest toast carries the server's message.
        TestServer.waitFor(() -> "No targets for Z999".equals(ShadowToast.getTextOfLatestToast()));
        ListAdapter rows = ((StickyListHeadersListView) zone.findViewById(R.id.target_listView)).getWrappedList().getAdapter();
        // With no data, the inner list never gets an adapter, so neither the totals header nor any
        // team row exists.
        assertNull(rows);
    }

    /** The person's totals, which the screen puts above the team's rows. */
    private static View listHeader(StickyListHeadersListView list) {
        // Index 0 of the inner ListView's adapter is the first header view added to it, ahead of
        // any row.
        return list.getWrappedList().getAdapter().getView(0, null, list.getWrappedList());
    }
}
