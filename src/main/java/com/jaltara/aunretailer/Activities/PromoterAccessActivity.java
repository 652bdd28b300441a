/*
 * Lists promoters with an access flag and lets the retailer change that flag for one of them. Each
 * time the screen starts, it posts the retailer id to the promoter-list endpoint and builds an
 * AccessAdapter from the reply. The adapter calls back through onAccess, which posts the change to
 * the access endpoint. Both requests share this activity as listener and are told apart by their
 * request-type flag, and a successful change reloads the list. The retailer id is read from the
 * "user_shared" preferences under "AuthUser".
 */
package com.jaltara.aunretailer.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.jaltara.aunretailer.Adapters.AccessAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.AccessModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;
import com.jaltara.aunretailer.interfaces.OnAccessListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoterAccessActivity extends ClaimBaseActivity implements ServerResponseListener, OnAccessListener {
  private ListView listView;
  /**
   * Preferences file holding the retailer id; it is opened in onCreate, before onStart builds any
   * request.
   */
  private SharedPreferences sp;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sp = getSharedPreferences("user_shared", MODE_PRIVATE);
    initAddlayout(R.layout.activity_promoter_list);
    initViews();
  }

  private void initViews() {
    if (title_top != null)
      title_top.setText("Sell Product");
    toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
    app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
    side_text.setVisibility(View.GONE);

    listView = (ListView) findViewById(R.id.listView);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Loading in onStart rather than onCreate refreshes the list each time the screen becomes
    // visible again, for example on returning from another screen.
    hitServer();
  }

  private void hitServer() {
    // Without a connection nothing is sent, and the list keeps whatever adapter it already had.
    if (MyUtils.getInstance().isNetworkConnected(this)) {
      MyUtils.getInstance().showProgressDialog(this);

      VolleyRequest request = new VolleyRequest(
          this, Utils.get_promoters, getJson(), Utils.Request_type1, this);
      request.executeToServer();
    }
  }

  private String getJson() {
    String jsonInString = "";
    try {
      JSONObject jsonObject = new JSONObject();
      // An absent key yields an empty id rather than null.
      jsonObject.put("retailer_id", sp.getString("AuthUser", ""));

      jsonInString = jsonObject.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonInString;
  }

  @Override
  public void onSuccess(JSONObject response) {
    MyUtils.getInstance().hideProgressDialog();
  }

  @Override
  public void onSuccess(JSONObject response, int flag) {
    MyUtils.getInstance().hideProgressDialog();

    // Request_type1 is the list load and Request_type2 the access change. After a change the
    // server message is shown and the list is fetched again, so the rows reflect the stored state.
    if (MyUtils.getInstance().isJsonValid(this, response)) {
      if (flag == Utils.Request_type1) {
        ArrayList<AccessModel> accessModels = parseData(response);
        setAdapter(accessModels);
      } else if (flag == Utils.Request_type2) {
        MyUtils.getInstance().showToast(this, response.optString("message"));
        hitServer();
      }
    }
  }

  @Override
  public void onError(String error) {
    MyUtils.getInstance().hideProgressDialog();
  }

  @Override
  public void onAccess(AccessModel accessModel) {
    hitServerAccess(accessModel);
  }

  /**
   * Uses the same connection check and progress dialog as hitServer; the dialog is hidden by
   * either success callback or onError.
   */
  private void hitServerAccess(AccessModel model) {
    if (MyUtils.getInstance().isNetworkConnected(this)) {
      MyUtils.getInstance().showProgressDialog(this);

      VolleyRequest request = new VolleyRequest(this,
          Utils.promoter_access_right, getJsonAccess(model),
          Utils.Request_type2, this);
      request.executeToServer();
    }
  }

  private String getJsonAccess(AccessModel model) {
    String jsonInString = "";
    try {
      JSONObject mainObj = new JSONObject();
      mainObj.put("retailer_id", sp.getString("AuthUser", ""));
      mainObj.put("promoter_id", model.getId());
      // Sends whatever is_access value the model holds when onAccess fires, alongside the promoter
      // id.
      mainObj.put("is_access", model.is_access());

      jsonInString = mainObj.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonInString;
  }

  /**
   * Returns an empty list when data or its list array is missing or empty, and skips entries that
   * are not objects. Each row's id comes from the entry's retailer_id key; a missing is_access
   * reads as false and a missing id as an empty string.
   */
  public ArrayList<AccessModel> parseData(JSONObject object) {
    ArrayList<AccessModel> accessModels = new ArrayList<>();

    JSONObject dataObject = object.optJSONObject("data");
    if (dataObject != null) {
      JSONArray arrayList = dataObject.optJSONArray("list");
      if (arrayList != null && arrayList.length() > 0) {
        for (int j = 0; j < arrayList.length(); j++) {
          JSONObject jsonObject = arrayList.optJSONObject(j);
          if (jsonObject != null) {
            AccessModel accessModel = new AccessModel();
            accessModel.setId(jsonObject.optString("retailer_id"));
            accessModel.setIs_access(jsonObject.optBoolean("is_access"));
            accessModels.add(accessModel);
          }
        }
      }
    }

    return accessModels;
  }

  private void setAdapter(ArrayList<AccessModel> accessModels) {
    // An empty list replaces any adapter set earlier, so rows from the previous load are cleared.
    if (accessModels != null) {
      AccessAdapter adapter = new AccessAdapter(this, accessModels, this);
      listView.setAdapter(adapter);
    }
  }
}
