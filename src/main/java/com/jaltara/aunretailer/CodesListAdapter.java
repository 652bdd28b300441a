/*
 * List adapter over CodesDB's cursor, showing code, SKU, date and status in each row. The cursor
 * is queried once when the adapter is built and is then bound row by row.
 */
package com.jaltara.aunretailer;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The purchase codes stored in CodesDB, newest first, one row each.
 */
public class CodesListAdapter extends CursorAdapter {

    public CodesListAdapter(Context context) {
        // Flag 0 turns off auto-requery and content observing, so rows added later appear only
        // when a new cursor or adapter is used.
        super(context, new CodesDB(context).getRecords(), 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.codes_list_row, parent, false);
    }

    /**
     * Columns are looked up by CodesDB's names; a NULL value sets empty text.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.tv_code)).setText(cursor.getString(cursor.getColumnIndex(CodesDB.CODE)));
        ((TextView) view.findViewById(R.id.tv_sku)).setText(cursor.getString(cursor.getColumnIndex(CodesDB.SKU)));
        ((TextView) view.findViewById(R.id.tv_date)).setText(cursor.getString(cursor.getColumnIndex(CodesDB.DATE)));
        ((TextView) view.findViewById(R.id.tv_status)).setText(cursor.getString(cursor.getColumnIndex(CodesDB.STATUS)));
    }
}
