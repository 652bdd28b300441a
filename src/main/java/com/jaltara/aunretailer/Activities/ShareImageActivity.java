/*
 * Shows a captured attendance photo with the user's name and the current date, then shares a
 * screenshot of that layout as an image. The photo URI arrives as a string extra and is decoded
 * with sampling and rotation handling. The share button runs ShareAsync, which snapshots the
 * layout on the UI thread and writes it to a file in the background. It finally opens a chooser
 * for a send intent pinned to one app package.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.File;
import java.util.Calendar;

public class ShareImageActivity extends ClaimBaseActivity {
    private Uri uri;
    private ImageView imageView;
    private LinearLayout ll_share;
    private SharedPreferences sp;
    private TextView tv_share, tv_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_share_image);
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);
        if (getIntent().getExtras() != null) {
            // Stays null when the launch intent has no extras; the bitmap load below is wrapped in
            // a catch, so a failed decode leaves the image empty.
            uri = Uri.parse(getIntent().getStringExtra("uri"));
        }
        initViews();
    }

    private void initViews() {
        if (title_top != null) {
            title_top.setText("Share Attendance Status");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));

        side_text.setVisibility(View.GONE);

        imageView = (ImageView) findViewById(R.id.share_image);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_share = (TextView) findViewById(R.id.mark_text);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Falls back to an empty name when AuthUser is not stored.
        tv_name.setText("Name: "+sp.getString("AuthUser", ""));
        try {
            Bitmap bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this, uri);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        // The date is taken when the screen is built, not when the share happens.
        tv_share.setText("Attendance has been marked successfully on " +
                "" + MyUtils.getInstance().getDateFormat(calendar.getTimeInMillis()));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAsync().execute();
            }
        });
    }


    /**
     * share is built in the background and read in onPostExecute; it stays null when the bitmap
     * could not be saved, and then no chooser is shown.
     */
    private class ShareAsync extends AsyncTask<Void, Void, Void> {
        Intent share = null;
        Bitmap shot = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyUtils.getInstance().showProgressDialog(ShareImageActivity.this);
            // The layout is captured here because view drawing belongs on the UI thread; only the
            // file write moves to the background.
            shot = MyUtils.getInstance().screenShot(ll_share);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File file = MyUtils.getInstance().saveBitmap(shot);
            Uri uri = null;
            if (file != null) {
                // The file is exposed through a content URI from the app's "<package>.provider"
                // FileProvider, and the read-grant flag lets the receiving app open it.
                uri = FileProvider.getUriForFile(ShareImageActivity.this, getPackageName() + ".provider", file);
                share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MyUtils.getInstance().hideProgressDialog();
            if (share != null) {
                startActivity(Intent.createChooser(share, "Share image File"));
            }
        }
    }
}
