/*
 * List adapter over a JSONArray of objects, drawing each one with the same row layout the CodesDB
 * list uses. Missing keys show as empty text, because optString returns "" for them.
 */
package com.jaltara.aunretailer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The codes in the server's report list, one row per object with the same fields as a CodesDB
 * record: "code", "sku", "date" and "status".
 */
public class CodesListAdapter2 extends BaseAdapter {

	final Context context;
	JSONArray list;

	public CodesListAdapter2(Context cxt, JSONArray ja) {
		context = cxt;
		list = ja;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row is reused and only inflated when none is offered.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.codes_list_row, parent, false);
		}
		// optJSONObject gives null for an index that is not a JSON object.
		JSONObject row = list.optJSONObject(position);
		((TextView) v.findViewById(R.id.tv_code)).setText(row.optString("code"));
		((TextView) v.findViewById(R.id.tv_sku)).setText(row.optString("sku"));
		((TextView) v.findViewById(R.id.tv_date)).setText(row.optString("date"));
		((TextView) v.findViewById(R.id.tv_status)).setText(row.optString("status"));
		return v;
	}

	@Override
	public int getCount() {
		// The row count follows the array's length.
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the JSON rows carry no id of their own.
		return position;
	}

}
