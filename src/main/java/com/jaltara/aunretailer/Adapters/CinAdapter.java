/*
 * Renders CinModel rows for a ListView. Each row shows the number, status and days, colours the
 * number to mark new entries, and shows a button whose state follows the loss and mark flags. Only
 * an unmarked loss entry gets a clickable Mark button, which hands the model to CinClickInterface.
 * The other two button states clear the listener. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.CinModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.interfaces.CinClickInterface;

import java.util.ArrayList;

public class CinAdapter extends BaseAdapter {

    private ArrayList<CinModel> cinModelArrayList;
    private LayoutInflater layoutInflater;
    private CinClickInterface cinClickInterface;

    public CinAdapter(Context context, ArrayList<CinModel> cinModelArrayList, CinClickInterface cinClickInterface) {
        this.cinModelArrayList = cinModelArrayList;
        this.cinClickInterface = cinClickInterface;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cinModelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return cinModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.layout_inflate_cin, viewGroup, false);
            viewHolder.tv_cin = (TextView) view.findViewById(R.id.tv_cin_number);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_cin_status);
            viewHolder.tv_days = (TextView) view.findViewById(R.id.tv_days);
            viewHolder.loss = (Button) view.findViewById(R.id.tl);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CinModel cinModel = cinModelArrayList.get(i);
        if (cinModel != null) {
            viewHolder.tv_cin.setText(cinModel.getCin_number());
            viewHolder.tv_status.setText(cinModel.getStatus());
            // Concatenating with an empty string passes a String to setText, so a numeric days
            // value is not taken as a resource id.
            viewHolder.tv_days.setText(""+cinModel.getDays());
            // New entries show the number in green and all others in red. Both branches set a
            // colour, so a recycled row never keeps the previous one.
            if (cinModel.is_new()) {
                viewHolder.tv_cin.setTextColor(Color.GREEN);
            } else {
                viewHolder.tv_cin.setTextColor(Color.RED);
            }

            // The button has three states. A non-loss entry shows NA with no action, a marked loss
            // shows Already Marked with no action, and an unmarked loss shows Mark and is
            // clickable. Every branch sets the text, both colours and the listener, because the
            // Button may have been used by another row.
            if (cinModel.is_loss()) {
                if(cinModel.is_mark()){
                    viewHolder.loss.setText("Already Marked");
                    viewHolder.loss.setTextColor(Color.WHITE);
                    viewHolder.loss.setBackgroundColor(Color.parseColor("#007f08"));
                    viewHolder.loss.setOnClickListener(null);
                }else {
                    viewHolder.loss.setText("Mark");
                    viewHolder.loss.setTextColor(Color.WHITE);
                    viewHolder.loss.setBackgroundColor(Color.parseColor("#ff4c4c"));
                    viewHolder.loss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // cinClickInterface is called without a null check, so the adapter
                            // must be given a non-null listener before any Mark button can be
                            // tapped.
                            cinClickInterface.onCinClick(cinModel);
                        }
                    });
                }
            } else {
                viewHolder.loss.setText("NA");
                viewHolder.loss.setTextColor(Color.BLACK);
                viewHolder.loss.setBackgroundColor(Color.WHITE);
                viewHolder.loss.setOnClickListener(null);
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView tv_cin, tv_status, tv_days;
        Button loss;
    }
}
