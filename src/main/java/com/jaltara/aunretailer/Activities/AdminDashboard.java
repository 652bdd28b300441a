/*
 * Admin screen that loads a date-ranged target list and shows it in a list with sticky headers.
 * onCreate sets up the toolbar and a logout action, then calls hitServer, which posts getJson's
 * body tagged with Request_type1. The typed onSuccess sends valid replies of that type to
 * parseData. parseData flattens each day's daily_list into PointsModel rows and copies that day's
 * totals onto every row. setAdapter attaches a TargetAdapter only when at least one row exists.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaltara.aunretailer.Adapters.TargetAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.Models.PointsModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AdminDashboard extends ClaimBaseActivity implements ServerResponseListener {

    private SharedPreferences sp;
    private StickyListHeadersListView listView;
    /**
     * Rebuilt from scratch on each parseData call: one entry per daily_list item, or one
     * placeholder for a day that has none.
     */
    private ArrayList<PointsModel> pointsModelArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_admin);

        initViews();
        hitServer();
    }

    private void initViews() {
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        if (title_top != null){
            title_top.setText("Target Zone");
        }

        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));

        side_text.setVisibility(View.VISIBLE);
        side_text.setText("Logout");

        // Logout clears hasSession and removes lastUpdated in two separate commits, then opens the
        // login screen and finishes this one, so pressing back does not return here.
        side_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sp.edit().putBoolean("hasSession", false).commit();
                sp.edit().remove("lastUpdated").commit();
                startActivity(new Intent(AdminDashboard.this, LoginActivity.class));
                finish();
            }
        });

        listView = (StickyListHeadersListView) findViewById(R.id.admin_listView);
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)){
            MyUtils.getInstance().showProgressDialog(this);
            // The request-type tag is what lets onSuccess(JSONObject, int) dispatch; only
            // Request_type1 replies are parsed.
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.rsm_list,getJson(),Utils.Request_type1,this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson(){
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("userType","admin");
            // Index 1 of getDateRange is sent as date_from and index 0 as date_to, so the helper's
            // list order sets the direction of the range.
            ArrayList<String> arrayList = MyUtils.getInstance().getDateRange();
            object.put("date_from",""+arrayList.get(1));
            object.put("date_to",""+arrayList.get(0));

            json = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Untyped replies only dismiss the dialog; the one request this screen sends carries a type.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this,jsonObject)){
            if (requestType == Utils.Request_type1){
                parseData(jsonObject);
            }
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }

    private void parseData(JSONObject jsonObject) {
        try {
            pointsModelArrayList = new ArrayList<>();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A reply without a data object makes this line throw; the catch below logs it, and no
            // adapter is set.
            JSONArray jsonArray = dataObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0){
                for (int i=0; i<jsonArray.length();i++){
                    JSONObject target_object = jsonArray.optJSONObject(i);

                    // Each day's timestamp and day label are computed once and shared by every row
                    // built for that day.
                    long timeStamp = MyUtils.getInstance().getTargetTimestamp(target_object.optString("date"));
                    String day = MyUtils.getInstance().getDay(timeStamp);

                    int total_achieve_points = target_object.optInt("total_achieve_points");
                    // A missing total reads as 0 for both fields.
                    int total_target_points = target_object.optInt("total_target_points",0);

                    // A day whose object is empty produces no row at all.
                    if (target_object != null && target_object.length() > 0){
                        JSONArray array = target_object.optJSONArray("daily_list");
                        // Example: a day with three daily_list entries yields three rows marked
                        // is_click true. A day with an empty or missing daily_list yields one
                        // placeholder row of dashes and zeros, so the day still appears with its
                        // totals.
                        if (array != null && array.length() > 0){
                            for (int j=0; j<array.length(); j++){
                                JSONObject object = array.optJSONObject(j);
                                PointsModel pointsModel = new PointsModel();
                                pointsModel.setTimestamp(timeStamp);
                                pointsModel.setDay(day);
                                pointsModel.setTotal_achieve_points(total_achieve_points);
                                pointsModel.setTotal_target_points(total_target_points);

                                pointsModel.setName(object.optString("name"));
                                pointsModel.setUserid(object.optString("retailer_id"));
                                pointsModel.setAchieve(object.optInt("achieve"));
                                pointsModel.setTarget(object.optInt("target"));
                                pointsModel.setSku(object.optString("sku"));
                                pointsModel.setCity(object.optString("city"));
                                pointsModel.setState(object.optString("state"));
                                pointsModel.setUserType(object.optString("userType"));
                                pointsModel.setIs_click(true);
                                pointsModelArrayList.add(pointsModel);
                            }
                        } else {
                            PointsModel pointsModel = new PointsModel();
                            pointsModel.setName("-");
                            pointsModel.setTimestamp(timeStamp);
                            pointsModel.setDay(day);
                            pointsModel.setUserid("");
                            pointsModel.setAchieve(0);
                            pointsModel.setTotal_achieve_points(total_achieve_points);
                            pointsModel.setTotal_target_points(total_target_points);
                            pointsModel.setTarget(0);
                            pointsModel.setSku("-");
                            pointsModel.setCity("-");
                            pointsModel.setState("-");
                            pointsModel.setUserType("");
                            pointsModelArrayList.add(pointsModel);
                        }
                    }
                }
                // Reached only when the outer list is non-empty, so an empty reply leaves any
                // earlier adapter in place.
                setAdapter();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets a new TargetAdapter over the freshly built list; an empty list leaves the view
     * unchanged.
     */
    private void setAdapter() {
        if (pointsModelArrayList != null && pointsModelArrayList.size() > 0){
            TargetAdapter targetAdapter = new TargetAdapter(AdminDashboard.this,pointsModelArrayList);
            listView.setAdapter(targetAdapter);
        }
    }

}
