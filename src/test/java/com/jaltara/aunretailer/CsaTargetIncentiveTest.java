/*
 * Checks the CSA target-incentive flow. The dashboard starts TargetIncentive, whose list shows
 * five slabs once the server data arrives; the slab holding the month's sale is highlighted, and
 * the footer's star row shows how many slabs are reached. Two footer buttons start the SKU-wise
 * plan and the daily booster, and each is built from its started intent and checked against the
 * server's data. greenStars counts stars by comparing drawable constant states with the green_star
 * resource.
 */
package com.jaltara.aunretailer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.CSATarget.DailyBooster;
import com.jaltara.aunretailer.CSATarget.SkuWiseIncentivePlan;
import com.jaltara.aunretailer.CSATarget.TargetIncentive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A CSA's star scheme, SKU-wise plan and daily booster, opened from the CSA dashboard. */
@RunWith(RobolectricTestRunner.class)
public class CsaTargetIncentiveTest {

    /**
     * Only the server and the CSA login are prepared here; each test builds its own dashboard.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.storeLogin("C300", "csa1", "CSA");
    }

    @Test
    public void targetIncentiveShowsTheUsersSlabThenTheSkuPlanAndTheDailyBooster() throws Exception {
        CSADashboard dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_target_incentive).performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(TargetIncentive.class.getName(), intent.getComponent().getClassName());

        TargetIncentive target = Robolectric.buildActivity(TargetIncentive.class, intent).setup().get();
        ListView list = target.findViewById(R.id.list_view);
        // The footer is added once the data arrives, so a footer count of one signals that the
        // list is complete.
        TestServer.waitFor(() -> list.getFooterViewsCount() == 1);
        // With a footer, ListView wraps its adapter in HeaderViewListAdapter, and unwrapping it
        // gives the five slab rows without the footer.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(5, rows.getCount());
        // Charu's month sale (23500) is in the third slab: its row is the target, 3 of 5 stars green.
        View third = rows.getView(2, null, list);
        assertEquals("\u20B920000", ((TextView) third.findViewById(R.id.start_range_text_view)).getText().toString());
        assertEquals("Rs 600 incentive", ((TextView) third.findViewById(R.id.description_text_view)).getText().toString());
        // The row background color marks this slab as the target.
        assertEquals(0xFF3EB67A, ((ColorDrawable) third.findViewById(R.id.main_row_layout).getBackground()).getColor());
        // The outer adapter counts the five rows plus the footer, so its last position, 5, is the
        // footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(3, greenStars(footer.findViewById(R.id.star_layout)));
        View top = rows.getView(4, null, list);
        // The top slab has no upper bound and reads "& above".
        assertEquals("\u20B950000 & above", ((TextView) top.findViewById(R.id.start_range_text_view)).getText().toString());

        // For a footer position, HeaderViewListAdapter returns the list's own footer view, so
        // these clicks reach the screen's listeners.
        footer.findViewById(R.id.sku_wise_button).performClick();
        Intent skuIntent = shadowOf(target).getNextStartedActivity();
        assertEquals(SkuWiseIncentivePlan.class.getName(), skuIntent.getComponent().getClassName());
        SkuWiseIncentivePlan sku = Robolectric.buildActivity(SkuWiseIncentivePlan.class, skuIntent).setup().get();
        ListView skuList = sku.findViewById(R.id.list_view);
        // The SKU list also loads asynchronously; three bands mark it complete.
        TestServer.waitFor(() -> skuList.getAdapter().getCount() == 3);
        // The band at index 1 starts at 10000 and pays 120 and 240 in its two columns.
        View band = skuList.getAdapter().getView(1, null, skuList);
        assertEquals("\u20B910000", ((TextView) band.findViewById(R.id.min_range_text_view)).getText().toString());
        assertEquals("\u20B9120", ((TextView) band.findViewById(R.id.us_text_view)).getText().toString());
        assertEquals("\u20B9240", ((TextView) band.findViewById(R.id.all_text_view)).getText().toString());

        footer.findViewById(R.id.daily_booster_button).performClick();
        Intent boosterIntent = shadowOf(target).getNextStartedActivity();
        assertEquals(DailyBooster.class.getName(), boosterIntent.getComponent().getClassName());
        DailyBooster booster = Robolectric.buildActivity(DailyBooster.class, boosterIntent).setup().get();
        // The booster has no entries, so its list is empty and the nothing-to-show text is visible
        // instead.
        assertEquals(0, ((ListView) booster.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, booster.findViewById(R.id.nothing_show_text_view).getVisibility());
    }

    /**
     * Drawables loaded from the same resource share a ConstantState, so reference equality
     * identifies green stars. It also asserts that there are exactly five stars.
     */
    private static int greenStars(LinearLayout stars) {
        int green = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (((ImageView) stars.getChildAt(i)).getDrawable().getConstantState()
                    == stars.getContext().getDrawable(R.drawable.green_star).getConstantState()) {
                green++;
            }
        }
        assertEquals(5, stars.getChildCount());
        return green;
    }
}
