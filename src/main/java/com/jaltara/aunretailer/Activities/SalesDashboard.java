/*
 * Home screen for the sales team. Each button opens a registration, lookup, claim-zone or
 * web-dashboard screen, and the options menu offers logout. Session state lives in the
 * "user_shared" preferences, which logout updates before returning to the login screen.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jaltara.aunretailer.EzCred.EzCredRetailerRegistrationActivity;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.SalesTeamWebview;
import com.jaltara.aunretailer.Utils;

public class SalesDashboard extends Activity {
  private SharedPreferences sp;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sp = getSharedPreferences("user_shared", MODE_PRIVATE);
    setContentView(R.layout.activity_sales_dashboard);

    findViewById(R.id.new_registration).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          Intent intent = new Intent(SalesDashboard.this,CultChampRegistration.class);
          // Passes "Cult Champ" under the userType key to the registration screen.
          intent.putExtra("userType","Cult Champ");
          startActivity(intent);
      }
    });



      findViewById(R.id.ezcred_retailer).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              Intent intent = new Intent(SalesDashboard.this, EzCredRetailerRegistrationActivity.class);
              startActivity(intent);

          }

      });

    findViewById(R.id.already_registered).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          Intent intent = new Intent(SalesDashboard.this, AlreadyRegisteredActivity.class);
          startActivity(intent);
      }
    });
  }

  /**
   * Public with a View parameter so it can serve as a click handler; onCreate does not attach it
   * to any view.
   */
  public void functionNewClaimZone(View view) {
    Intent intent = new Intent(this, ClaimZoneActivity.class);
    startActivity(intent);
  }

  public void functionDashboardCode(View view) {
    startActivity(new Intent(this, SalesTeamWebview.class));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.retailer_sales_dashboard, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.action_logout:
        // Logout marks the session as ended and drops the lastUpdated value. Each commit writes
        // synchronously before the next step, so the login screen sees the cleared state.
        sp.edit().putBoolean("hasSession", false).commit();
        sp.edit().remove("lastUpdated").commit();

        Utils.ClearCookies(this);
        // Finishing this screen before starting the login screen removes the dashboard from the
        // back stack, so Back from login does not return here.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
        return true;
    }
    // Other menu ids fall through to the default handling.
    return super.onOptionsItemSelected(item);
  }
}
