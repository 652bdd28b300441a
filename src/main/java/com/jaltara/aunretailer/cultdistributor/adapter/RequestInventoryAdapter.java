/*
 * Shows products that can be requested, each with a quantity stepper and an add-to-cart button.
 * Quantities live in a list parallel to the items, starting at 1, and the plus and minus controls
 * update that list and the shown text. When the cart button is pressed, the current quantity is
 * written into the item and passed to the registered CustomButtonListener. The adapter does no
 * cart work itself.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.model.RequestInventoryItem;

import java.util.ArrayList;

public class RequestInventoryAdapter extends BaseAdapter {
    /**
     * One quantity per item, at the same index, so it must stay the same length as the item list.
     */
    private final ArrayList<Integer> listQuantity;
    /**
     * Stays null until setCustomButtonListner is called, and cart clicks are ignored while it is
     * null.
     */
    private CustomButtonListener customListner;

    /**
     * Listener for the add-to-cart button
     */
    public interface CustomButtonListener {
        public void onButtonClickListner(int position, RequestInventoryItem item);
    }

    /**
     * Setting the listener
     */
    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customListner = listener;
    }

    private Context mContext;
    ArrayList<RequestInventoryItem> mRequestInventoryItemArrayList;

    public RequestInventoryAdapter(Context context, ArrayList<RequestInventoryItem> requestInventoryItemArrayList) {
        mContext = context;
        this.mRequestInventoryItemArrayList = requestInventoryItemArrayList;
        listQuantity = new ArrayList<>();
        // Every item starts with quantity 1, the lowest value the minus control allows.
        for (int i = 0; i < requestInventoryItemArrayList.size(); i++) {
            listQuantity.add(1);
        }
    }

    @Override
    public int getCount() {
        return mRequestInventoryItemArrayList.size();
    }

    @Override
    public RequestInventoryItem getItem(int i) {
        return mRequestInventoryItemArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mRequestInventoryItemArrayList.get(i).getProductId().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.adapter_request_inventory_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) convertView.findViewById(R.id.text_view_product_name);
            viewHolder.productId = (TextView) convertView.findViewById(R.id.text_view_product_id);
            viewHolder.productQuantity = (TextView) convertView.findViewById(R.id.text_view_product_quantity);
            viewHolder.productMOP = (TextView) convertView.findViewById(R.id.text_view_product_mop);
            viewHolder.productMRP = (TextView) convertView.findViewById(R.id.text_view_product_mrp);
            viewHolder.imageButtonMinus = (ImageButton) convertView.findViewById(R.id.imageBtn_minus);
            viewHolder.imageButtonPlus = (ImageButton) convertView.findViewById(R.id.imageBtn_plus);
            viewHolder.imageButtonCart = (ImageButton) convertView.findViewById(R.id.imageBtn_add_to_cart);
            viewHolder.plus = (LinearLayout) convertView.findViewById(R.id.linear_layout_plus);
            viewHolder.minus = (LinearLayout) convertView.findViewById(R.id.linear_layout_minus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(getItem(position).getName());
        viewHolder.productId.setText(getItem(position).getProductId());
        // The shown quantity comes from the parallel list, not the item, so values set with the
        // stepper survive scrolling and recycling.
        viewHolder.productQuantity.setText("" + listQuantity.get(position));
        viewHolder.productMOP.setText("Rs. " + getItem(position).getMop());
        viewHolder.productMRP.setText("Rs. " + getItem(position).getMrp());

        // A final copy lets the click listeners reach this row's views.
        final ViewHolder holder = viewHolder;

        //changes quantity
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current value is parsed back from the displayed text, so that text must
                // always hold a plain integer.
                int quantity = Integer.parseInt(holder.productQuantity.getText().toString());
                quantity--;
                Log.d("quantity", "" + quantity);
                // The result is kept only if it stays at least 1. For example, 3 becomes 2 and is
                // stored, while 1 would become 0, so the toast is shown and 1 remains.
                if (quantity > 0) {
                    holder.productQuantity.setText("" + quantity);
                    listQuantity.set(position, quantity);
                } else {
                    Toast.makeText(mContext, "Minimum quantity is 1", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper limit, so each tap adds one: 1 becomes 2, then 3.
                int quantity = Integer.parseInt(holder.productQuantity.getText().toString());
                quantity++;
                Log.d("quantity", "" + quantity);
                listQuantity.set(position, quantity);

                holder.productQuantity.setText("" + quantity);
            }
        });
        //cart button
        viewHolder.imageButtonCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    Log.d("selected quantity", "" + listQuantity.get(position));
                    RequestInventoryItem requestInventoryItem = getItem(position);
                    // The chosen quantity is written into the shared item object before the
                    // callback, so the listener receives an item that already carries it.
                    requestInventoryItem.setQuantity(listQuantity.get(position));
                    customListner.onButtonClickListner(position, requestInventoryItem);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView productName, productMRP, productId;
        TextView productQuantity;
        TextView productMOP;
        ImageButton imageButtonMinus;
        ImageButton imageButtonPlus;
        ImageButton imageButtonCart;
        LinearLayout plus, minus;
    }
}
