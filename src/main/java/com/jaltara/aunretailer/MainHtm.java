/*
 * Shows the user's transaction report as HTML in a WebView. A template is read from the assets,
 * and a background POST fetches the transactions. The raw reply is cached in preferences under
 * "transactionResponse". load then parses that cached reply, fills one row template per
 * transaction, substitutes the balances and user name into the page, and displays it. Because load
 * always reads the cache, a failed sync still shows the last stored data. A JavaScript bridge
 * named "Android" lets the page open native screens, log out or show a notice.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainHtm extends Activity {

	String webpage;
	ProgressDialog progressBar;
	SharedPreferences sp;
	String responseString;
	String li;
	/**
	 * Holds the "transactions" array of the last parsed reply; it is replaced on each load.
	 */
	JSONArray transaction = null;
	String total_balance = "",promo_balance = "",trans_balance = "";
	WebView webView,webView2;
	/**
	 * Counts page finishes in additionallink over the life of the activity and is never reset.
	 */
	int counter = 0;
	/**
	 * Untouched copy of the template, so every load starts from the original placeholders instead
	 * of an already filled page.
	 */
	String owebpage;
	String usertype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_htm);
		  sp = getSharedPreferences("user_shared", 0);
        Math.random();
        String updated = sp.getString("lastUpdated", "");
        getActionBar().setTitle("AUN Partners");
        getActionBar().setSubtitle("Last updated: "+updated);
        
        webView=(WebView)findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts call WebAppInterface methods through the global "Android" object;
        // only @JavascriptInterface methods are exposed.
        webView.addJavascriptInterface(new WebAppInterface(getApplicationContext()), "Android");
        webView.getSettings().setSavePassword(true);
        
        progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setMessage("Loading...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		try {
			InputStream is = getAssets().open("reports/retailer.html");
			// available() sizes the buffer, and a single read fills it. The bytes are then decoded
			// with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			webpage = new String(buffer);
			owebpage = webpage;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// One transaction row in debit form. The $177$, $Booking for CRN$, $transid$, $dayte$ and
		// $235$ tokens receive the change amount, remark, id, date and balance, and credit rows
		// are rewritten from this debit markup in load.
		li = "<div class=\"transactional_log\"><div class=\"rows debitdata\"><div class=\"CC1\">" +
       		 "<br /><span class=\"dr\"><i class=\"fa fa-arrow-down\"></i> DR</span></div>" +
       		 "<div class=\"CC2\"><span class=\"maincost\"><i class=\"fa fa-inr\"></i>$177$ " +
       		 "</span><br /><span>$Booking for CRN$ : <i ></i>$transid$ " +
       		 "</span><br /><span class=\"bold\">$dayte$ </span></div>" +
       		 "<div class=\"CC3\"><a class=\"vd detl\">Details" +
       		 "</a><br /><br /><span>balance : <i class=\"fa fa-inr\"></i>$235$" +
       		 "</span></div></div></div>";
		
		
		// Runs after the template and row markup are set, since load needs both.
		new PostAsync().execute("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_htm, menu);
		return true;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		switch (item.getItemId()) {
	    
		
		case R.id.sync:
			// Syncs only with an active network; otherwise the cached report stays as shown.
			if(isConnected())	new PostAsync().execute("");
			else Toast.makeText(getApplicationContext(),
					"Connection unavailable!",
					Toast.LENGTH_LONG).show();
			break;
		
	    default:
	        break;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	public class WebAppInterface {
	    Context mContext;
	    
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    @JavascriptInterface
	    public void func(final String s) {
	    	
	    	// Bridge calls arrive on a WebView background thread, so starting activities and
	    	// finishing must happen on the UI thread.
	    	runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	
	            	// These checks are independent ifs using contains, so a message holding
	            	// several keywords starts several screens. "pickupndropInsurance" and
	            	// "pickupndropNoninsurance" are distinct substrings, so each opens only its
	            	// own screen.
	            	if(s.contains("createpurchasecode")){
	            		
	            	startActivity(new Intent(getApplicationContext(), CustomSelection.class));	
	            		
	            	}
	            	
	            	if(s.contains("purchasecodehistory")){
	            		
	            		startActivity(new Intent(getApplicationContext(), TokenHistory.class));
	            		
	            	}
	            	
	            	if(s.contains("pickupndropInsurance")){
	            		
	            		startActivity(new Intent(getApplicationContext(), PickupDropActivity.class)
	            			.putExtra("is_insurance", true));
	            		
	            	}
	            	
	            	if(s.contains("pickupndropNoninsurance")){
	            		
	            		startActivity(new Intent(getApplicationContext(), ExtendedWarrantyActivity.class)
	            			.putExtra("is_pickup", true));
	            		
	            	}
	            	
	            	if(s.contains("extendedwarranty")){
	            		
	            		startActivity(new Intent(getApplicationContext(), ExtendedWarrantyActivity.class)
                			.putExtra("is_pickup", false));
	            		
	            	}
	            	
	            	if(s.contains("searchpurchase")){
	            		
	            		startActivity(new Intent(getApplicationContext(), SearchPurchaseCode.class));
	            		
	            	}
	            	
	            	// "logout" and "detail" need an exact case-insensitive match. Logout clears
	            	// the session flag and timestamp, then closes this screen.
	            	if(s.equalsIgnoreCase("logout")){
	                	
	                	 sp.edit().putBoolean("hasSession", false).commit();
	                	 sp.edit().remove("lastUpdated").commit();
	                	 finish();
	                 	}
	                	
	                	 if(s.equalsIgnoreCase("detail")){
	                		
	                		 alert();
	                		 
	                	 }
	                	
	            }
	        });
	    	
	    	
	    }
	    
	    
	}
	
	public void alert(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle("Apps You Need");
		alert.setMessage("Sorry this feature is not available on mobile app as of now. Please visit the web dashboard.");
		
		// The user must press OK, which only closes the dialog.
		alert.setCancelable(false);
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
	
	private class PostAsync extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request; load dismisses it after rendering or on a parse failure.
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Both the connect and read timeouts are 15000 ms, so a silent server fails the
				// sync after about 15 seconds.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);

				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
				JSONObject finalJson = new JSONObject();
				finalJson.put("userId", sp.getString("AuthUser", ""));

				HttpPost httpPost = new HttpPost(Utils.transaction_server_URI);
				StringEntity se = new StringEntity(finalJson.toString());

				httpPost.setEntity(se);

				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				responseString = Utils.convertInputStreamToString(inputStream);
				// The reply is stored unparsed before any checks, so whatever the server returned
				// becomes the cached report that load parses next.
				sp.edit().putString("transactionResponse", responseString).commit();

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a timeout, reports failure and leaves the previous
				// cached reply in place.
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (!result) Toast.makeText(getApplicationContext(), "Unable to sync transactions!", Toast.LENGTH_LONG).show();
			// load runs even after a failure. It then renders the older cached reply and leaves
			// "Last updated" unchanged.
			load(result);
			
		}
	}

	/** Shows the stored transactions; only a sync that got its reply moves "Last updated". */
	public void load(boolean synced){
		try{
			
			
			// Covers direct calls to load without a prior sync; after PostAsync the dialog is
			// already showing.
			if(!progressBar.isShowing()) progressBar.show();
			// With nothing cached, the empty string fails to parse and the catch shows "Unable to
			// load transactions!".
			JSONObject jsonResult = new JSONObject(sp.getString("transactionResponse", ""));

			   
			transaction = jsonResult.getJSONArray("transactions");
		      
		    // The casts require string values. A numeric balance or user_type throws
		    // ClassCastException and aborts the whole render into the catch.
		    total_balance = (String) jsonResult.get("total_balance");
		    trans_balance = (String) jsonResult.get("trans_balance");
		    promo_balance = (String) jsonResult.get("promo_balance");
		    usertype = (String) jsonResult.get("user_type");
		    String p = "";
		    
		    for(int i=0;i<transaction.length();i++){
		    	
		    	boolean isPromo = transaction.getJSONObject(i).getBoolean("is_promo");
		    	String debit = transaction.getJSONObject(i).get("debit").toString();
		    	String change = transaction.getJSONObject(i).get("change_amt").toString();
		    	String remark = transaction.getJSONObject(i).get("remark").toString();
		    	String date = transaction.getJSONObject(i).get("date").toString();
		    	String balance = transaction.getJSONObject(i).get("balance").toString();
		    	// The value is discarded, but get still throws if a transaction lacks "detail",
		    	// which aborts rendering of every row.
		    	transaction.getJSONObject(i).get("detail").toString();
		    	String transid = transaction.getJSONObject(i).get("transid").toString();
		    	
		    	// promotional entries use their own row style
		    	String rowTemplate = isPromo ? li.replace("transactional_log","promotional_log") : li;
		    	
		    	// Each value is HTML-escaped, so characters such as < or & in a remark show as
		    	// text instead of markup.
		    	String templi = rowTemplate.replace("$177$", TextUtils.htmlEncode(change))
		    			.replace("$dayte$", TextUtils.htmlEncode(date))
		    			.replace("$Booking for CRN$", TextUtils.htmlEncode(remark))
		    			.replace("$235$", TextUtils.htmlEncode(balance))
		    			.replace("$transid$", TextUtils.htmlEncode(transid));
		    	
		    	
		    	// Only a debit value that prints as "false" turns the row into a credit; true,
		    	// null or any other value keeps the DR form.
		    	if(debit.toLowerCase().equalsIgnoreCase("false")){
		    		
		    		templi	 = templi.replace("</i> DR</span>","</i> CR</span>")
		    			.replace("rows debitdata","rows creditdata")
		    			.replace("class=\"dr\"","class=\"cr\"")
		    			.replace("arrow-down","arrow-up");
		    		
		    		
		    		
		    	}
		    	
		    	// Rows build up in server order into a single string that replaces "dataxyz"
		    	// below.
		    	p+=templi;
		    	
		    }
		    
		    
		    webpage = owebpage;
		    
		    // replace changes every occurrence, so any other "1600"–"1602" text in the template
		    // also becomes a balance. The rows are inserted last, so figures like 1600 inside
		    // transaction data are left intact.
		    String page = webpage.replace("1600",TextUtils.htmlEncode(total_balance)).replace("1601", TextUtils.htmlEncode(trans_balance))
		    		.replace("1602",TextUtils.htmlEncode(promo_balance))
		    		.replace("USER", TextUtils.htmlEncode(sp.getString("AuthUser", "").toUpperCase())).replace("dataxyz", p);
		    
		    // For retailer users, every "visibility:visible" in the page becomes hidden and the
		    // inventory label is renamed.
		    if(usertype.contains("retailer"))   page = page.replace("visibility:visible","visibility:hidden")
		    		.replace("Transfer Inventory", "My Inventory");
		    
		    
		    // This base URL makes relative links in the template resolve inside the assets'
		    // reports folder.
		    webView.loadDataWithBaseURL("file:///android_asset/reports/", page, "text/html", "UTF-8", null);
	       
	        if (synced) {
	        	// The pattern gives day-month-two-digit-year and 24-hour time, in the device's
	        	// time zone.
	        	DateFormat date = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
	        	String localTime = date.format(Calendar.getInstance().getTime());
	        	
	        	sp.edit().putString("lastUpdated", localTime).commit();
	        }
	        
	        // Reads the stored value back so an unsynced load still shows the earlier timestamp,
	        // or nothing after logout.
	        String updated = sp.getString("lastUpdated", "");
	        getActionBar().setSubtitle("Last updated: "+updated);
			
			if (progressBar.isShowing()) progressBar.dismiss();
			webView.setVisibility(WebView.VISIBLE);
			
		    
		}catch(Exception e){
			e.printStackTrace();
			if (progressBar.isShowing()) progressBar.dismiss();
			Toast.makeText(getApplicationContext(), "Unable to load transactions!", Toast.LENGTH_LONG).show();
		}
	}
	
	public void link(String url){
		progressBar.show();
		webView.loadUrl(url);
		
		// The client is attached after loadUrl starts; onPageFinished hides the progress dialog
		// when the page completes.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.dismiss();
			}
			
		});
	}
	
	public boolean isConnected(){
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    // Returns true only when an active network exists and is connected.
		    if (networkInfo != null && networkInfo.isConnected()) 
		       return true;
		    else
		        return false;   
	}

	public void additionallink(){
		
		progressBar.show();
		webView.loadUrl(Utils.additionallogin_server_URI);
		// The login page loads hidden while its form is filled in.
		webView.setVisibility(WebView.INVISIBLE);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// fills in and submits the login form of the loaded page
				webView.loadUrl("javascript: {" + "document.getElementById('username').value = "
					                        + JSONObject.quote(sp.getString("AuthUser", "demo_user")) + ";" + "document.getElementById('password').value = "
					                        + JSONObject.quote(sp.getString("AuthPass", "PASSWORD_PLACEHOLDER")) + ";" + "document.getElementById('submit').click();};");
				
				
				counter ++;
				
				// Exactly the second page finish starts a transaction sync; later finishes only
				// reinject the script.
				if(counter==2){
					new PostAsync().execute("");
					
				}
				
			}
			
		});
			
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
}
