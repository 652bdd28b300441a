package com.jaltara.aunretailer.Activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.R;

/**
 * Tells a retailer about promoter access: AddRetailerDialog's dialog with a "Promoter Access"
 * button, which hands true to the caller.
 */
public class PromoterDialog extends AddRetailerDialog {

    public PromoterDialog(Context context, String message, AlertClickListener alertClickListener) {
        super(context, message, alertClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.tv_update)).setText("Promoter Access");
    }
}
