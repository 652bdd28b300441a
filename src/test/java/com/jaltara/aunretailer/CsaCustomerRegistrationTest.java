package com.jaltara.aunretailer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A CSA registers a customer for the retailer typed on the CSA dashboard, and comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class CsaCustomerRegistrationTest {

    private ReplacementServer server;
    private CSADashboard dashboard;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.storeLogin("C300", "csa1", "CSA");
        dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
    }

    @Test
    public void aCustomerIsRegisteredForThePickedRetailerAndTheFlowEndsOnTheCsaDashboard() throws Exception {
        ((EditText) dashboard.findViewById(R.id.et_retailer_id)).setText("R100");
        dashboard.findViewById(R.id.btn_new_registration).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RetailerRegistration.class.getName(), intent.getComponent().getClassName());
        assertEquals("R100", Utils.retailerId);

        RetailerRegistration choice = Robolectric.buildActivity(RetailerRegistration.class, intent).setup().get();
        button(choice.getWindow().getDecorView(), "Extended Warranty (Mobile)").performClick();
        Intent toForm = shadowOf(choice).getNextStartedActivity();
        assertEquals(ExtendedWarrantyActivity.class.getName(), toForm.getComponent().getClassName());
        ExtendedWarrantyActivity form = Robolectric.buildActivity(ExtendedWarrantyActivity.class, toForm).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.csa_spinner).getVisibility());
        fill(form, R.id.reg_first_name, "Asha");
        fill(form, R.id.reg_last_name, "Verma");
        fill(form, R.id.reg_email, "asha@example.com");
        fill(form, R.id.reg_phone_no, "9811122233");
        fill(form, R.id.reg_dob, "12-5-1990");
        fill(form, R.id.reg_brand_name, "Samsung");
        fill(form, R.id.reg_model, "J7");
        fill(form, R.id.reg_imei, "352099001761481");
        fill(form, R.id.reg_invoice_no, "INV-77");
        fill(form, R.id.reg_invoice_amt, "14999");
        fill(form, R.id.reg_invoice_date, "01 Dec 2026");
        fill(form, R.id.reg_address, "12 Park Street");
        ((Spinner) form.findViewById(R.id.spinner_states)).setSelection(2);
        fill(form, R.id.reg_city, "Kolkata");
        fill(form, R.id.reg_pincode, "700016");
        form.findViewById(R.id.btnRegister).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toInvoice = shadowOf(form).getNextStartedActivity();
        assertEquals(InvoiceTaken.class.getName(), toInvoice.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        // As on a device, the pictures folder lies in external storage (the file provider's root);
        // the provider keeps the roots it found in an earlier test's temporary folders: drop them.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        InvoiceTaken invoice = Robolectric.buildActivity(InvoiceTaken.class, toInvoice).setup().get();
        invoice.findViewById(R.id.invoiceBtn).performClick();
        Intent shot = shadowOf(invoice).getNextStartedActivity();
        // The camera writes the photo to the file it was given and returns a thumbnail.
        File photo = Utils.getOutputMediaFile(Utils.invoiceImageFileName);
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(invoice).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        invoice.findViewById(R.id.proceedBtn).performClick();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        JSONObject sent = stored(server.db, "352099001761481");
        assertEquals("R100", sent.getString("retailer"));
        assertEquals("C300", sent.getString("csa"));
        assertEquals("352099001761481", sent.getString("imei"));
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.DEFAULT), sent.getString("invoice_img"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(invoice).getNextStartedActivity();
        assertEquals(CSADashboard.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void registrationNeedsARetailerId() {
        dashboard.findViewById(R.id.btn_new_registration).performClick();
        assertNull(TestServer.next(dashboard));
        assertEquals("Please enter Retailer Id", ShadowToast.getTextOfLatestToast());
    }

    /** The registration that the server stored for this IMEI, wherever in its state. */
    private static JSONObject stored(Object state, String imei) {
        if (state instanceof JSONObject) {
            JSONObject object = (JSONObject) state;
            if (imei.equals(object.optString("imei")) && object.has("invoice_img")) {
                return object;
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                JSONObject found = stored(object.opt(keys.next()), imei);
                if (found != null) {
                    return found;
                }
            }
        } else if (state instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) state).length(); i++) {
                JSONObject found = stored(((JSONArray) state).opt(i), imei);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Button button(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
