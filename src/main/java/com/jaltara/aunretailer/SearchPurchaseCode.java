/*
 * Looks up a purchase code for the signed-in user and shows what the server reports about it. The
 * search button checks the input and then runs PostAsync, which posts the user id and code as
 * JSON. PostAsync builds a multi-line text in purchaseText from the JSON reply and, when it
 * completes, reveals the result panel with that text. Which fields appear depends on whether the
 * code exists, whether it has been used, and whether it carries insurance.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class SearchPurchaseCode extends Activity {
	EditText purchasecode; Button search; TextView tvPurchase;SharedPreferences sp;LinearLayout llSearchR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_purchase_code);
		purchasecode = (EditText) findViewById(R.id.editText1);		
		search = (Button) findViewById(R.id.button1);
		tvPurchase = (TextView) findViewById(R.id.textView1);
		llSearchR = (LinearLayout) findViewById(R.id.llSearchResult);
		sp = getSharedPreferences("user_shared",MODE_PRIVATE);
		search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// A request starts only when Utils.validate accepts the field; otherwise a toast
				// asks for a code.
				if (!Utils.validate(purchasecode))
					Toast.makeText(getApplicationContext(), "Please enter a purchase code", Toast.LENGTH_SHORT).show();
				else{
					new PostAsync().execute();
				}	
			}
		});		
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) { return true; }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * doInBackground returns null on every path, so the outcome reaches the UI only through
	 * purchaseText; it starts empty, so a request that throws early leaves the panel shown with no
	 * text.
	 */
	private class PostAsync extends AsyncTask<String, Void, Boolean> {
		ProgressDialog progressBar;
		String toastText, purchaseText = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(SearchPurchaseCode.this);
			// Cancelling closes only the spinner; the task keeps running and onPostExecute still
			// updates the panel.
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		protected Boolean doInBackground(String... params) {
			try {				
				HttpParams httpParameters = new BasicHttpParams();
				// The connect and read timeouts are both 30 seconds; the same number is used
				// separately as the socket buffer size in bytes.
				int timeoutConnection = 30000;
				int socketBufferSize = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutConnection);
				
				HttpConnectionParams.setSocketBufferSize(httpParameters, socketBufferSize);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				final JSONObject finalJson=new JSONObject();
				// The request body is {"userId": stored AuthUser or empty, "code": the entered
				// text}.
				finalJson.put("userId",sp.getString("AuthUser", ""));
				finalJson.put("code",purchasecode.getText().toString());
				HttpPost httpPost = new HttpPost(Utils.searchpurchasecode_server_URI);
				httpPost.setEntity(new StringEntity(finalJson.toString()));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String mainlistResponse = Utils.convertInputStreamToString(inputStream);
				// The reply must be a JSON object with string fields response and msg; a missing
				// key or a wrong type throws, and the catch below keeps whatever purchaseText held
				// by then.
				if (inputStream != null) {					
					JSONObject jsonResponse = new JSONObject(mainlistResponse);
					String response= (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					// Only the response "yes" means the code exists; any other value gives the
					// not-found text.
					if (response.equals("yes")){
						// used, insurance and the other flags must be JSON booleans; a string such
						// as "true" makes the cast throw.
						boolean used= (boolean) jsonResponse.get("used");
						if (used){
							boolean insurance= (boolean) jsonResponse.get("insurance");
							// A used code with insurance shows the customer, device and every
							// coverage flag.
							if (insurance){
								String name = (String) jsonResponse.get("name");
								String mobile = (String) jsonResponse.get("mobile");
								String email = (String) jsonResponse.get("email"); 
								String activationdate = (String) jsonResponse.get("date");
								String serial = (String) jsonResponse.get("serial");
								boolean warranty= (boolean) jsonResponse.get("warranty");
								boolean antitheft= (boolean) jsonResponse.get("antitheft");
								boolean pickup= (boolean) jsonResponse.get("pickup");
								String model = (String) jsonResponse.get("model");
								String brand = (String) jsonResponse.get("brand");
								String imei = (String) jsonResponse.get("imei");
								String irn = (String) jsonResponse.get("irn");
								// For code ABC the text starts "Purchase code: ABC" then "Used:
								// true", one field per line, ending with a newline.
								purchaseText=purchaseText+"Purchase code: "+
										purchasecode.getText().toString()+"\nUsed: "+used+"\nName: "+name+"\nMobile: "+mobile+"\nEmail: "+email+"\nActivation date: "+activationdate+
										"\nSerial: "+serial+"\nInsurance: "+insurance+"\nWarranty: "+warranty+"\nAntitheft: "+antitheft+"\nPickup: "+pickup+"\nBrand: "+brand+"\nModel: "+
										model+"\nImei: "+imei+"\nIrn: "+irn+"\n";
							}
								
							else{
								// A used code without insurance shows only the customer contact,
								// activation date and serial.
								String name = (String) jsonResponse.get("name");
								String mobile = (String) jsonResponse.get("mobile");
								String email = (String) jsonResponse.get("email"); 
								String activationdate = (String) jsonResponse.get("date");
								String serial = (String) jsonResponse.get("serial");
								purchaseText=purchaseText+"Purchase code: "+
										purchasecode.getText().toString()+"\nUsed: "+used+"\nName: "+name+"\nMobile: "+mobile+"\nEmail: "+email+"\nActivation date: "+activationdate+
										"\nSerial: "+serial+"\n";
							}
						}
						else{
							
							// An unused code shows only the date and serial, labelled Date rather
							// than Activation date.
							String activationdate = (String) jsonResponse.get("date");
							String serial = (String) jsonResponse.get("serial");
							purchaseText=purchaseText+"Purchase code: "+
									purchasecode.getText().toString()+"\nUsed: "+used+"\nDate: "+activationdate+"\nSerial: "+serial+"\n";
						}						
					}
					else{
						purchaseText=purchaseText+"Purchase code does not exist";
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread after every lookup, whether it succeeded or threw.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			llSearchR.setVisibility(View.VISIBLE);
			tvPurchase.setText(purchaseText);
			progressBar.dismiss();
		}

	}
}
