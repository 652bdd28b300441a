/*
 * Lists stored codes by attaching a CodesListAdapter for this context to the list view; the
 * options menu returns true without adding items.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

public class TokenHistory extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token_history);
		
		ListView lv = (ListView) findViewById(R.id.listView1);
		CodesListAdapter adapter = new CodesListAdapter(this);
		
		lv.setAdapter(adapter);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
