/*
 * Full-screen dialog that lists the given strings and reports the tapped one through ItemClick.
 * The adapter draws each row straight from the list passed to the constructor. Tapping a row calls
 * onItemClick with the string and its position, then closes the dialog, while the close button
 * dismisses it without any callback.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ItemClick;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class RegDialog extends Dialog {
  private Context context;
  private ArrayList<String> stringArrayList;
  private ItemClick itemClick;
  private LayoutInflater layoutInflater;
  private ListView listView;

  public RegDialog(Context context, ArrayList<String> stringArrayList, ItemClick itemClick) {
    // Uses a theme without a title bar; onCreate then replaces the window background with a
    // translucent color.
    super(context, android.R.style.Theme_Black_NoTitleBar);
    this.context = context;
    this.stringArrayList = stringArrayList;
    this.itemClick = itemClick;
    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#78000000")));
    setContentView(R.layout.dialog_upload_other_docs);

    listView = (ListView) findViewById(R.id.listView);
    listView.setAdapter(new MyAdapter(context, R.layout.layout_other_docs_inflate));

    findViewById(R.id.dialog_cross).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RegDialog.this.dismiss();
      }
    });
  }

  private class MyAdapter extends ArrayAdapter<String> {
    /**
     * The base ArrayAdapter gets no data, so getCount and getView below read stringArrayList
     * directly; that list must be non-null by the time the dialog is shown.
     */
    public MyAdapter(Context context, int resource) {
      super(context, resource);
    }

    @Override
    public int getCount() {
      return stringArrayList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // A new row is inflated on every call, and convertView is not reused.
      View itemView = layoutInflater.inflate(R.layout.layout_other_docs_inflate, parent, false);

      TextView tv_docName = (TextView) itemView.findViewById(R.id.tv_other_doc);
      // The "" + concatenation turns a null entry into the text "null".
      tv_docName.setText(""+stringArrayList.get(position));

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // With no listener a tap does nothing and the dialog stays open; otherwise the callback
          // runs before the dismiss.
          if (itemClick != null) {
            itemClick.onItemClick(stringArrayList.get(position), position);
            RegDialog.this.dismiss();
          }
        }
      });
      return itemView;
    }
  }
}
