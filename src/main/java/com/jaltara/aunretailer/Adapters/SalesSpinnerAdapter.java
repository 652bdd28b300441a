/*
 * Spinner adapter that shows promoters from its own list instead of ArrayAdapter's storage. The
 * superclass is given no items, so getCount and getItem are overridden to read the list. The
 * closed spinner and the drop-down share getCustomView, which differs between them only in which
 * views it hides.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.PromoterModel;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class SalesSpinnerAdapter extends ArrayAdapter<PromoterModel> {

    private ArrayList<PromoterModel> promoterModelArrayList;
    private LayoutInflater layoutInflater;

    @Override
    public int getCount() {
        return promoterModelArrayList.size();
    }

    @Override
    public PromoterModel getItem(int position) {
        return promoterModelArrayList.get(position);
    }

    public SalesSpinnerAdapter(@NonNull Context context, int resource, ArrayList<PromoterModel> promoterModelArrayList) {
        // No objects are passed to super, so ArrayAdapter's own item list stays empty.
        super(context, resource);
        this.promoterModelArrayList = promoterModelArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropDown) {
        // A new row is inflated on every call and convertView is ignored, so no state from another
        // position can carry over.
        convertView = layoutInflater.inflate(R.layout.layout_sales_spinner_inflate, parent, false);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
        View v = (View) convertView.findViewById(R.id.view_divider);
        // In the closed spinner the divider and the description are hidden, leaving only the name.
        // The drop-down shows both.
        if (!isDropDown) {
            v.setVisibility(View.GONE);
        }

        PromoterModel promoterModel = promoterModelArrayList.get(position);
        if (promoterModel != null) {
            String des = promoterModel.getUserType();
            if (!isDropDown) {
                tv_des.setVisibility(View.GONE);
            }
            // With a user type such as "Promoter", the row shows the name and "(Promoter)".
            // Without one, it falls back to the retailer id in black, and tv_des keeps whatever
            // text the layout gives it.
            if (des != null && des.length() > 0) {
                tv_name.setText(promoterModel.getName());
                tv_des.setText("(" + des + ")");
            } else {
                tv_name.setText(promoterModel.getRetailer_id());
                tv_name.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }
}
