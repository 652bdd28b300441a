/*
 * Lets the user pick a quantity of purchase codes, then runs two chained network calls: a login
 * POST using the credentials kept in shared preferences, and, only if the login succeeds, a
 * code-creation POST. The login reply's balance is saved under "Balance". The creation call sends
 * the chosen quantity with the retailer id or stored user, saves each returned code in the local
 * CodesDB as "Not used", and opens TokenGenerated. Both tasks share the dialog and toastText
 * fields: the progress dialog stays up from the login until the creation task ends, unless the
 * login fails.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class CustomSelection extends Activity 
{
	TextView balance,back;
	Spinner spinner;
	Button create;
	ProgressDialog dialog;
	SharedPreferences sp;
	CodesDB db;
	/**
	 * Number of codes to request; it starts at 1 to match the spinner's first entry, is updated by
	 * the spinner listener, and is read by DoPOST when it builds its request.
	 */
	int quantity = 1;
	/**
	 * Written by the background tasks and shown on the UI thread in onPostExecute; it holds either
	 * the server's message, the login success text or the timeout text.
	 */
	String list = "", toastText;
	
	String conba = "CONTACT_SYNC";
	String smsba = "SMS_SYNC";
	String calog = "CALL_LOG";
	String smslo = "SMS_LOG";
	String locphon = "LOC_TRACK";
	String locwi = "LOCK_WIPE";
	String simrep = "SIM_REPLACE";
	String riala = "RING_ALARM";
	String avi = "ANTI_VIRUS";
	String tamana = "TASK_MANAGER";
	String so = "SYSTEM_OPTIMIZER";
	String smssche = "SMS_SCHEDULER";
	String sos = "SOS";
	String callerblacklist = "CALLER_BLACKLIST";
	String callrecorder = "CALL_RECORDER";
	String safebrowser = "SAFE_BROWSER";
	String mediabackup = "MEDIA_BACKUP";

	Integer[] a_list = {1,2,3,4,5};	// quantities offered in the spinner
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_selection);
		
		sp = getSharedPreferences("user_shared", MODE_PRIVATE);
		
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		db = new CodesDB(this);
		balance = (TextView)findViewById(R.id.textView1);
		back = (TextView)findViewById(R.id.textView4);
		create = (Button)findViewById(R.id.button1);
		spinner = (Spinner)findViewById(R.id.spinner);
		
		// A retailer id in Utils hides the balance; otherwise the stored balance is shown, with a
		// warning below 2000. A balance never saved reads as "0", so it shows "0" and triggers the
		// alert.
		if(Utils.retailerId!=null && Utils.retailerId.length()>0)
			balance.setVisibility(View.GONE);
		else
		{
			if(Integer.parseInt(sp.getString("Balance", "0"))<2000)
				alert("\nYour balance is below Rs.2000\n");
			balance.setText("Available Amount(INR): " + sp.getString("Balance", "0"));
		}

		
		
		// The button only starts the login; code creation runs only from the login's success path.
		create.setOnClickListener(new View.OnClickListener() 
        {
        	
			@Override
			public void onClick(View v) 
			{
				
				//Login POST call
            	new LoginPOST().execute("");
			}
        });
				
		back.setOnClickListener(new View.OnClickListener() 
        {
        	
			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
        });
		
		ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, a_list); 
		
		
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(spinnerArrayAdapter);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		            View view, int position, long id) 
		    {
		    	// The adapter is built from a_list itself, so position indexes it directly:
		    	// position 2 gives quantity 3.
		    	quantity = a_list[(int)position];		//Retrieve and assign the "number" field of the list		
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentAdapter) {}
		});
		
	}
		
	
	/**
	 * Returns true without adding any items, so the menu is empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return true;
	}

	// Shows a simple alert dialog with an OK button
	public void alert(String msg)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle("Alert");
		alert.setMessage(msg);
		alert.setCancelable(false);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		alert.show();
	}

	public class LoginPOST extends AsyncTask<String, Void, Boolean> 
	{
		/**
		 * Stays false unless the server answers "yes"; onPostExecute uses it to decide whether
		 * this task ends the flow.
		 */
		boolean loggedIn = false;

		@Override
        protected Boolean doInBackground (String... arg0)	//Params are the string parameters sent to doInBackground()
        {
			try
			{
				//Login POST call with the stored credentials
	    		String user = sp.getString("AuthUser", "");
	    		// Missing credentials default to empty strings and are still sent.
	    		String pass = sp.getString("AuthPass", "");
	
	    		JSONObject jsonObject = new JSONObject();
	    		jsonObject.put("userId", user);
	    		jsonObject.put("password", pass);
	    		
	    		// 1. create HttpClient
	    		HttpParams httpParameters = new BasicHttpParams();
	    		// Set the timeout in milliseconds until a connection is established.
	    		int timeoutConnection = 15000;
	    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    		// Set the default socket timeout (SO_TIMEOUT) 
	    		// in milliseconds which is the timeout for waiting for data.
	    		int timeoutSocket = 15000;
	    		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    		// The new client is also put in the static Utils.httpclient, replacing whatever
	    		// was stored there.
	    		Utils.httpclient = httpclient;
	    		    
	    		// 2. make POST request to the given URL
	    		HttpPost httppost = new HttpPost(Utils.login_server_URI);
	
	    		StringEntity se = new StringEntity(jsonObject.toString());  
	
	    		// 3. set httpPost Entity
	    		httppost.setEntity(se);
	    		
	    		// 4. Execute POST request to the given URL
	    		HttpResponse httpResponse = httpclient.execute(httppost);

	    		// 5. receive response as inputStream
	    		InputStream inputStream = httpResponse.getEntity().getContent();

	    		// 6. convert inputstream to string
	    		String result = Utils.convertInputStreamToString(inputStream);
	    		
	    		//If response not received/empty
	    		if(inputStream != null)
	    		{
	    			// The reply must be JSON with string fields server_response and server_msg. A
	    			// parse error, a missing field or a non-string value throws, and the catch
	    			// below turns any such exception into the timeout text.
	    			JSONObject json = new JSONObject(result);
					String server_response = (String) json.get("server_response");
					toastText = (String) json.get("server_msg");
					
					if(server_response.equals("yes"))
					{
						String balan = (String) json.get("balance");
						// commit() writes synchronously, so the new balance is stored before the
						// creation step begins.
						sp.edit().putString("Balance", balan).commit();
						toastText = "Login successful!";
						loggedIn = true;
						
						Integer.parseInt(sp.getString("Balance", "0"));
						// DoPOST is started through runOnUiThread because an AsyncTask has to be
						// executed from the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								new DoPOST().execute("");		// Perform Code Creation POST on CustomSelection context
							}
						});
					}
	    		}
			}
			catch (Exception e) {toastText = "Connection timed out. Please try again later.";}
				
			// The result is always true; the outcome is carried by loggedIn and toastText instead.
			return true;
         }

		@Override
		protected void onPreExecute() 
		{
			dialog.show();
		}

	    @Override
	    protected void onPostExecute(Boolean valid) 
	    {
	    	// On success the dialog is left showing and no toast appears here, because DoPOST
	    	// shows the dialog again and dismisses it when it finishes.
	    	if(!loggedIn)
	    	{
	    		Toast.makeText(getBaseContext(),toastText,Toast.LENGTH_LONG).show();
	    		dialog.dismiss();
	    	}
	    }
	}

	public class DoPOST extends AsyncTask<String, Void, Boolean> 
	{
		@Override
        protected Boolean doInBackground (String... arg0)	//Params are the string parameters sent to doInBackground()
        {
			try
			{
				//POST call to create purchase codes

	    		JSONObject jsonObject = new JSONObject();
	    		// Uses the same test as onCreate: the retailer id is sent when one is set,
	    		// otherwise the stored login user.
	    		if(Utils.retailerId!=null && Utils.retailerId.length()>0)
	    			jsonObject.put("userId", "" + Utils.retailerId);
	    		else
	    			jsonObject.put("userId", sp.getString("AuthUser", ""));
	    		
	    		jsonObject.put("number", quantity);
	    		
	    		// 1. create HttpClient
	    		HttpParams httpParameters = new BasicHttpParams();
	    		// Set the timeout in milliseconds until a connection is established.
	    		int timeoutConnection = 15000;
	    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    		// Set the default socket timeout (SO_TIMEOUT) 
	    		// in milliseconds which is the timeout for waiting for data.
	    		int timeoutSocket = 15000;
	    		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    		Utils.httpclient = httpclient;
	    		    
	    		// 2. make POST request to the given URL
	    		HttpPost httppost = new HttpPost(Utils.createpurchasecode_server_URI);
	
	    		StringEntity se = new StringEntity(jsonObject.toString());  
	
	    		// 3. set httpPost Entity
	    		httppost.setEntity(se);
	    		
	    		// 4. Execute POST request to the given URL
	    		HttpResponse httpResponse = httpclient.execute(httppost);

	    		// 5. receive response as inputStream
	    		InputStream inputStream = httpResponse.getEntity().getContent();

	    		// 6. convert inputstream to string
	    		String result = Utils.convertInputStreamToString(inputStream);
	    		
	    		//If response not received/empty
	    		if(inputStream != null)
	    		{
	    			
	    			JSONObject json = new JSONObject(result);
					String server_response = (String) json.get("server_response");
					toastText = (String) json.get("server_msg");
					
					if(server_response.equals("yes"))
					{
						// The codes arrive as one comma-separated string; datetime and
						// remaining_balance are also required string fields.
						String jsonCode = (String) json.get("purchase_codes");
						String createdDate = (String) json.get("datetime");
						String balan = (String) json.get("remaining_balance");
						sp.edit().putString("Balance", balan).commit();
						
						//Code saving in local database
						int baseIndex = 0;
						// A trailing comma is added so that the last code is also ended by a
						// comma. For example, "A1,B2" becomes "A1,B2,", and the loop saves A1 and
						// B2, each starting at the index just past the previous comma.
						jsonCode = jsonCode + ",";
						
						for(int x=0; x<jsonCode.length(); x++)
						{
							if(jsonCode.charAt(x) == ',')
							{
								String tempCode = jsonCode.substring(baseIndex, x);
								// Each code is stored with an empty second field, the server's
								// datetime and the status "Not used".
								db.addRecord(tempCode, "", createdDate, "Not used");
								baseIndex = x+1;
							}
						}
						
						// This activity's own intent is relaunched before TokenGenerated is
						// opened, and finish() then closes the current instance.
						Intent i = getIntent();
						startActivity(i);
						
						Intent in = new Intent(CustomSelection.this,TokenGenerated.class);
						// The extra carries the code string with the added trailing comma.
						in.putExtra("code", jsonCode);
						in.putExtra("list", "");
						in.putExtra("date", createdDate);
						startActivity(in);
						finish();
					}
	    		}
			}
			catch (Exception e) {toastText = "Connection timed out. Please try again later.";}
				
			return true;
         }

		@Override
		protected void onPreExecute() 
		{
			dialog.show();
			
		}

	    @Override
	    protected void onPostExecute(Boolean valid) 
	    {
	    	// Always shows toastText. After a server reply this is server_msg on both success and
	    	// failure, since this task never overwrites it; after an exception it is the timeout
	    	// text. Dismissing here closes the dialog that has been showing since the login.
	    	Toast.makeText(getBaseContext(),toastText,Toast.LENGTH_LONG).show();
			
	    	dialog.dismiss();
	    	
	    }
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
