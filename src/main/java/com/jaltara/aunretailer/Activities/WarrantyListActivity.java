/*
 * Lists the signed-in retailer's extended-warranty records and opens an editor for the one that is
 * tapped. onCreate inflates the layout and styles the toolbar. onStart then posts the retailer id
 * from shared preferences through VolleyRequest, which reports back to this activity as its
 * ServerResponseListener. onSuccess parses the response's data.list array into WarrantyModel
 * objects and builds a WarrantyAdapter, whose row taps come back to click because this activity is
 * its OnWarrantyListener. The request runs from onStart, so the list is fetched again whenever the
 * activity returns to the foreground, such as after coming back from EditWarranty.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.jaltara.aunretailer.Adapters.WarrantyAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.WarrantyModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;
import com.jaltara.aunretailer.interfaces.OnWarrantyListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarrantyListActivity extends ClaimBaseActivity implements ServerResponseListener,OnWarrantyListener {

    private SharedPreferences sp;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the layout and views are set up, so sp is ready by the time onStart sends
        // the first request.
        sp=getSharedPreferences("user_shared", MODE_PRIVATE);
        initAddlayout(R.layout.activity_warranty);
        initViews();
    }

    private void initViews() {
        if(title_top!=null){
            title_top.setText("Update Extended Warranty");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        listView=(ListView)findViewById(R.id.listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so edits made in EditWarranty show up when
        // the user comes back.
        hitServer();
    }

    private void hitServer() {
        // Without a connection nothing is sent and no progress dialog is shown, and the list keeps
        // whatever adapter it already had.
        if(MyUtils.getInstance().isNetworkConnected(this)){
            MyUtils.getInstance().showProgressDialog(this);

            JSONObject jsonObject=new JSONObject();
            try{
                // A missing AuthUser entry sends an empty retailer_id rather than leaving the key
                // out.
                jsonObject.put("retailer_id",""+sp.getString("AuthUser",""));
            }catch (Exception e){
                e.printStackTrace();
            }

            // Request_type1 is the tag that onSuccess checks before it treats the reply as the
            // warranty list.
            VolleyRequest volleyRequest=new VolleyRequest(this, Utils.get_extended_invoice,jsonObject.toString(),Utils.Request_type1,this);
            volleyRequest.executeToServer();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        // An invalid reply closes the activity. A valid reply with any other request type is
        // ignored once the dialog is hidden.
        if(MyUtils.getInstance().isJsonValid(this,jsonObject)){
            if(requestType==Utils.Request_type1){
                setAdapter(parseData(jsonObject));
            }
        }else{
            finish();
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }

    private ArrayList<WarrantyModel>parseData(JSONObject jsonObject){
        ArrayList<WarrantyModel>warrantyModelArrayList=new ArrayList<>();

        try{
            // If data is absent, object is null and the next call throws. The catch below then
            // returns an empty list, which setAdapter turns into an empty list view.
            JSONObject object=jsonObject.optJSONObject("data");

            JSONArray jsonArray=object.optJSONArray("list");

            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    // An element that is not an object makes object1 null, and the exception ends
                    // the loop through the catch, so only the rows parsed before it are returned.
                    JSONObject object1=jsonArray.optJSONObject(i);
                    WarrantyModel warrantyModel=new WarrantyModel();
                    warrantyModel.setName(object1.optString("name"));
                    warrantyModel.setMobile(object1.optString("mobile"));
                    warrantyModel.setEmail(object1.optString("email"));
                    warrantyModel.setIrn(object1.optString("irn"));
                    warrantyModel.setId(object1.optInt("id"));
                    warrantyModel.setImei(object1.optString("imei"));
                    warrantyModel.setInvoice_no(object1.optString("invoice_no"));
                    warrantyModel.setInvoice_date(object1.optString("invoice_date"));
                    warrantyModel.setAmount(object1.optString("amount"));
                    // The model's activation date is read from the activation_time key, not from
                    // activation_date.
                    warrantyModel.setActivation_date(object1.optString("activation_time"));

                    warrantyModelArrayList.add(warrantyModel);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return warrantyModelArrayList;
    }

    /**
     * An empty result clears whatever adapter the list already has.
     */
    private void setAdapter(ArrayList<WarrantyModel>warrantyModelArrayList){
        if(warrantyModelArrayList!=null&&warrantyModelArrayList.size()>0){
            WarrantyAdapter warrantyAdapter=new WarrantyAdapter(this,warrantyModelArrayList,this);
            listView.setAdapter(warrantyAdapter);
        }else{
            listView.setAdapter(null);
        }
    }

    @Override
    public void click(WarrantyModel warrantyModel) {

        if(warrantyModel!=null){
            Intent intent=new Intent(this,EditWarranty.class);
            // The whole model travels as a single extra, so WarrantyModel must be Serializable or
            // Parcelable for this putExtra call to compile.
            intent.putExtra("model",warrantyModel);
            startActivity(intent);
        }
    }
}
