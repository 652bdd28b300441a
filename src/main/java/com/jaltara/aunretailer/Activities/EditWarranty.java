/*
 * Shows a form for a warranty record passed in the launching intent, prefilling the IMEI, invoice
 * number and invoice date, and sends the edited values to the server. onCreate builds the views
 * only when the "model" extra is present. initViews wires a date picker and an update button,
 * whose checks gate hitServer. hitServer builds the body with getJson and posts it through
 * VolleyRequest with this activity as listener. Every callback hides the progress dialog shown
 * before the request, and only the one-argument onSuccess acts on the reply.
 */
package com.jaltara.aunretailer.Activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.WarrantyModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.Calendar;

import org.json.JSONObject;

public class EditWarranty extends ClaimBaseActivity implements ServerResponseListener {

    /**
     * date holds the invoice date and is filled by the picker, not by typing.
     */
    private EditText et_imei, et_no, date;
    private DatePickerDialog fromDatePickerDialog;
    private WarrantyModel warrantyModel;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_edit_warranty);
        if (getIntent().getExtras() != null) {
            // The extra must be a WarrantyModel or the cast throws. If the extra is absent or
            // null, initViews never runs, so the form stays blank and the update button gets no
            // listener.
            warrantyModel = (WarrantyModel) getIntent().getExtras().get("model");
            if (warrantyModel != null)
                initViews();
        }
    }

    private void initViews() {

        if (title_top != null)
            title_top.setText("Edit " + warrantyModel.getName());
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        et_imei = (EditText) findViewById(R.id.c_imei);
        et_no = (EditText) findViewById(R.id.c_inv_no);
        date = (EditText) findViewById(R.id.c_inv_date);
        // The field is not focusable, so no keyboard opens and the picker is the only way to
        // change it.
        date.setFocusable(false);

        String imei = warrantyModel.getImei();
        // Only values longer than four characters are shown, and those fields are locked. For
        // example, the IMEI "1234" leaves the field empty and editable.
        if (imei != null && imei.length() > 4) {
            et_imei.setFocusable(false);
            et_imei.setText("" + imei);
        }
        String inv_no = warrantyModel.getInvoice_no();
        if (inv_no != null && inv_no.length() > 4) {
            et_no.setFocusable(false);
            et_no.setText("" + inv_no);
        }
        String inv_date = warrantyModel.getInvoice_date();
        // Unlike the other two fields, a prefilled date stays changeable through the picker.
        if (inv_date != null && inv_date.length() > 4) {
            date.setText("" + inv_date);
        }

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date, not on the stored invoice date.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects. The time of day stays that
                // of the current instant.
                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order IMEI, number, date, and the first empty one gets a
                // toast. The length is taken untrimmed, so spaces alone pass here, though getJson
                // sends trimmed text.
                if (et_imei != null && et_imei.getText().toString().length() > 0) {
                    if (et_no != null && et_no.getText().toString().length() > 0) {
                        if (date != null && date.getText().toString().length() > 0) {
                            hitServer();
                        } else {
                            MyUtils.getInstance().showToast(EditWarranty.this, "Please enter Invoice Date");
                        }
                    } else {
                        MyUtils.getInstance().showToast(EditWarranty.this, "Please enter Invoice Number");
                    }
                } else {
                    MyUtils.getInstance().showToast(EditWarranty.this, "Please enter IMEI no");
                }
            }
        });


    }

    private void hitServer() {
        // Offline, the tap does nothing: no toast and no dialog.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // No request type is given here, and only the one-argument onSuccess acts on the
            // result.
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.update_extended_invoice, getJson(), this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson() {
        // If building the JSON throws, the empty string is returned as the body.
        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            // The record id from the model ties the update to that warranty.
            jsonObject.put("id", warrantyModel.getId());
            jsonObject.put("imei", et_imei.getText().toString().trim());
            jsonObject.put("invoice_no", et_no.getText().toString().trim());
            jsonObject.put("invoice_date", date.getText().toString().trim());

            jsonString = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            MyUtils.getInstance().showToast(this, "" + jsonObject.optString("message"));
            // The screen closes only after a response that isJsonValid accepts. Otherwise the form
            // stays open for another try.
            finish();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onError(String appErrorMsg) {
        // Errors only hide the dialog, so the user can press update again.
        MyUtils.getInstance().hideProgressDialog();
    }
}
