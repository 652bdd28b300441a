/*
 * Feeds a Spinner with distributor names, using one row layout for both the closed spinner and its
 * dropdown. The rows come from the list held in this adapter, so getCount and the view methods all
 * read that list rather than ArrayAdapter's own storage.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.DistributorModel;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

/**
 * Spinner over distributors, showing each name. The list lives in this class and is not handed to
 * the ArrayAdapter superclass.
 */
public class DistributerSpinnerAdapter extends ArrayAdapter<DistributorModel> {

    private ArrayList<DistributorModel> distributorModelArrayList;
    private LayoutInflater layoutInflater;
    private int resource;

    /**
     * This override is needed because the superclass was given no items; without it the spinner
     * would report zero rows.
     */
    @Override
    public int getCount() {
        return distributorModelArrayList.size();
    }

    public DistributerSpinnerAdapter(@NonNull Context context, int resource, ArrayList<DistributorModel> distributorModelArrayList) {
        // Only the context and layout go to ArrayAdapter, so its internal list stays empty and the
        // items here are never reached through it.
        super(context, resource);
        this.resource = resource;
        this.distributorModelArrayList = distributorModelArrayList;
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
     * Inflates a fresh row on every call, ignoring any recycled view, so the layout must contain
     * both tv_name and tv_des.
     */
    private View getCustomView(int position, ViewGroup parent) {
        View view = layoutInflater.inflate(resource, parent, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
        // A distributor has no description line.
        tv_des.setVisibility(View.GONE);
        tv_name.setText(distributorModelArrayList.get(position).getName());
        return view;
    }
}
