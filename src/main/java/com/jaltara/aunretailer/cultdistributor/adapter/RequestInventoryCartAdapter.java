/*
 * Shows the items picked for a request as rows of name, product id and line total, and adds those
 * totals up for the whole cart. The adapter reads the list it was handed directly, so a caller
 * that changes that list must call notifyDataSetChanged to refresh the rows. Each row's delete
 * button only reports its position and item to the listener set through setCustomButtonListner;
 * taking the item out of the list is left to that listener.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.model.RequestInventoryItem;

import java.util.ArrayList;

public class RequestInventoryCartAdapter extends BaseAdapter {

    /*
  * Arraylist containing the Cult products selected for request
  * */
    private ArrayList<RequestInventoryItem> mRequestInventoryItemsArrayList;

    /*
    * Interface to define button click
    * */
    private CustomButtonListener customListner;

    private TextView mTextViewProductName;

    public interface CustomButtonListener {
        public void onButtonClickListner(int position, RequestInventoryItem product);
    }

    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customListner = listener;
    }

    public RequestInventoryCartAdapter(ArrayList<RequestInventoryItem> requestInventoryItemsArrayList) {
        mRequestInventoryItemsArrayList = requestInventoryItemsArrayList;
    }

    @Override
    public int getCount() {
        return mRequestInventoryItemsArrayList.size();
    }

    @Override
    public RequestInventoryItem getItem(int i) {
        return mRequestInventoryItemsArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row id is the hash of the product id string, so two items with the same product id share
        // an id.
        return mRequestInventoryItemsArrayList.get(i).getProductId().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Rows are recycled: a new row is inflated and its views looked up once and kept in the
        // tag, and a reused row takes that holder back from the tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_transfer_inventory_cart_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) convertView.findViewById(R.id.text_view_product_name);
            viewHolder.productSerial = (TextView) convertView.findViewById(R.id.text_view_serial_no);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.text_view_price);

            viewHolder.deleteProduct = (ImageButton) convertView.findViewById(R.id.imageButtonDeleteFromCart);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(getItem(position).getName());
        viewHolder.productSerial.setText(getItem(position).getProductId());
        // Line total is mop times quantity, e.g. mop 12.5 and quantity 3 show "37.5".
        viewHolder.productPrice.setText(Float.toString(getItem(position).getMop() * getItem(position).getQuantity()));

        // A new listener is set on every bind, so a recycled button reports the position it shows
        // now rather than the one it was first built for.
        viewHolder.deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (null != customListner) {
                    customListner.onButtonClickListner(position, getItem(position));
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView productName;
        TextView productSerial;
        TextView productPrice;
        ImageButton deleteProduct;
    }

    /**
     * Sums mop times quantity over every item, the same figures the rows show; an empty cart gives
     * 0, e.g. rows of 37.5 and 10 give 47.5.
     */
    public float cartAmount() {
        float quantity, total = 0;
        for (int i = 0; i < getCount(); i++) {
            quantity = getItem(i).getQuantity();
            total += (getItem(i).getMop() * quantity);
        }

        return total;
    }
}
