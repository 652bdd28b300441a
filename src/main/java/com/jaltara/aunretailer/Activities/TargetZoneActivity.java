/*
 * Shows a retailer's target progress: a header with weekly and monthly achieved points, the
 * monthly goal and the average daily requirement, above a sticky-header list of per-day entries.
 * onCreate reads retailer_id and userType from the intent, and initViews sets up the toolbar and
 * header, then calls hitServer, which posts the id with a date range from getDateRange. A valid
 * Request_type1 reply goes to parseData, which fills the header and flattens each day's daily_list
 * into PointsModel rows before setAdapter shows them.
 */
package com.jaltara.aunretailer.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltara.aunretailer.Adapters.TargetAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.PointsModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TargetZoneActivity extends ClaimBaseActivity implements ServerResponseListener {

    /**
     * Both come from the launching intent and stay null when it has no extras; retailer_id appears
     * in the title, the header and the request body.
     */
    private String retailer_id, userType;
    private TextView tv_weekly_point, tv_monthly_point, tv_monthly_goal, tv_avg_req_point, tv_designation,table_username_des,
            tv_city_name,table_username;
    /**
     * Inflated once in initViews and added to the list only in setAdapter.
     */
    private View headerView;
    private StickyListHeadersListView listView;
    /**
     * Rebuilt from scratch on each parsed reply: one entry per daily_list item, or one placeholder
     * per day that has no items.
     */
    private ArrayList<PointsModel> pointsModelArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is passed to the base class's initAddlayout; initViews then uses
        // title_top, toolbar, app_icon and side_text from that base.
        initAddlayout(R.layout.activity_rsm_target);
        if (getIntent().getExtras() != null) {
            retailer_id = getIntent().getExtras().getString("retailer_id");
            userType = getIntent().getExtras().getString("userType");
        }
        // Extras are read first because initViews puts retailer_id into the title and header and
        // starts the request.
        initViews();
    }

    private void initViews() {
        if (title_top != null) {
            title_top.setText(retailer_id + " Target Zone");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);


        // Inflated without a parent so that it can be passed to addHeaderView later.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_target_details,null );

        tv_weekly_point = (TextView) headerView.findViewById(R.id.weekly_point);
        tv_monthly_point = (TextView) headerView.findViewById(R.id.monthly_point);
        tv_monthly_goal = (TextView) headerView.findViewById(R.id.monthly_goal);
        tv_avg_req_point = (TextView) headerView.findViewById(R.id.avg_req_point);
        tv_designation = (TextView) headerView.findViewById(R.id.tv_designation);
        table_username = (TextView)headerView.findViewById(R.id.table_username);
        tv_city_name = (TextView)headerView.findViewById(R.id.tv_city_name);
        table_username_des = (TextView)headerView.findViewById(R.id.table_username_des);




        listView = (StickyListHeadersListView)findViewById(R.id.target_listView);


        // The role appears in parentheses only when it is non-empty; otherwise the description
        // label keeps its layout text.
        if(userType!=null && userType.length()>0){
            table_username.setText(""+retailer_id);
            table_username_des.setText("("+userType+")");
        }else{
            table_username.setText(""+retailer_id);
        }


        // The request starts as soon as the views are set up; the header values and the list stay
        // empty until the reply arrives.
        hitServer();
    }

    private void hitServer() {

        // Without network nothing is requested, and the screen shows no data and no message.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest =  new VolleyRequest(this, Utils.target_list,getJson(),Utils.Request_type1 ,this);
            volleyRequest.executeToServer();

        }

    }

    /**
     * Index 1 of the list from getDateRange is sent as date_from and index 0 as date_to; returns
     * an empty string if building fails.
     */
    private String getJson(){
        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id",""+retailer_id);
            ArrayList<String> dates = MyUtils.getInstance().getDateRange();
            jsonObject.put("date_from",""+dates.get(1));
            jsonObject.put("date_to",""+dates.get(0));

            json = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if(MyUtils.getInstance().isJsonValid(this,jsonObject)){
            // Only the target-list request type is parsed; the plain onSuccess and onError only
            // dismiss the dialog.
            if(requestType == Utils.Request_type1){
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

            pointsModelArrayList = new ArrayList<PointsModel>();

            JSONObject data_object = jsonObject.optJSONObject("data");

            // The four header values come from the top level of "data", not from the per-day list.
            tv_weekly_point.setText(data_object.optString("weekly_achieve_points"));
            tv_monthly_point.setText(data_object.optString("monthly_achieve_points"));
            tv_monthly_goal.setText(data_object.optString("monthly_goal_points"));
            tv_avg_req_point.setText(data_object.optString("avg_daily_required"));


            JSONArray jsonArray = data_object.optJSONArray("list");
            if(jsonArray !=null && jsonArray.length() > 0){
                for(int i = 0; i<jsonArray.length();i++){
                    JSONObject target_object = jsonArray.optJSONObject(i);
                    // The timestamp, weekday and the day's two totals are computed once per day
                    // and copied onto each of that day's rows; e.g. a day with three daily_list
                    // entries yields three rows that share the same timestamp, day and totals.
                    long timeStamp = MyUtils.getInstance().getTargetTimestamp(target_object.optString("date"));
                    String day = MyUtils.getInstance().getDay(timeStamp);
                    int total_achieve_points = target_object.optInt("total_achieve_points");
                    // A missing total becomes 0, so the row still carries a number.
                    int total_target_points = target_object.optInt("total_target_points",0);

                    if(target_object!=null && target_object.length()>0) {
                        JSONArray array = target_object.optJSONArray("daily_list");
                        if (array != null && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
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
                                pointsModel.setIs_click(object.optBoolean("is_click"));
                                pointsModel.setUserType(object.optString("userType"));
                                pointsModel.setStore_name(object.optString("store_name"));
                                pointsModelArrayList.add(pointsModel);
                            }
                        } else {
                            // Placeholder row for a day without entries
                            PointsModel pointsModel = new PointsModel();
                            // Dashes and zeros fill the row so that the day still appears in the
                            // list with its totals.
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

            }

            // Runs even when the server list is empty, so the header with totals is still shown.
            setAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setAdapter() {
        // The header is attached only together with the adapter, which may have no rows.
        if(pointsModelArrayList!=null){
            TargetAdapter targetAdapter = new TargetAdapter(this,pointsModelArrayList);
            listView.setAdapter(targetAdapter);
            listView.addHeaderView(headerView);
        }

    }

}
