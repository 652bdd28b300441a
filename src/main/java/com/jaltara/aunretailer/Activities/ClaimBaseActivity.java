/*
 * Base screen for the claim-style activities. It sets a shared layout with a toolbar, title, side
 * text and back icon, binds them to protected fields, and offers initAddlayout for placing a
 * subclass layout in the frame below the toolbar. Subclasses call super.onCreate, then
 * initAddlayout, then use the fields.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

public class ClaimBaseActivity extends Activity {

    /**
     * Protected so subclasses can restyle them; they are null until this class's onCreate has run.
     */
    protected ImageView app_icon;
    protected TextView title_top, side_text;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_base);

        initViews();
    }

    private void initViews() {
        app_icon = (ImageView) findViewById(R.id.app_icon);
        title_top = (TextView) findViewById(R.id.title_top);
        side_text = (TextView) findViewById(R.id.side_text);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The back icon finishes whichever subclass screen is showing.
        app_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // inflates the given layout into the content area below the toolbar
    protected void initAddlayout(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the child's root layout_ attributes are not applied, so addView
        // gives it the frame's default parameters. Each call adds one more child to the frame.
        View child = inflater.inflate(id, null);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_content_below);
        frameLayout.addView(child);


    }
}
