/*
 * Reads every stored NotificationObject once in onCreate and copies the results into a plain list,
 * so the Realm can be closed right away. That list is handed to a NotificationDailyBoosterAdapter
 * for the list view, and an empty result reveals a placeholder text.
 */
package com.jaltara.aunretailer.CSATarget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.CSATarget.RealmObjects.NotificationObject;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.RealmInstance;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Lists the daily booster notifications kept in the Realm store, or says there are none.
 */
public class DailyBooster extends AppCompatActivity {
    private NotificationDailyBoosterAdapter mAdapter;
    private ArrayList<NotificationObject> notificationObjectArrayList = new ArrayList<>();
    private ListView listView;
    private TextView nothingShowTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_booster);
        listView = (ListView) findViewById(R.id.list_view);
        nothingShowTextView = (TextView) findViewById(R.id.nothing_show_text_view);

        Realm realm = RealmInstance.getInstance().getRealmInstance(this);
        // copyFromRealm detaches the results, so the objects stay readable after realm.close() on
        // the next line. No filter is applied, so every NotificationObject is loaded.
        notificationObjectArrayList.addAll(realm.copyFromRealm(realm.where(NotificationObject.class).findAll()));
        realm.close();
        mAdapter = new NotificationDailyBoosterAdapter(this, notificationObjectArrayList);
        listView.setAdapter(mAdapter);
        // The placeholder is only ever made visible, because the list is loaded once and never
        // changes afterwards.
        if (notificationObjectArrayList.isEmpty())
            nothingShowTextView.setVisibility(View.VISIBLE);
    }
}
