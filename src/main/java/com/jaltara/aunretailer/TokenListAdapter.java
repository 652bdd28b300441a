/*
 * Renders each token as an HTML row. The constructor splits the comma-separated codes string and
 * reads an HTML template from assets once. getView fills that template for each row with the row
 * number, a field of the code and the generation date, then loads it into the row's WebView.
 */
package com.jaltara.aunretailer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TokenListAdapter extends BaseAdapter {

	final Context context;
	
	ArrayList<String> code = new ArrayList<String>();
	String codes, list, date;
	String webpage;
	SharedPreferences sp, usp;

	public TokenListAdapter(Context cxt, String c, String l, String d) {
		context = cxt;
		codes = c;
		list = l;
		date = d;
		sp =  context.getSharedPreferences("user_shared", Context.MODE_PRIVATE);
		
		int lastparam = 0;
		// Only text before each comma becomes an entry, so the string is expected to end with a
		// comma: "a:1,b:2," yields "a:1" and "b:2".
		for(int i=0;i<codes.length();i++){
			if(codes.charAt(i) == ','){
				code.add(codes.substring(lastparam, i));
				lastparam = i+1;
			}
		}

		// getting the html file from assets to javascript in webview
		try {
			InputStream is = context.getAssets().open("dash/list3.htm");

			// The buffer is sized by available() and decoded with the platform default charset.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();
			webpage = new String(buffer);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Recycled rows are reused, and their content is reloaded for the current position.
		View view = v;
		if( view == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.token_history_list_item2, parent, false);
		}
		// The template may contain scripts, so JavaScript is enabled on each bind of the row's
		// WebView.
		final WebView webView1 = (WebView) view.findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);
		
		// Placeholders: "xx" becomes the 1-based row number, "Pur:" becomes the escaped second ":"
		// field of the code ("a:123" gives "123"), and "App:" becomes "Generation date: " plus the
		// date minus its last seven characters. The page then loads with the dash asset folder as
		// its base URL.
		String web = webpage.replace("xx", String.valueOf(position+1)).replace("Pur:", TextUtils.htmlEncode(code.get(position).split(":")[1])).replace("App:", "Generation date: " + TextUtils.htmlEncode(date.substring(0, date.length()-7)));
		
		// Load the webpage
		webView1.loadDataWithBaseURL("file:///android_asset/dash/", web, "text/html", "UTF-8", null);
		return view;
	}

	@Override
	public int getCount() {
		// One row per parsed code.
		return code.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position, so no item object or stable id is provided.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
