/*
 * Feeds a Spinner with shop names, drawing the closed spinner and its dropdown with the same row
 * layout. Its count and rows come from the list kept in this adapter rather than from
 * ArrayAdapter's storage.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.ShopModel;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

/**
 * Spinner over shops, showing each shop name. The list lives in this class and is not handed to
 * the ArrayAdapter superclass.
 */
public class ShopSpinnerAdapter extends ArrayAdapter<ShopModel> {

    private ArrayList<ShopModel> shopModelArrayList;
    private LayoutInflater layoutInflater;
    private int resource;

    /**
     * Required because ArrayAdapter was built without items; otherwise the count would be zero and
     * no shop would show.
     */
    @Override
    public int getCount() {
        return shopModelArrayList.size();
    }

    public ShopSpinnerAdapter(@NonNull Context context, int resource, ArrayList<ShopModel> shopModelArrayList) {
        super(context, resource);
        this.resource = resource;
        this.shopModelArrayList = shopModelArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    /**
     * Builds a new row each time instead of reusing convertView; the layout given as resource must
     * contain tv_name.
     */
    private View getCustomView(int position, ViewGroup parent) {
        View view = layoutInflater.inflate(resource, parent, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(shopModelArrayList.get(position).getShop_name());
        return view;
    }
}
