/*
 * Shows the sales-team web home page in a WebView for the signed-in user, logging in through the
 * page's own form with credentials from the "user_shared" preferences. The WebViewClient fills in
 * and submits the login form after the first page finishes, using start so this happens only once.
 * It ends the session and closes the screen when navigation reaches a logout address or lands back
 * on a login page. The WebChromeClient keeps the view hidden behind a non-cancelable progress
 * dialog until a non-login page finishes loading.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class SalesTeamWebview extends Activity {
	/**
	 * start is 0 until the first page finish has injected the login script and 1 after that, so
	 * the credentials are submitted at most once per activity.
	 */
	SharedPreferences sp; WebView wv;int start=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_team_webview);
		wv = (WebView) findViewById(R.id.webView1);
		sp = getSharedPreferences("user_shared",MODE_PRIVATE);
		final ProgressDialog progressdialog = ProgressDialog.show(this, "Loading...", "Please wait...");
		// The stored user id is URL-encoded into the rid query parameter; with no stored user the
		// rid is empty.
		String homepageUrl = Utils.homepage_server_URI + "?rid=" + Uri.encode(sp.getString("AuthUser", ""));
		progressdialog.setCancelable(false);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);
		wv.getSettings().setSavePassword(false);
		wv.getSettings().setSaveFormData(false);
		wv.loadUrl(homepageUrl);
		wv.setVisibility(View.INVISIBLE);

		wv.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A logout navigation ends the session: the flag and the last-update marker are
				// dropped before the activity finishes.
				if (url.contains("logout")) {
					sp.edit().putBoolean("hasSession", false).commit();
					sp.edit().remove("lastUpdated").commit();
					finish();
				}
			}

			public void onPageFinished(WebView view, String url) {
				// The first page to finish must hold elements with the ids username, password and
				// submit; JSONObject.quote turns each stored value into an escaped JavaScript
				// string literal.
				if (start==0){
					// fill in the stored credentials and submit the login form once
					wv.loadUrl("javascript: {document.getElementById('username').value = "	+ JSONObject.quote(sp.getString("AuthUser", "")) + ";"
									+ "document.getElementById('password').value = "+ JSONObject.quote(sp.getString("AuthPass", ""))+ ";"
									+ "document.getElementById('submit').click();};");
					start=1; }
				else if (wv.getUrl().contains("registration/retailerlogin/") || wv.getUrl().contains("partners_login")){
					sp.edit().putBoolean("hasSession", false).commit();
					finish();
				}
			}
		});
		
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// At 100% on a login page the dialog stays up and the view stays hidden, so the
				// form filling is never shown.
				if (progress==100 && !wv.getUrl().contains("retailerlogin")){
					if (progressdialog.isShowing())
						progressdialog.dismiss();
					wv.setVisibility(View.VISIBLE);
				}
			}			
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the web history first and closes the screen only when there is none.
		if (wv.canGoBack()) wv.goBack();
		else finish();
	}
}
