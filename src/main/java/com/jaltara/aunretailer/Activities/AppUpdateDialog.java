package com.jaltara.aunretailer.Activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.R;

/**
 * Tells the user that a newer version is out. The update button hands true to the caller, which
 * opens the store; the dialog cannot be cancelled.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {
    private String message;
    private TextView tv_update_msg;
    private AlertClickListener alertClickListener;

    public AppUpdateDialog(Context context, String message, AlertClickListener alertClickListener) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.message = message;
        this.alertClickListener = alertClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_app_update);
        setCancelable(false);
        tv_update_msg = (TextView) findViewById(R.id.tv_update_msg);
        tv_update_msg.setText(message);

        findViewById(R.id.update).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_update)).setText("Update");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update:
                if (alertClickListener != null){
                    alertClickListener.onAlertClick(true);
                    dismiss();
                }
                break;
        }
    }
}
