/*
 * Opens the shop-visit web page in a WebView and signs the stored user in automatically. onCreate
 * builds the URL with the URL-encoded AuthUser as rid, hides the WebView behind a non-cancelable
 * progress dialog, and loads the page. The WebViewClient fills in and submits the page's login
 * form on the first finished load. After that, any URL containing logout, or a later arrival at a
 * login page, ends the session. The WebChromeClient shows the page once a non-login page finishes
 * loading.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VisitShopActivity extends Activity {

	WebView webView;
	ProgressDialog progressdialog;
	/**
	 * Stays 0 until the first page finishes loading, then becomes 1, so the login form is filled
	 * in and submitted only once.
	 */
	int start = 0;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_shop);
		webView = (WebView) findViewById(R.id.webView1);
		sp = getSharedPreferences("user_shared", MODE_PRIVATE);

		progressdialog = ProgressDialog.show(VisitShopActivity.this,
				"Loading...", "Please wait...");

		String username = "";

		try {
			// If encoding fails, the rid parameter is sent empty.
			username = URLEncoder.encode(sp.getString("AuthUser", ""), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		String visit_shopUrl = Utils.user_visit_shop_URI+"?rid="+username;

		progressdialog.setCancelable(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);

		webView.loadUrl(visit_shopUrl);
		webView.setVisibility(View.INVISIBLE);

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A logout URL clears hasSession, removes lastUpdated and returns to the login
				// screen.
				if (url.contains("logout")) {
					Intent i = new Intent(VisitShopActivity.this,
							LoginActivity.class);
					startActivity(i);
					sp.edit().putBoolean("hasSession", false).commit();
					sp.edit().remove("lastUpdated").commit();
					finish();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// JSONObject.quote wraps each stored value in double quotes and escapes quotes and
				// backslashes, so each value is inserted as a JavaScript string literal.
				if (start == 0) {
					// Fill in the stored credentials and submit the login form
					webView.loadUrl("javascript: {"
							+ "document.getElementById('username').value = "
							+ JSONObject.quote(sp.getString("AuthUser", ""))
							+ ";"
							+ "document.getElementById('password').value = "
							+ JSONObject.quote(sp.getString("AuthPass", ""))
							+ ";"
							+ "document.getElementById('submit').click();"
							+ "};");
					start = 1;
				} else if (webView.getUrl().contains(
						"registration/retailerlogin/")
						|| webView.getUrl().contains("partners_login")) {
					// A later load that lands on a login page means the automatic sign-in did not
					// hold, so the session flag is cleared and the activity closes. lastUpdated is
					// kept here, unlike on logout.
					sp.edit().putBoolean("hasSession", false).commit();
					finish();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// While a retailerlogin page is showing, the dialog stays up and the page stays
				// hidden, so the form being filled in is never seen.
				if (progress == 100
						&& !webView.getUrl().contains("retailerlogin")) {
					if (progressdialog != null && progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					webView.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	@Override
	protected void onDestroy() {
		// Clearing the reference makes the progress callback's null check skip the dialog once the
		// activity is destroyed.
		progressdialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.visit_shop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history first and closes the activity only when there
		// is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
