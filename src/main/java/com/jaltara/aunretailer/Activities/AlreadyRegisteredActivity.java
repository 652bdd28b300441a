/*
 * Lists the employees registered under the signed-in retailer and opens a declaration upload
 * screen for the one tapped. The request is sent from onStart, so the list reloads each time the
 * screen becomes visible, for example after returning from the upload screen. The typed onSuccess
 * passes valid Request_type1 replies to parseData, which builds RegisteredModel rows and always
 * ends by calling setAdapter. Having no network or no rows closes the screen. Row taps arrive
 * through ItemClick.onItemClick as a JSON string that supplies the retailer_id and email extras.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.jaltara.aunretailer.Adapters.RegisteredAdapter;
import com.jaltara.aunretailer.Callbacks.ItemClick;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.RegisteredModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlreadyRegisteredActivity extends ClaimBaseActivity implements ServerResponseListener,ItemClick {

    private ArrayList<RegisteredModel> registeredModelArrayList;
    private ListView listView;
    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sp is loaded in onCreate, before the request in onStart reads AuthUser from it.
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        initAddlayout(R.layout.activity_already_regitered);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and again after each return from another screen, each time showing
        // the progress dialog and posting the request again.
        hitServer();
    }

    private void initViews() {

        if (title_top != null){
            title_top.setText("Already Registered Employee");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));

        side_text.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)){
            try {
                MyUtils.getInstance().showProgressDialog(this);
                JSONObject object = new JSONObject();
                object.put("retailer_id",""+sp.getString("AuthUser",""));
                VolleyRequest volleyRequest = new VolleyRequest(this,Utils.get_registered_list,object.toString(),Utils.Request_type1,this);
                volleyRequest.executeToServer();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Without a network the screen closes at once, with no message.
            finish();
        }
    }

    private void parseData(JSONObject jsonObject) {
        try {
            // A new list per reply, so a reload replaces the earlier rows instead of adding to
            // them.
            registeredModelArrayList = new ArrayList<>();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null){
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0){
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        RegisteredModel registeredModel = new RegisteredModel();
                        registeredModel.setName(object.optString("name"));
                        registeredModel.setEmail(object.optString("email"));
                        registeredModel.setMobile(object.optString("mobile"));
                        // The server's retailer_id is stored as the model's username.
                        registeredModel.setUsername(object.optString("retailer_id"));
                        registeredModel.setDate(object.optString("date"));
                        registeredModel.setIs_declaration(object.optBoolean("is_declaration"));
                        registeredModel.setRole(object.optString("role"));
                        registeredModelArrayList.add(registeredModel);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Called outside the try so that a parse failure still reaches setAdapter, which finishes
        // the screen if no rows were collected.
        setAdapter();
    }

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

    /**
     * Zero rows, whether from an empty list, a missing data object or a parse error, show a toast
     * and finish the screen.
     */
    private void setAdapter(){
        if (registeredModelArrayList != null && registeredModelArrayList.size() > 0){
            RegisteredAdapter registeredAdapter = new RegisteredAdapter(this,registeredModelArrayList,this);
            listView.setAdapter(registeredAdapter);
        } else {
            MyUtils.getInstance().showToast(this,"No registered employee found");
            finish();
        }
    }

    @Override
    public void onItemClick(String cin, int position) {
        try {
            JSONObject object = new JSONObject(cin);
            Intent intent = new Intent(AlreadyRegisteredActivity.this,DeclarationUploadActivity.class);
            intent.putExtra("retailer_id",object.optString("retailer_id"));
            intent.putExtra("email",object.optString("email"));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
