/*
 * Exercises the competition sales screens for a LeEco CSA and for an ASM against the test server.
 * setUp logs in C300 and sets is_eco, which makes the CSA dashboard show the competition zone.
 * Each test clicks a dashboard button, builds the started activity from its intent and fills its
 * fields. Results are checked on screen, in toasts and in the server's csa data: day_reports,
 * imei_sales, and the figures LeEcoTarget shows before and after a sale. The helpers open the
 * target screen, lay out its RecyclerViews so their rows exist, and collect EditTexts from a view
 * tree.
 */
package com.jaltara.aunretailer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.CompititionSalesZone.DayEndReporting;
import com.jaltara.aunretailer.CompititionSalesZone.LeEcoTarget;
import com.jaltara.aunretailer.CompititionSalesZone.UpdateSale;
import com.jaltara.aunretailer.Notification.NotificationPublisher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.text;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The competition sales zone: a LeEco CSA's day-end report, IMEI sales and targets; an ASM's shops. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionSalesTest {

    private ReplacementServer server;
    /**
     * The same user_shared preferences the app reads, used both to set is_eco and to check what a
     * day-end report saves.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.storeLogin("C300", "csa1", "CSA");
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is in place before any screen is built.
        sp.edit().putBoolean("is_eco", true).commit();
    }

    @Test
    public void dayEndReportIsSentAndMarksTheDayReported() throws Exception {
        CSADashboard dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
        // With is_eco set, the competition zone is visible.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_competition_zone).getVisibility());
        dashboard.findViewById(R.id.btn_day_end_reporting).performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(DayEndReporting.class.getName(), intent.getComponent().getClassName());

        DayEndReporting report = Robolectric.buildActivity(DayEndReporting.class, intent).setup().get();
        LinearLayout otherBrands = report.findViewById(R.id.other_brand_layout);
        // The other-brand fields appear only after setup, so the test waits until all four are
        // present.
        TestServer.waitFor(() -> otherBrands.getChildCount() == 4);
        String today = new SimpleDateFormat("dd MMM, yyyy").format(new Date());
        assertEquals("Date : " + today, ((TextView) report.findViewById(R.id.date_textview)).getText().toString());
        assertEquals("Name of Outlet : Sharma Mobiles", ((TextView) report.findViewById(R.id.outlet_textview)).getText().toString());
        LinearLayout ourBrand = report.findViewById(R.id.our_brand_layout);
        assertEquals(4, ourBrand.getChildCount());
        // Our brand's four lines are plain texts, each starting with a model name such as Le 1s.
        assertTrue(((TextView) ourBrand.getChildAt(0)).getText().toString().startsWith("Le 1s : "));

        // editTexts walks the tree depth first, so fields come back in on-screen order.
        List<EditText> fields = editTexts(otherBrands, new ArrayList<>());
        assertEquals("Samsung", ((TextInputLayout) otherBrands.getChildAt(0)).getHint().toString());
        for (int i = 0; i < fields.size(); i++) {
            // Field i gets i + 2, so with four fields the values are 2, 3, 4 and 5 and the fourth
            // holds 5.
            fields.get(i).setText("" + (i + 2));
        }
        report.findViewById(R.id.submitBtn).performClick();
        TestServer.waitFor(report::isFinishing);
        assertEquals("Day end report submitted for " + today, ShadowToast.getTextOfLatestToast());

        JSONArray stored = server.db.getJSONObject("csa").getJSONObject("day_reports").getJSONObject("C300").getJSONArray("model_stock");
        // The fourth stored model_stock entry holds 5, the value typed into the fourth field.
        assertEquals("5", stored.getJSONObject(3).getString("number"));
        // A sent report marks today as reported in the preferences, with today's date as
        // sale_date.
        assertTrue(sp.getBoolean("is_today_sales_updated", false));
        assertEquals(today, sp.getString("sale_date", ""));

        // The evening reminder stays silent for a reported day.
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is called directly, as an alarm broadcast would call it.
        new NotificationPublisher().onReceive(app, new Intent(app, NotificationPublisher.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is posted, because today is already marked reported.
        assertEquals(0, shadowOf(notifications).size());

        // The next open shows what was reported.
        DayEndReporting again = Robolectric.buildActivity(DayEndReporting.class, intent).setup().get();
        LinearLayout otherAgain = again.findViewById(R.id.other_brand_layout);
        TestServer.waitFor(() -> otherAgain.getChildCount() == 4);
        // Reopening shows the stored 5 in the fourth field.
        assertEquals("5", editTexts(otherAgain, new ArrayList<>()).get(3).getText().toString());
    }

    @Test
    public void aScannedSaleIsReportedAndCountsInTheTarget() throws Exception {
        CSADashboard dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
        LeEcoTarget before = openTarget(dashboard);
        // The day's sale and the Le 2 stock are read before the sale, so the change can be checked
        // after it.
        int daySale = Integer.parseInt(text(before, R.id.ftd_textview));
        int le2Stock = Integer.parseInt(((TextView) stockRow(before).findViewById(R.id.leeco_Le2_textview)).getText().toString());

        dashboard.findViewById(R.id.btn_update_sale).performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(UpdateSale.class.getName(), intent.getComponent().getClassName());
        UpdateSale sale = Robolectric.buildActivity(UpdateSale.class, intent).setup().get();
        ((EditText) sale.findViewById(R.id.name_edit_text)).setText("Meena Kumari");
        ((EditText) sale.findViewById(R.id.mobile_edit_text)).setText("9812345678");
        ((Spinner) sale.findViewById(R.id.le_eco_model_spinner)).setSelection(3);
        ((CheckBox) sale.findViewById(R.id.cult_eco_combo_checkBox)).setChecked(true);

        // Camera permission is granted first, so the scan button starts the scanner instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sale.findViewById(R.id.scan_bar_code_button).performClick();
        Intent scan = shadowOf(sale).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // The scan is simulated by answering the scanner's intent with a SCAN_RESULT extra.
        shadowOf(sale).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "356938035643809"));
        // The scanned number fills the IMEI field.
        assertEquals("356938035643809", text(sale, R.id.imei_edit_text));

        sale.findViewById(R.id.submit_button).performClick();
        TestServer.waitFor(sale::isFinishing);
        assertEquals("1 sale(s) updated", ShadowToast.getTextOfLatestToast());
        JSONArray sold = server.db.getJSONObject("csa").getJSONArray("imei_sales");
        // The new sale is the last entry of imei_sales, and spinner position 3 stored the model Le
        // 2.
        JSONObject last = sold.getJSONObject(sold.length() - 1);
        assertEquals("Le 2", last.getString("model"));
        assertEquals("Meena Kumari", last.getString("cus_name"));
        // With the combo box ticked, the entry has a Mobile Protection Offer key.
        assertTrue(last.has("Mobile Protection Offer"));

        LeEcoTarget after = openTarget(dashboard);
        // One sale raises the day's count by one and lowers the Le 2 stock in the first stock row
        // by one.
        assertEquals(daySale + 1, Integer.parseInt(text(after, R.id.ftd_textview)));
        assertEquals("" + (le2Stock - 1), ((TextView) stockRow(after).findViewById(R.id.leeco_Le2_textview)).getText().toString());
    }

    @Test
    public void anImeiReportedBeforeIsRefusedAndTheSaleStaysOnScreen() throws Exception {
        JSONArray sold = server.db.getJSONObject("csa").getJSONArray("imei_sales");
        // The IMEI is added under server.db's lock, so it is in place before the sale is sent.
        synchronized (server.db) {
            sold.put(new JSONObject().put("imei", "490154203237518").put("userId", "C301")
                    .put("model", "Le 1s").put("date", "01 Jan, 2017"));
        }
        // The count is taken after the insert, so an equal count at the end shows the refused sale
        // was not stored.
        int count = sold.length();
        UpdateSale sale = Robolectric.buildActivity(UpdateSale.class).setup().get();
        ((EditText) sale.findViewById(R.id.name_edit_text)).setText("Ravi Kumar");
        ((EditText) sale.findViewById(R.id.mobile_edit_text)).setText("9812345679");
        ((Spinner) sale.findViewById(R.id.le_eco_model_spinner)).setSelection(1);
        ((EditText) sale.findViewById(R.id.imei_edit_text)).setText("490154203237518");
        sale.findViewById(R.id.submit_button).performClick();

        // The refusal comes as a support-library AlertDialog, and the wait lasts until it is
        // showing.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("IMEI 490154203237518 is already reported", message.getText().toString());
        assertFalse(sale.isFinishing());
        assertEquals(count, sold.length());
    }

    @Test
    public void anAsmSeesEveryShopOfTheTeamFromTheMainDashboard() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        // Button.class narrows the text search to buttons.
        withText(dashboard.getWindow().getDecorView(), Button.class, "Sales Zone").performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(LeEcoTarget.class.getName(), intent.getComponent().getClassName());

        LeEcoTarget target = Robolectric.buildActivity(LeEcoTarget.class, intent).setup().get();
        RecyclerView ftd = target.findViewById(R.id.ftd_recycler_view);
        TestServer.waitFor(() -> ftd.getAdapter() != null);
        // The header shows the ASM's own name and a target of 100.
        assertEquals("Arun ASM", text(target, R.id.isd_textview));
        assertEquals("100", text(target, R.id.target_textview));
        RecyclerView mtd = target.findViewById(R.id.mtd_recycler_view);
        RecyclerView stock = target.findViewById(R.id.stock_recycler_view);
        // Each of the three lists holds two shops.
        assertEquals(2, ftd.getAdapter().getItemCount());
        assertEquals(2, mtd.getAdapter().getItemCount());
        assertEquals(2, stock.getAdapter().getItemCount());
        // A RecyclerView makes row views only when laid out, so getChildAt would return null
        // without this.
        layOut(target);
        // The second row of the mtd list is Gupta Telecom, with a target of 40.
        View gupta = mtd.getChildAt(1);
        assertEquals("Gupta Telecom", ((TextView) gupta.findViewById(R.id.shop_name_textview)).getText().toString());
        assertEquals("40", ((TextView) gupta.findViewById(R.id.target_textview)).getText().toString());
        assertEquals("Sharma Mobiles", ((TextView) stock.getChildAt(0).findViewById(R.id.shop_name_textview)).getText().toString());
    }

    private LeEcoTarget openTarget(CSADashboard dashboard) throws InterruptedException {
        dashboard.findViewById(R.id.btn_leeco_target).performClick();
        Intent intent = TestServer.next(dashboard);
        // TestServer.next leaves the intent queued, so it is drained here, and a second openTarget
        // reads its own new start rather than this one.
        shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LeEcoTarget.class.getName(), intent.getComponent().getClassName());
        LeEcoTarget target = Robolectric.buildActivity(LeEcoTarget.class, intent).setup().get();
        TestServer.waitFor(() -> ((RecyclerView) target.findViewById(R.id.stock_recycler_view)).getAdapter() != null);
        // For the C300 login, the header names Charu CSA.
        assertEquals("Charu CSA", text(target, R.id.isd_textview));
        layOut(target);
        return target;
    }

    private static View stockRow(LeEcoTarget target) {
        View row = ((RecyclerView) target.findViewById(R.id.stock_recycler_view)).getChildAt(0);
        // A null row means layOut was not run or the stock list is empty.
        assertNotNull(row);
        return row;
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A tall fixed size lets rows below the first be laid out too; rows falling outside it
        // would get no views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
