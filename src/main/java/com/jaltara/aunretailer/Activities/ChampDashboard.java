/*
 * Home screen for a signed-in champ user. Each time it becomes visible, it asks the server which
 * retailer is assigned to the id stored under "AuthUser" in the "user_shared" preferences. It then
 * shows that retailer in a label, or, when none is assigned, a dialog that offers to add one.
 * Buttons, layout click handlers and menu items open the registration, purchase-code, target,
 * account and retailer screens. The edit-retailer item passes along the last parsed retailer text.
 * Logout clears the session flag and the cached update marker, then closes this screen.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaltara.aunretailer.AboutActivity;
import com.jaltara.aunretailer.CSABankDetailsActivity;
import com.jaltara.aunretailer.CSAContectDetailsActivity;
import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.ChangePassword;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class ChampDashboard extends Activity implements ServerResponseListener {

    /**
     * Written only by parseData; it keeps its layout text until an assigned retailer arrives.
     */
    private TextView tv_retailer;
    private SharedPreferences sp;
    /**
     * Either "id (name)" or the bare id. It stays null until a response with is_assign true is
     * parsed, so the edit-retailer item passes null before that.
     */
    private String retailer_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champ_dashboard);

        // Same preferences file that the purchase-code screen reads "AuthUser" from.
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        //text to show the assigned retailer
        tv_retailer = (TextView) findViewById(R.id.tv_retailer_name);


        findViewById(R.id.new_registration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChampDashboard.this, CultChampRegistration.class);
                // Tags the registration screen with the "Cult Champ" user type; the
                // already-registered path passes no extra.
                intent.putExtra("userType", "Cult Champ");
                startActivity(intent);
            }
        });

        findViewById(R.id.already_registered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChampDashboard.this, AlreadyRegisteredActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetching here rather than in onCreate refreshes the retailer whenever the screen returns to
     * view, for example after AddRetailerActivity closes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hitServer();
    }

    /**
     * Nothing happens when offline, so the label keeps its previous text. The progress dialog
     * shown here is hidden by whichever callback arrives.
     */
    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            try {
                JSONObject object = new JSONObject();
                object.put("retailer_id", "" + sp.getString("AuthUser", ""));

                // Built without a request type, so only the single-argument onSuccess below does
                // any parsing.
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_assign_retailer, object.toString(), this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.champdashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Starts LoginActivity first, then commits hasSession false and removes lastUpdated
            // synchronously, then finishes. Unlike the other items, this branch returns the
            // superclass result instead of true.
            case R.id.action_logout:
                startActivity(new Intent(this, LoginActivity.class));
                sp.edit().putBoolean("hasSession", false).commit();
                sp.edit().remove("lastUpdated").commit();
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.action_changepassword:
                startActivity(new Intent(this, ChangePassword.class));
                break;
            case R.id.action_bankDetails:
                startActivity(new Intent(this, CSABankDetailsActivity.class));
                break;
            case R.id.contact_details:
                startActivity(new Intent(this, CSAContectDetailsActivity.class));
                break;
            case R.id.edit_retailer:
                // Sends retailer_details under "retailer_id", so once a name exists the extra
                // holds display text such as "R12 (Shop)" rather than the bare id.
                startActivity(new Intent(this, AddRetailerActivity.class).putExtra("retailer_id", retailer_details));
                break;

            case R.id.my_codes:
                startActivity(new Intent(this, MyCodesActivity.class));
                break;
            case R.id.aboutMenu:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Public with a View parameter, the signature Android needs for onClick handlers named in
     * layout XML; it is not wired up in this code.
     */
    public void functionAttendance(View view) {
        startActivity(new Intent(this, ChampPurchaseCodeActivity.class));
    }

    public void fuctionTargetIncentive(View view) {
        startActivity(new Intent(this, com.jaltara.aunretailer.CSATarget.TargetIncentive.class));
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            parseData(jsonObject);

        }
    }

    /**
     * This screen's request carries no type, so this overload only dismisses the dialog.
     */
    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();


    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();


    }

    /**
     * Expects {"data":{"is_assign":...,"retailer_id":...,"name":...}}, and a missing "data" object
     * changes nothing. For example, id "R12" with name "Shop" shows "Retailer Name: R12 (Shop)". A
     * missing name makes optString return "", so the label shows only "R12".
     */
    private void parseData(JSONObject jsonObject) {
        try {

            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 != null) {
                boolean is_assign = jsonObject1.optBoolean("is_assign");
                if (is_assign) {
                    String id = jsonObject1.optString("retailer_id");
                    String name = jsonObject1.optString("name");
                    if (name != null && name.length() > 0) {
                        retailer_details = id + " (" + name + ")";
                    } else
                        retailer_details = id;

                    tv_retailer.setText("Retailer Name: " + retailer_details);
                } else {
                    String msg = "Currently no retailer is assigned with you. Press ok button to add retailer";
                    buildEnsureDialog(msg);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming opens AddRetailerActivity with no extra, and declining does nothing. Because
     * onStart fetches again, the check repeats when the user comes back.
     */
    private void buildEnsureDialog(String msg) {


        AddRetailerDialog addRetailerDialog = new AddRetailerDialog(this, msg, new AlertClickListener() {
            @Override
            public void onAlertClick(boolean save) {
                if (save) {

                    Intent intent = new Intent(ChampDashboard.this, AddRetailerActivity.class);
                    startActivity(intent);
                }
            }
        });

        // show it
        addRetailerDialog.show();
    }
}
