/*
 * Tests scan and sell for a CSA login: CSADashboard passes the typed retailer id to ScanActivity,
 * which looks a serial up on the test server, shows the product and places an order. A serial is
 * either typed and submitted through lookUp or returned by the zxing scanner, whose result is
 * delivered through the activity shadow. The scanner starts only once the requested permissions
 * are granted. Answers arrive asynchronously, so checks wait on the product panel, the latest
 * toast or the screen finishing, and orders are read back from server.db.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaltara.aunretailer.CSADashboard;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.TestServer;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Scan and sell: a CSA sells a product of the retailer typed on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Kept so the placed order can be read from server.db.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // C300 is a CSA. Two tests build ScanActivity directly, with its retailer_id extra set by
        // hand.
        TestServer.storeLogin("C300", "csa1", "CSA");
    }

    @Test
    public void csaSellsATypedSerialOfTheRetailer_itIsThenSold() throws Exception {
        CSADashboard dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
        ((EditText) dashboard.findViewById(R.id.et_retailer_id)).setText("R100");
        dashboard.findViewById(R.id.btn_sell_product).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        // The typed retailer id travels to the scan screen as the retailer_id extra.
        assertEquals("R100", intent.getStringExtra("retailer_id"));

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // The padding and lower case are trimmed and upper-cased, so the serial label reads
        // SN4401001.
        lookUp(scan, " sn4401001 ");
        TestServer.waitFor(() -> scan.findViewById(R.id.ll_product).getVisibility() == View.VISIBLE);
        assertEquals("Galaxy M14", text(scan, R.id.p_name));
        assertEquals("Serial: SN4401001", text(scan, R.id.p_serial));
        assertEquals("Price: \u20B9 12999", text(scan, R.id.p_price));
        assertEquals("Category: Mobile", text(scan, R.id.p_category));

        scan.findViewById(R.id.p_sell).performClick();
        // The screen finishes after the order is placed, so isFinishing marks the end of the
        // request.
        TestServer.waitFor(scan::isFinishing);
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast());
        JSONArray orders = server.db.getJSONObject("admin").getJSONArray("orders");
        // The newest order is the last one in the array.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("R100", order.getString("retailer_id"));
        // Serials and prices are joined with a ';' after each item, so one item gives "SN4401001;"
        // and "12999;", while the total is the plain sum 12999.
        assertEquals("SN4401001;", order.getString("serial_array"));
        assertEquals("12999;", order.getString("price_array"));
        assertEquals("12999", order.getString("total_amnt"));

        // A second screen built from the same intent checks the sold state, and its product panel
        // stays hidden.
        ScanActivity again = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        lookUp(again, "SN4401001");
        TestServer.waitFor(() -> "This product is already sold".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, again.findViewById(R.id.ll_product).getVisibility());
    }

    @Test
    public void scanAsksForTheCamera_thenTheScannedSerialIsLookedUp() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent().putExtra("retailer_id", "R100")).setup().get();
        ShadowActivity shadow = shadowOf(scan);
        scan.side_text.performClick();
        // Without granted permissions the click requests them, and the fourth requested permission
        // is the camera.
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[3]);
        // Only the system's permission request opens, no scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadow.getNextStartedActivityForResult().intent.getAction());
        // Nothing else was queued, so the scanner was not started.
        assertNull(shadow.getNextStartedActivityForResult());

        // Granting these four permissions lets the next click start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        scan.side_text.performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

        // The scanner returns as zxing's CaptureActivity does.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN4401002"));
        // The app toasts the scanned text and then looks it up as if it had been typed.
        assertEquals("Scanned: SN4401002", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> scan.findViewById(R.id.ll_product).getVisibility() == View.VISIBLE);
        assertEquals("Redmi Pad", text(scan, R.id.p_name));

        scan.side_text.performClick();
        // A cancelled scan with no data intent gives the "Scan Cancelled" toast.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Scan Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyUnknownOrOtherRetailersSerialIsRefused() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent().putExtra("retailer_id", "R100")).setup().get();
        lookUp(scan, "  ");
        // Blank input is refused at once, which is why no wait is needed here.
        assertEquals("Please enter product serial", ShadowToast.getTextOfLatestToast());

        lookUp(scan, "SN0000000");
        TestServer.waitFor(() -> "No product with this serial".equals(ShadowToast.getTextOfLatestToast()));
        // SN4401003 is a known serial that is not in this retailer's stock, so the message names
        // R100, the retailer the screen was opened for.
        lookUp(scan, "SN4401003");
        TestServer.waitFor(() -> "This product is not in the stock of R100".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, scan.findViewById(R.id.ll_product).getVisibility());
        // Refused serials leave the screen open.
        assertFalse(scan.isFinishing());
    }

    /**
     * Types a serial and submits it without waiting; callers wait on the outcome themselves.
     */
    private static void lookUp(ScanActivity scan, String serial) {
        ((EditText) scan.findViewById(R.id.et_serial_number)).setText(serial);
        scan.findViewById(R.id.submit_scan).performClick();
    }
}
