/*
 * Shows the items of an order, one row per item with its name, quantity, price and a running
 * label, using the same ViewHolder caching as the other list adapters. It reads directly from the
 * list it was given and has no click handling.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryItem;

import java.util.ArrayList;

public class OrderItemsAdapter extends BaseAdapter {
    private ArrayList<AcceptInventoryItem> mAcceptInventoryItems;

    public OrderItemsAdapter(ArrayList<AcceptInventoryItem> acceptInventoryItems) {
        mAcceptInventoryItems = acceptInventoryItems;
    }

    @Override
    public int getCount() {
        return mAcceptInventoryItems.size();
    }

    @Override
    public AcceptInventoryItem getItem(int i) {
        return mAcceptInventoryItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the product name's hashCode, so two items with the same name get the same
        // id.
        return mAcceptInventoryItems.get(i).getProductName().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        OrderItemsAdapter.ViewHolder viewHolder = null;
        // Views are looked up only when a new row is inflated. Recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.adapter_order_items_item, viewGroup, false);
            viewHolder = new OrderItemsAdapter.ViewHolder();
            viewHolder.price = (TextView) convertView.findViewById(R.id.text_view_price);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_view_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.text_view_quantity);
            viewHolder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderItemsAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.price.setText(String.valueOf(getItem(position).getPrice()));
        viewHolder.name.setText(getItem(position).getProductName());
        viewHolder.quantity.setText(String.valueOf(getItem(position).getProductQty()));
        // The label counts from one, so position 0 shows "Item-1" and position 4 shows "Item-5".
        viewHolder.text_count.setText("Item-"+(position+1));


        return convertView;
    }

    class ViewHolder {
        TextView name, quantity, price, text_count;
    }
}
