/*
 * Shows generated tokens by passing the "code", "list" and "date" intent extras to
 * TokenListAdapter, which renders one web-view row per code; the options menu returns true without
 * inflating any items.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

public class TokenGenerated extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token_generated);
		
		ListView lv = (ListView) findViewById(R.id.listView1);
		
		TokenListAdapter adapter = new TokenListAdapter(this, getIntent().getStringExtra("code"),
					getIntent().getStringExtra("list") , getIntent().getStringExtra("date"));
		
		lv.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
