/*
 * Displays a remote document in a WebView. Both the toolbar title and the URL come from the
 * launching intent's extras, and a progress dialog stays up from onCreate until the WebView
 * reports that the page has finished.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

/**
 * Shows the document (invoice or delivery challan) at the "path" extra under the "title" extra.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTextViewTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        // A missing "title" extra gives null, which leaves the title text empty.
        mTextViewTitle.setText(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading...");
        // The dialog is shown before loadUrl, and the WebViewClient below is the only place that
        // dismisses it.
        mProgressDialog.show();

        WebView mWebView = (WebView) findViewById(R.id.web_view_document);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for one load, for example after a
                // redirect, so the dialog is dismissed only while it is still showing.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
        // The "path" extra is loaded as the full URL, exactly as given.
        mWebView.loadUrl(getIntent().getStringExtra("path"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
