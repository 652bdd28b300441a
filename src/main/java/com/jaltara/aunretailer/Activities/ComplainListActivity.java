/*
 * Shows a retailer's complaints in a pull-to-refresh list and lets the user accept or reopen a
 * proposed solution. The list is loaded in onStart and on each swipe. The reply comes back through
 * onSuccess together with the request type that was sent: Request_type1 rebuilds and sorts the
 * list, and Request_type2 follows an accept or reopen call. onSolution saves the chosen complaint
 * and the accept flag in fields before sending, because the Request_type2 branch reads them to
 * choose between reloading the list and opening the message screen. Tapping a complaint opens the
 * message screen directly.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.jaltara.aunretailer.Adapters.ComplainAdapter;
import com.jaltara.aunretailer.Callbacks.ComplainAccepetListener;
import com.jaltara.aunretailer.Callbacks.ComplainListener;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.ComplainModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;
import com.jaltara.aunretailer.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainListActivity extends ClaimBaseActivity implements ServerResponseListener, ComplainListener, ComplainAccepetListener {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<ComplainModel> complainModels;
    private UserPrefs userPrefs;
    /**
     * The complaint last passed to onSolution; after a reopen, the Request_type2 reply opens the
     * message screen for it.
     */
    private ComplainModel complainModel;
    /**
     * Accept flag of the last onSolution call; when true, the Request_type2 reply reloads the list
     * instead of navigating.
     */
    private boolean is_accepted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPrefs = new UserPrefs(this);
        // initAddlayout must run before initViews, because the findViewById calls there look up
        // views in this layout.
        initAddlayout(R.layout.activity_complain_list);
        initViews();
    }

    private void initViews() {
        if (title_top != null)
            title_top.setText("Complain List");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // A pull-down reloads through the same path as onStart, and onSuccess stops the spinner
        // through closeSwipeView.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitServerForComplainList();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    protected void onStart() {
        super.onStart();
        hitServerForComplainList();
    }

    private void hitServerForComplainList() {
        // When offline, no request is sent and only the refresh spinner is stopped, so the rows
        // already shown stay as they are.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_complaint_list,
                    getUserJson(), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        } else {
            closeSwipeView();
        }
    }

    private String getUserJson() {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The empty-string prefix turns the name into a String, so a null name is sent as the
            // text "null".
            jsonObject.put("retailer_id", "" + userPrefs.getUserName());
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        // The dialog and spinner are cleared before the JSON is checked, so they also close when
        // the reply is invalid.
        MyUtils.getInstance().hideProgressDialog();
        closeSwipeView();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            if (requestType == Utils.Request_type1){
                parseData(jsonObject);
            }else if (requestType == Utils.Request_type2){
                if (is_accepted){
                    // After an accept, the complaint's state has changed on the server, so the
                    // list is fetched again; after a reopen, the stored complaint is opened in the
                    // message screen.
                    hitServerForComplainList();
                }else {
                    sendDataToNextScreen(complainModel);
                }
            }
        }
    }

    @Override
    public void onError(String error) {

    }

    private void parseData(JSONObject jsonObject) {
        try {
            // The list is rebuilt on each response. If "data" or "list" is missing,
            // setAdapter is skipped and the previously shown rows stay on screen.
            complainModels = new ArrayList<>();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.optJSONObject(i);
                        if (j != null) {
                            ComplainModel complainModel = new ComplainModel();
                            complainModel.setMessage(j.optString("message"));
                            complainModel.setTicket_id(j.optString("ticket_id"));
                            complainModel.setCin_number(j.optString("cin_number"));
                            complainModel.setResolved(j.optBoolean("isResolved"));
                            complainModel.setAccepted(j.optBoolean("isAccepted"));
                            complainModel.setType(j.optString("type"));
                            complainModel.setImage("");
                            // The "time" string is converted by MyUtils into the timestamp that
                            // setAdapter sorts on.
                            complainModel.setTimeStamp(MyUtils.getInstance().getTimestamp(j.optString("time")));
                            complainModels.add(complainModel);
                        }
                    }
                    setAdapter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        if (complainModels != null) {
            // Sorts newest first. With timestamps 100 and 200, compare(r1=100, r2=200) returns
            // Date(200).compareTo(Date(100)), which is positive, so the 200 row comes first.
            Collections.sort(complainModels, new Comparator<ComplainModel>() {
                public int compare(ComplainModel r1, ComplainModel r2) {
                    return new Date(r2.getTimeStamp()).compareTo(new Date(r1.getTimeStamp()));
                }
            });
            // A new adapter is built for each reply, and this activity is passed as both listener
            // arguments, so row taps and accept or reopen actions come back to onComplain and
            // onSolution.
            ComplainAdapter complainAdapter = new ComplainAdapter(this, complainModels, this, this);
            listView.setAdapter(complainAdapter);
        }
    }

    @Override
    public void onComplain(ComplainModel complainModel) {
        sendDataToNextScreen(complainModel);
    }

    private void sendDataToNextScreen(ComplainModel complainModel) {
        if (complainModel != null){
            Intent intent = new Intent(this, ComplainMessageActivity.class);
            // The model travels as an intent extra, so ComplainModel has to be Serializable or
            // Parcelable for this putExtra call to compile.
            intent.putExtra("model", complainModel);
            startActivity(intent);
        }
    }

    @Override
    public void onSolution(ComplainModel complainModel, boolean isAccepted) {
        // Saved before the request because the reply handler has no other way to know which
        // complaint and which choice it belongs to.
        this.complainModel = complainModel;
        is_accepted = isAccepted;
        hitServerForAcceptorReopen(complainModel, isAccepted);
    }

    private void hitServerForAcceptorReopen(ComplainModel complainModel, boolean isAccepted) {
        // Unlike the list load, there is no offline branch here, so with no connection nothing is
        // sent and the screen does not change.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.accept_from_user,
                    getAcceptJson(complainModel, isAccepted), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    private String getAcceptJson(ComplainModel complainModel, boolean isAccepted) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cin_number", complainModel.getCin_number());
            jsonObject.put("ticket_id", complainModel.getTicket_id());
            jsonObject.put("isAccepted", isAccepted);
            // Sent in seconds: integer division truncates, so 12345 ms becomes 12.
            jsonObject.put("timeStamp", (Calendar.getInstance().getTimeInMillis()/1000));
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    private void closeSwipeView() {
        // Only stops the spinner while it is running; a load started from onStart leaves it
        // untouched.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
