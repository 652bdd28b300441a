/*
 * Renders each shop as a row showing its name and retailer id, with a button and a background that
 * depend on verification state. Pressing the button opens EditShopActivity with that shop's
 * details. The adapter reads straight from the list it was given, so changes to that list appear
 * after notifyDataSetChanged.
 */
package com.jaltara.aunretailer;

import Classes.ShopData;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class VarifyShopsAdapter extends BaseAdapter {
    private Context context;
    private List<ShopData> shopList;

    public VarifyShopsAdapter(Context context, List<ShopData> shopList) {
        this.shopList = shopList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shopList.size();
    }

    /**
     * Rows are addressed only by position; no item object or stable id is offered.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.varify_shop_layout, parent, false);
        RelativeLayout rowLayout = (RelativeLayout) rowView.findViewById(R.id.row_layout);
        TextView shopName = (TextView) rowView.findViewById(R.id.shop_name);
        TextView subTitle = (TextView) rowView.findViewById(R.id.sub_title);
        Button varifyBtn = (Button) rowView.findViewById(R.id.varify_btn);
        shopName.setText(shopList.get(position).getShopName());
        subTitle.setText("Retailer Id : " + shopList.get(position).getShopCode());

        // Only verified rows get the Verified label; other rows keep the button text set in the
        // layout. The two states use different background colours.
        if(shopList.get(position).isVarified()) {
            varifyBtn.setText("Verified");
            rowLayout.setBackgroundColor(Color.parseColor("#3EB67A"));
        } else {
            rowLayout.setBackgroundColor(Color.parseColor("#E97B58"));
        }
        // position is final, so the listener reads the shop at this row's index when clicked.
        varifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields go under the same keys as the server's JSON, except the id, which is
                // passed as unique_id.
                Bundle bundle = new Bundle();
                bundle.putString("address1", shopList.get(position).getAddressLine1());
                bundle.putString("address2", shopList.get(position).getAddressLine2());
                bundle.putString("alternate_mobile", shopList.get(position).getAlternateMobNo());
                bundle.putString("shop_ani", shopList.get(position).getAniversaryDate());
                bundle.putString("email", shopList.get(position).getEmailId());
                bundle.putString("landmark", shopList.get(position).getLandmark());
                bundle.putString("mobile", shopList.get(position).getMobileNo());
                bundle.putString("dob", shopList.get(position).getOwnerDateOfBirth());
                bundle.putString("pincode", shopList.get(position).getPincode());
                bundle.putString("prop_name", shopList.get(position).getRetailerName());
                bundle.putString("retailerId", shopList.get(position).getShopCode());
                bundle.putString("store_name", shopList.get(position).getShopName());
                bundle.putString("city", shopList.get(position).getCity());
                bundle.putString("state", shopList.get(position).getState());
                bundle.putString("unique_id", shopList.get(position).getUniqueId());

                // Started from the context passed to the constructor, which VarifyShopActivity
                // sets to itself.
                context.startActivity(new Intent(context, EditShopActivity.class).putExtras(bundle));
            }
        });
        return rowView;
    }
}
