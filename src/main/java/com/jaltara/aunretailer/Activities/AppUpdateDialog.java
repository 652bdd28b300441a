package com.jaltara.aunretailer.Activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.R;

/**
 * Tells the user that a newer version is out: AddRetailerDialog's dialog with an "Update" button,
 * which hands true to the caller, which opens the store; the dialog cannot be cancelled.
 */
public class AppUpdateDialog extends AddRetailerDialog {

    public AppUpdateDialog(Context context, String message, AlertClickListener alertClickListener) {
        super(context, message, alertClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        ((TextView)findViewById(R.id.tv_update)).setText("Update");
    }
}
