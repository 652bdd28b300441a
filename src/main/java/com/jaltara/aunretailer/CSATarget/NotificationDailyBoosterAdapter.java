/*
 * Shows each NotificationObject from the list it is given as a row with the object's title and
 * content. Every call to getView inflates a new notification_daily_booster_list_view and ignores
 * any recycled view. Rows are read straight from the list by position, so getItem and getItemId
 * give no item data back.
 */
package com.jaltara.aunretailer.CSATarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.CSATarget.RealmObjects.NotificationObject;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class NotificationDailyBoosterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NotificationObject> notificationObjectList;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * are what getCount and getView see.
     */
    public NotificationDailyBoosterAdapter(Context context, ArrayList<NotificationObject> taskList){
        this.notificationObjectList = taskList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return notificationObjectList.size();
    }

    @Override
    public Object getItem(int id) {
        // Returns null for any position. Row content comes from the list directly inside getView.
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        View line = view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call, even when a recycled view is supplied.
        line = inflater.inflate(R.layout.notification_daily_booster_list_view, viewGroup, false);

        TextView titleTextView = (TextView) line.findViewById(R.id.title_text_view);
        TextView contantTextView = (TextView) line.findViewById(R.id.content_text_view);
        ImageView bigIconImageView = (ImageView) line.findViewById(R.id.bigIcon);
        ImageView largeImageView = (ImageView) line.findViewById(R.id.largeImage);



        // The position indexes the list directly, so it must be below getCount.
        titleTextView.setText(notificationObjectList.get(position).getTitle());
        contantTextView.setText(notificationObjectList.get(position).getContant());

        return line;
    }
}
