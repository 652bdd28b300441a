/*
 * Lists the items of the active inventory, each with a quantity picker and an add-to-cart button.
 * A parallel list holds the quantity chosen for each position, starting at 1, and the plus and
 * minus controls keep that choice between 1 and the item's own quantity, which serves as its
 * stock. On add-to-cart the chosen quantity is put into the item while the listener set through
 * setCustomButtonListner runs, then the stock is put back. The quantity list is sized once in the
 * constructor, so it lines up with positions only while the item list keeps the same length and
 * order.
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
import com.jaltara.aunretailer.cultdistributor.model.TransferInventoryItem;

import java.util.ArrayList;

public class TransferInventoryAdapter extends BaseAdapter {

    /*
    * List containing the selectedQuantity by user
    * */
    private final ArrayList<Integer> listQuantity;
    /*
    * Interface to define button click
    * */
    private CustomButtonListener customListner;

    /**
     * Needed to show the toasts for the quantity limits.
     */
    private Context mContext;

    public interface CustomButtonListener {
        public void onButtonClickListner(int position, TransferInventoryItem transferInventoryItem);
    }

    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customListner = listener;
    }

    /*
    * List containing all the products from active inventory
    * */
    ArrayList<TransferInventoryItem> mTransferInventoryItems;

    public TransferInventoryAdapter(Context context, ArrayList<TransferInventoryItem> transferInventoryItems) {
        mContext = context;
        mTransferInventoryItems = transferInventoryItems;

        /*
        * Set all the quantities by default to 1
        * */
        listQuantity = new ArrayList<>();
        // One entry per item present at construction; an empty item list leaves this empty too.
        for (int count = 0; count < transferInventoryItems.size(); count++) {
            listQuantity.add(1);
        }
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
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_transfer_inventory_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) convertView.findViewById(R.id.text_view_product_name);
            viewHolder.productId = (TextView) convertView.findViewById(R.id.text_view_product_id);
            viewHolder.productQuantity = (TextView) convertView.findViewById(R.id.text_view_product_quantity);
            viewHolder.vat = (TextView) convertView.findViewById(R.id.text_view_vat);

            viewHolder.imageButtonMinus = (ImageButton) convertView.findViewById(R.id.imageBtn_minus);
            viewHolder.imageButtonPlus = (ImageButton) convertView.findViewById(R.id.imageBtn_plus);
            viewHolder.imageButtonCart = (ImageButton) convertView.findViewById(R.id.imageBtn_add_to_cart);

            viewHolder.plus = (LinearLayout) convertView.findViewById(R.id.linear_layout_plus);
            viewHolder.minus = (LinearLayout) convertView.findViewById(R.id.linear_layout_minus);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final copy so the click listeners below can reach the views of the holder bound at this
        // moment.
        final ViewHolder holder = viewHolder;

        viewHolder.productName.setText(getItem(position).getProductName());
        viewHolder.productId.setText(getItem(position).getProductId());
        // The shown quantity comes from listQuantity, so a recycled row shows this position's
        // choice rather than the one its previous position had.
        viewHolder.productQuantity.setText("" + listQuantity.get(position));
        // Shown price is vat plus price per unit, e.g. price 100 and vat 5 show "Price: 105.0".
        viewHolder.vat.setText("Price: " + Float.toString(getItem(position).getVat() + getItem(position).getPrice()));

        // The item's current quantity is the upper limit for the picker, read once at bind time.
        final int maxQuantity = getItem(position).getQuantity();

        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works from the number on screen rather than from listQuantity; e.g. a shown 1
                // becomes 0, which fails the check below, so 1 stays and a toast explains the
                // minimum.
                int quantity = Integer.parseInt(holder.productQuantity.getText().toString());
                --quantity;
                Log.d("quantity", "" + quantity);
                if (quantity > 0) {
                    holder.productQuantity.setText("" + quantity);
                    // Stored back by position so the choice survives scrolling and is what the
                    // cart button sends.
                    listQuantity.set(position, quantity);
                } else {
                    Toast.makeText(mContext, "Minimum quantity is 1", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.parseInt(holder.productQuantity.getText().toString());
                ++quantity;
                Log.d("quantity", "" + quantity);
                // E.g. with stock 3 and 3 on screen, the next tap gives 4, so 3 is stored, the
                // text stays at 3 and a toast names the maximum.
                if (quantity > maxQuantity) {
                    listQuantity.set(position, maxQuantity);
                    Toast.makeText(mContext, "Maximum quantity is " + maxQuantity, Toast.LENGTH_SHORT).show();
                } else {
                    holder.productQuantity.setText("" + quantity);
                    listQuantity.set(position, quantity);
                }
            }
        });

        viewHolder.imageButtonCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap neither logs nor changes the item.
                if (null != customListner) {
                    Log.d("selected quantity", "" + listQuantity.get(position));
                    TransferInventoryItem transferInventoryItem = getItem(position);
                    // The chosen quantity is written into the item itself before it is passed on,
                    // so the listener receives the amount selected on this row. The stock is put
                    // back after, so the row keeps its limit.
                    int stock = transferInventoryItem.getQuantity();
                    transferInventoryItem.setQuantity(listQuantity.get(position));
                    customListner.onButtonClickListner(position, transferInventoryItem);
                    transferInventoryItem.setQuantity(stock);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView productName;
        TextView productId;
        TextView productQuantity;
        TextView vat;

        ImageButton imageButtonMinus;
        ImageButton imageButtonPlus;

        ImageButton imageButtonCart;

        LinearLayout plus;
        LinearLayout minus;
    }
}
