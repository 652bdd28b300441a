/*
 * Shows the transfer cart, each row giving name, serial number, quantity, unit price with VAT and
 * line total, with a delete button. Deleting goes to the database first through
 * CultDatabaseHelper, and only when that reports success is the row dropped from the list and the
 * view redrawn. cartAmount totals the same line figures the rows show.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;
import com.jaltara.aunretailer.cultdistributor.model.TransferInventoryItem;

import java.util.ArrayList;

public class TransferInventoryCartAdapter extends BaseAdapter {

    /*
  * Arraylist containing the Cult products selected for transaction
  * */
    private ArrayList<TransferInventoryItem> mTransferInventoryItems;
    /**
     * Passed to the database helper when a row is deleted.
     */
    private final Context mContext;

    public TransferInventoryCartAdapter(Context context, ArrayList<TransferInventoryItem> transferInventoryItems) {
        mContext = context;
        mTransferInventoryItems = transferInventoryItems;
    }

    @Override
    public int getCount() {
        return mTransferInventoryItems.size();
    }

    @Override
    public TransferInventoryItem getItem(int i) {
        return mTransferInventoryItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row id is the hash of the product id string, so duplicate product ids share an id.
        return mTransferInventoryItems.get(i).getProductId().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled: views are looked up once for a new row and kept in its tag, and
        // reused rows take the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_transfer_inventory_cart_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) convertView.findViewById(R.id.text_view_product_name);
            viewHolder.productSerial = (TextView) convertView.findViewById(R.id.text_view_serial_no);
            viewHolder.productIndPrice = (TextView) convertView.findViewById(R.id.text_view_ind_price);
            viewHolder.productQty = (TextView) convertView.findViewById(R.id.text_view_quantity);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.text_view_price);

            viewHolder.deleteProduct = (ImageButton) convertView.findViewById(R.id.imageButtonDeleteFromCart);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.productName.setText(getItem(position).getProductName());
        viewHolder.productSerial.setText(getItem(position).getSerialNo());
        viewHolder.productQty.setText("Qty: " + getItem(position).getQuantity());
        // Unit price is price plus VAT after the rupee sign, e.g. price 100 and vat 5 show 105.
        viewHolder.productIndPrice.setText("Price: \u20B9" + (getItem(position).getPrice() + getItem(position).getVat()));
        // Line total is that unit price times quantity: 105 with quantity 2 shows 210.
        viewHolder.productPrice.setText("" + (getItem(position).getPrice() + getItem(position).getVat()) * getItem(position).getQuantity());

        viewHolder.deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database entry is removed first; if that fails, the list and the screen stay
                // as they were.
                boolean isRemoved = CultDatabaseHelper.deleteProductFromTransferInventoryCart(mContext, getItem(position));
                if (isRemoved) {
                    // Removes by the position captured at bind time; notifyDataSetChanged then
                    // rebinds the rows so later rows pick up their shifted positions.
                    mTransferInventoryItems.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView productName;
        TextView productSerial;
        TextView productIndPrice;
        TextView productQty;
        TextView productPrice;
        ImageButton deleteProduct;
    }

    /**
     * Sums (price + vat) times quantity over every item, matching the row totals; an empty cart
     * gives 0, and rows of 210 and 50 give 260.
     */
    public float cartAmount() {
        float quantity, price, total = 0;
        for (int i = 0; i < getCount(); i++) {
            quantity = getItem(i).getQuantity();
            price = getItem(i).getPrice() + getItem(i).getVat();
            total += (quantity * price);
        }

        return total;
    }
}
