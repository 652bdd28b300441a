/*
 * Shows the retailer's team portal in a WebView that logs in automatically with the stored
 * AuthUser and AuthPass. The first page to finish loading gets a script that fills and submits the
 * login form. The view stays hidden behind a progress dialog until a fully loaded page is off the
 * retailer login URL. Later landings on a login page, or any page start on a logout URL, clear the
 * stored session and close the screen, and Back steps through the WebView history before
 * finishing.
 */
package com.jaltara.aunretailer;

import android.annotation.SuppressLint;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("javadoc")
public class AllTeamActivity extends Activity {
	WebView webView;
	/**
	 * Stays 0 until the auto-login script has been injected, then becomes 1; it separates the
	 * first page load from every later one.
	 */
	int start = 0;
	SharedPreferences sp;
	ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_team);

		webView = (WebView) findViewById(R.id.webView1);

		sp = this.getSharedPreferences("user_shared", MODE_PRIVATE);

		progressdialog = ProgressDialog.show(this, "Loading...",
				"Please wait...");

		String u = "";
		try {
			// URL-encodes the user id so spaces and symbols survive in the query, so "a b" becomes
			// "a+b". If the charset were unsupported, u would stay empty.
			u = URLEncoder.encode(sp.getString("AuthUser", ""), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Utils.homepage_server_URI + "?rid=" + u;


		progressdialog.setCancelable(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.loadUrl(url);
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any navigation whose URL contains "logout" opens LoginActivity and clears
				// hasSession and lastUpdated before this screen finishes.
				if (url.contains("logout")) {
					startActivity(new Intent(AllTeamActivity.this,
							LoginActivity.class));
					sp.edit().putBoolean("hasSession", false).commit();
					sp.edit().remove("lastUpdated").commit();
					finish();
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (start == 0) {
					// credentials are quoted as JS string literals so quotes in them cannot break the script
					webView.loadUrl("javascript: {"

					+ "document.getElementById('username').value = "
							+ JSONObject.quote(sp.getString("AuthUser", ""))
							+ ";document.getElementById('password').value = "
							+ JSONObject.quote(sp.getString("AuthPass", ""))
							+ ";document.getElementById('submit').click();};");
					start = 1;
				} 
				else {
					// After the script has run, landing again on either login URL clears
					// hasSession and closes the screen without opening LoginActivity.
					if (webView.getUrl().contains("registration/retailerlogin/")
							|| webView.getUrl().contains("partners_login")) {

						sp.edit().putBoolean("hasSession", false).commit();
						finish();

					}

				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Keeps the page invisible while the retailer login form is loading, so the
				// scripted fill and submit are not shown; the isShowing check means the dialog is
				// dismissed at most once.
				if (progress == 100
						&& !(webView.getUrl().contains("retailerlogin"))) {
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

		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		progressdialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.all_team, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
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
