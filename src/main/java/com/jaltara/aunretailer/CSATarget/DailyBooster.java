package com.jaltara.aunretailer.CSATarget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.CSATarget.RealmObjects.NotificationObject;

import java.util.ArrayList;

/**
 * Activity whose onCreate only calls the superclass, without setting a content view.
 */
public class DailyBooster extends AppCompatActivity {
    private NotificationDailyBoosterAdapter mAdapter;
    private ArrayList<NotificationObject> notificationObjectArrayList = new ArrayList<>();
    private ListView listView;
    private TextView nothingShowTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
