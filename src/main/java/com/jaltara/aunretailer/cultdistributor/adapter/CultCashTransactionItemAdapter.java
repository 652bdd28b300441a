/*
 * Binds a list of cash transactions to rows that show the amount, description, transaction id and
 * date. Each row is inflated once and its text views are cached in a ViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. The amount is coloured by order type. For
 * inventory transactions, the row also shows invoice and delivery-challan links that open
 * WebviewActivity with a document path and title. When a path is blank, the link shows a short
 * "Not available" toast instead.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.activity.WebviewActivity;
import com.jaltara.aunretailer.cultdistributor.model.TransactionItem;

import java.util.ArrayList;

public class CultCashTransactionItemAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed in, so every count, item and id lookup reads the caller's list
     * directly.
     */
    private ArrayList<TransactionItem> mTransactionItems;
    private final Context mContext;

    public CultCashTransactionItemAdapter(Context context, ArrayList<TransactionItem> transactionItems) {
        mContext = context;
        mTransactionItems = transactionItems;
    }

    @Override
    public int getCount() {
        return mTransactionItems.size();
    }

    @Override
    public TransactionItem getItem(int i) {
        return mTransactionItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the transaction id as the row id, so rows are identified by transaction rather than
        // by position.
        return mTransactionItems.get(i).getTransactionId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its views are looked up once and cached in the tag for later binds.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.transaction_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.transactionId = (TextView) convertView.findViewById(R.id.textview_transaction_id);
            viewHolder.transactionAmount = (TextView) convertView.findViewById(R.id.text_view_amount);
            viewHolder.transactionName = (TextView) convertView.findViewById(R.id.textview_transaction_name);
            viewHolder.transactionDate = (TextView) convertView.findViewById(R.id.textview_transaction_date);
            viewHolder.invoice = (TextView) convertView.findViewById(R.id.text_view_invoice);
            viewHolder.deliveryChallan = (TextView) convertView.findViewById(R.id.text_view_delivery_challan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Shows a currency sign, a space and the float from Float.toString, so a changed amount of
        // 250 reads as "₹ 250.0".
        viewHolder.transactionAmount.setText("\u20b9 "+ Float.toString(getItem(position).getChangedAmount()));
        // Only the exact strings "Credit" and "Debit" set a colour: green for credit, red for
        // debit.
        if (getItem(position).getOrderType().equals("Credit")) {
            viewHolder.transactionAmount.setTextColor(Color.parseColor("#588b21"));
        } else if (getItem(position).getOrderType().equals("Debit")) {
            viewHolder.transactionAmount.setTextColor(Color.parseColor("#f21111"));
        }
        viewHolder.transactionName.setText(getItem(position).getDescription());
        viewHolder.transactionId.setText("Transaction Id:" + getItem(position).getTransactionId());
        viewHolder.transactionDate.setText(getItem(position).getDate());
        // Both document links appear only for inventory transactions, and fresh click listeners
        // are attached on every bind so a recycled row opens the documents of its current
        // position.
        if (getItem(position).isInventory_transaction()) {
            viewHolder.invoice.setVisibility(View.VISIBLE);
            viewHolder.deliveryChallan.setVisibility(View.VISIBLE);
            viewHolder.invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A path counts as available only if it is non-null, non-empty and not the
                    // literal text "null".
                    if (getItem(position).getInvoicePath() != null && getItem(position).getInvoicePath().length() > 0
                            && !getItem(position).getInvoicePath().equals("null")){
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("path", getItem(position).getInvoicePath());
                        intent.putExtra("title", "Invoice");
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            viewHolder.deliveryChallan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItem(position).getDeliveryChallanPath() != null && getItem(position).getDeliveryChallanPath().length() > 0
                            && !getItem(position).getDeliveryChallanPath().equals("null")){
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("path", getItem(position).getDeliveryChallanPath());
                        intent.putExtra("title", "Delivery Challan");
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // GONE removes the links from the layout, so non-inventory rows take no space for
            // them.
            viewHolder.invoice.setVisibility(View.GONE);
            viewHolder.deliveryChallan.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the six text views found in a row so rebinding does not call findViewById again.
     */
    class ViewHolder {
        TextView transactionId, transactionAmount, transactionName, transactionDate, invoice, deliveryChallan;
    }
}
