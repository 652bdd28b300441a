/*
 * Binds a list of TransactionDetails to rows of the transaction_log layout, reusing row views
 * through a ViewHolder kept in each view's tag. Each row shows the change amount with a rupee
 * sign, a red DR or green CR label with an up or down arrow depending on the debit flag, the
 * remark, the date and a balance line. The boolean given at construction decides how that balance
 * is shown: as the sum of the promo and transaction final balances, or as just one of them chosen
 * by the item's promo flag.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.TransactionDetails;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class TransactionItemAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<TransactionDetails> mTransactionItems;
    /**
     * Fixed at construction. When true, every row shows the combined balance and the item's promo
     * flag is ignored.
     */
    private boolean isAllFeild;

    public TransactionItemAdapter (Context context, ArrayList<TransactionDetails> mTransactionItems, boolean isAllFeild) {
        mContext = context;
        this.mTransactionItems = mTransactionItems;
        this.isAllFeild = isAllFeild;
    }

    @Override
    public int getCount() {
        return mTransactionItems.size();
    }

    @Override
    public TransactionDetails getItem(int position) {
        return mTransactionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TransactionItemAdapter.ViewHolder viewHolder;
        // A row is inflated and its child views looked up only when no recycled view is supplied.
        // Recycled rows get their cached lookups back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_log, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.debitCreditIcon = (ImageView) convertView.findViewById(R.id.debit_credit_icon);
            viewHolder.debitCreditText = (TextView) convertView.findViewById(R.id.debit_credit_textview);
            viewHolder.transactionAmount = (TextView) convertView.findViewById(R.id.text_view_amount);
            viewHolder.transactionName = (TextView) convertView.findViewById(R.id.textview_transaction_name);
            viewHolder.transactionDate = (TextView) convertView.findViewById(R.id.textview_transaction_date);
            viewHolder.balance = (TextView)convertView.findViewById(R.id.text_view_balance);


            // The else branch casts the tag straight back to ViewHolder, so every view handed back
            // to this adapter must have been created here.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TransactionItemAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.transactionAmount.setText("\u20B9" + " " +getItem(position).getChangeAmount());



        // One of the two branches always runs, so a recycled row never keeps the previous row's
        // label, colour or arrow.
        if ( getItem(position).isDebit()) {
            viewHolder.debitCreditText.setTextColor(Color.parseColor("#f21111"));
            viewHolder.debitCreditText.setText("DR");
            viewHolder.debitCreditIcon.setImageResource(R.drawable.transaction_up_arraow);
        } else if (!getItem(position).isDebit()) {
            viewHolder.debitCreditText.setTextColor(Color.parseColor("#588b21"));
            viewHolder.debitCreditText.setText("CR");
            viewHolder.debitCreditIcon.setImageResource(R.drawable.transaction_down_arrow);
        }

        viewHolder.transactionName.setText(getItem(position).getRemark());
        viewHolder.transactionDate.setText(getItem(position).getDate());

        if(isAllFeild){
            // Both balances are strings parsed as long, so a non-numeric value throws
            // NumberFormatException. Example: promo "150" and transaction "2350" show "balance : ₹
            // 2500".
            long allbalance = Long.parseLong(getItem(position).getPromoFinalBalance()) +  Long.parseLong(getItem(position).getTrancFinalBalance());
            viewHolder.balance.setText("balance : \u20B9" + " " + allbalance);
        }else {
            // Without the combined mode, the item's promo flag picks which single balance string
            // is shown unchanged.
            if (getItem(position).isPromo()) {
                viewHolder.balance.setText("balance : \u20B9" +" "+ getItem(position).getPromoFinalBalance());
            } else {
                viewHolder.balance.setText("balance : \u20B9" + " " +getItem(position).getTrancFinalBalance());
            }
        }


        return convertView;
    }

    /**
     * Caches the six child views of one row so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView debitCreditIcon;
        TextView debitCreditText;
        TextView transactionAmount;
        TextView transactionName;
        TextView transactionDate;
        TextView balance;
    }

}
