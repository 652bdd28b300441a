/*
 * Lists a retailer's CINs, either all of them or only those flagged is_running, depending on an
 * intent extra. The list fetch is tagged Request_type1. Tapping a row, through CinClickInterface,
 * sends a mark-total-loss request tagged Request_type2. The two-argument onSuccess routes on that
 * tag, and a successful mark toasts the message and refetches the whole list so the rows reflect
 * the server. The retailer id comes from UserPrefs.
 */
package com.jaltara.aunretailer.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.jaltara.aunretailer.Adapters.CinAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.CinModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;
import com.jaltara.aunretailer.Utils;
import com.jaltara.aunretailer.interfaces.CinClickInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinStatusActivity extends ClaimBaseActivity implements ServerResponseListener, CinClickInterface {

    private ListView listView;
    private ArrayList<CinModel> cinModelArrayList;
    /**
     * Set from the "isResolved" extra, yet it selects the running-only list; with no extras it
     * stays false and the full list is shown.
     */
    private boolean is_running = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_cin);

        if (getIntent().getExtras() != null) {
            // getBoolean returns false when the key is absent, which gives the total list.
            is_running = getIntent().getExtras().getBoolean("isResolved");

        }

        initViews();


    }

    private void initViews() {
        if (title_top != null) {
            if (is_running)
                title_top.setText("Running Cin List");
            else
                title_top.setText("Total Cin List");

        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.cin_listView);

        // The list is requested once from onCreate and otherwise only after a successful mark.
        hitRetailerDetails();
    }

    /**
     * Finishes the screen when offline, since there would be nothing to show.
     */
    private void hitRetailerDetails() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_cin_list, getRetailer(), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        } else {
            // go back if no internet
            finish();
        }
    }

    private String getRetailer() {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("retailer_id", "" + new UserPrefs(this).getUserName());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads data.list and builds one CinModel per entry, with days derived from created_date. A
     * missing "data" object throws inside the try, so the list stays empty. An empty array toasts
     * and finishes, but setAdapter still runs first. For example, with three entries of which one
     * is running, running mode shows one row and total mode shows three.
     */
    private void parseData(JSONObject jsonObject) {
        try {

            cinModelArrayList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                    CinModel cinModel = new CinModel();
                    cinModel.setCin_number(jsonObject1.optString("cin"));
                    cinModel.setStatus(jsonObject1.optString("status"));
                    cinModel.setIs_new(jsonObject1.optBoolean("is_new"));
                    cinModel.setIs_loss(jsonObject1.optBoolean("is_loss"));
                    cinModel.setIs_mark(jsonObject1.optBoolean("is_mark"));
                    // Kept in a local so that the running filter below can test it.
                    boolean is_run = jsonObject1.optBoolean("is_running");
                    cinModel.setIs_running(is_run);
                    String date = jsonObject1.optString("created_date");
                    int days = MyUtils.getInstance().getDaysDifference(date);
                    cinModel.setDays(days);

                    // only running CINs are listed when the running list was requested
                    if (is_running) {
                        if (is_run) {
                            cinModelArrayList.add(cinModel);
                        }
                    } else {
                        cinModelArrayList.add(cinModel);
                    }


                }
            } else {
                MyUtils.getInstance().showToast(this, "Sorry no CIN found");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setAdapter();
    }

    /**
     * A list that exists but is empty, for example when the running filter removes every CIN, is
     * still attached and shown blank.
     */
    private void setAdapter() {
        // With zero rows, for example when the running filter removes every CIN, the list is
        // shown empty.
        if (cinModelArrayList != null) {
            CinAdapter cinAdapter = new CinAdapter(this, cinModelArrayList, this);
            listView.setAdapter(cinAdapter);
        }
    }

    /**
     * Both requests here are built with a request type, so this overload only dismisses the
     * dialog.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();

    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            if (requestType == Utils.Request_type1)
                parseData(jsonObject);
            else if (requestType == Utils.Request_type2) {
                MyUtils.getInstance().showToast(this, jsonObject.optString("message"));
                hitRetailerDetails();
            }
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();

    }

    @Override
    public void onCinClick(CinModel cinModel) {
        // Null rows are ignored, so no request is sent.
        if (cinModel != null)
            hitCinMark(cinModel);
    }

    private void hitCinMark(CinModel cinModel) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.mark_total_loss, getMark(cinModel), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Sends the model's current is_mark as the string "true" or "false" through concatenation;
     * nothing here toggles it.
     */
    private String getMark(CinModel cinModel) {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("retailer_id", "" + new UserPrefs(this).getUserName());
            jsonObject.put("cin_number", "" + cinModel.getCin_number());
            jsonObject.put("is_mark", "" + cinModel.is_mark());

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
