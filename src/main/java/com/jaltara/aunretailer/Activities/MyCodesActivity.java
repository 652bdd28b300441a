/*
 * Fetches the signed-in retailer's purchase codes as soon as the screen opens and lists them, one
 * string per row. onCreate loads the "user_shared" preferences and then calls initViews, which
 * calls hitServer right away; getJson reads AuthUser from those preferences. The one-argument
 * onSuccess passes a valid reply to parseData, which fills stringArrayList from data.list and
 * binds it through setAdapter. A reply that fails isJsonValid closes the screen.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCodesActivity extends ClaimBaseActivity implements ServerResponseListener {

    private ListView listView;
    private ArrayList<String> stringArrayList;
    private SharedPreferences sp;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_my_codes);
        // sp must be set before initViews, because initViews starts the request and getJson reads
        // sp.
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        initViews();
    }

    private void initViews() {

        if (title_top != null)
            title_top.setText("My CULT Purchase Code");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);

        hitServer();
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // The request carries no type, so the reply is handled by the one-argument onSuccess.
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.champ_purchase_code, getJson(), this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson() {
        String jsonString = "";

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id", "" + sp.getString("AuthUser", ""));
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

            parseData(jsonObject);
        } else {
            // An invalid reply closes the screen, while a network error only hides the dialog and
            // leaves the list empty.
            finish();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onError(String appErrorMsg) {
        MyUtils.getInstance().hideProgressDialog();
    }

    private void parseData(JSONObject jsonObject) {
        try {
            // A new list is made on each parse. If "data" or "list" is missing or empty,
            // setAdapter is not called and the ListView stays as it was.
            stringArrayList = new ArrayList<>();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.length() > 0) {

                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString turns each element into text; for example, the number 123
                        // becomes "123".
                        stringArrayList.add(jsonArray.optString(i));
                    }
                    setAdapter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        if (stringArrayList != null && stringArrayList.size() > 0) {
            // Each row inflates layout_purchase_code and shows the string in its tv_code view.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this,R.layout.layout_purchase_code,R.id.tv_code,stringArrayList);
            listView.setAdapter(arrayAdapter);
        }
    }
}
