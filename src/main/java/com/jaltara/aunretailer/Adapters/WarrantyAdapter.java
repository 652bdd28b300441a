/*
 * Turns a list of WarrantyModel records into labelled rows of layout_warranty and passes a tapped
 * row's model to the OnWarrantyListener given at construction. Row views are recycled through a
 * ViewHolder stored in the view tag. Name, email, mobile, IRN, amount and activation date are
 * always written. IMEI, invoice date and invoice number appear only when their value is longer
 * than four characters. Each of those three is hidden before it is checked, so a recycled row
 * cannot keep a value from an earlier record.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.WarrantyModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.interfaces.OnWarrantyListener;

import java.util.ArrayList;

public class WarrantyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WarrantyModel> warrantyModelArrayList;
    private OnWarrantyListener onWarrantyListener;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;

    public WarrantyAdapter(Context context, ArrayList<WarrantyModel> warrantyModelArrayList,
                           OnWarrantyListener callback) {
        this.context=context;
        this.warrantyModelArrayList = warrantyModelArrayList;
        this.onWarrantyListener = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return warrantyModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return warrantyModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.layout_warranty, viewGroup, false);

            viewHolder.tv_name = (TextView) view.findViewById(R.id.cust_name);
            viewHolder.tv_email = (TextView) view.findViewById(R.id.cust_email);
            viewHolder.tv_mobile = (TextView) view.findViewById(R.id.cust_mobile);
            viewHolder.tv_irn = (TextView) view.findViewById(R.id.cust_irn);
            viewHolder.tv_invoice_date = (TextView) view.findViewById(R.id.cust_inv_date);
            viewHolder.tv_invoice_no = (TextView) view.findViewById(R.id.cust_inv_no);
            viewHolder.tv_imei = (TextView) view.findViewById(R.id.cust_imei);
            viewHolder.tv_amount = (TextView) view.findViewById(R.id.cust_amount);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.cust_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null entry skips all the binding below, and the view is returned as it is.
        final WarrantyModel warrantyModel=warrantyModelArrayList.get(position);

        if(warrantyModel!=null) {
            viewHolder.tv_name.setText("Cutomer Name: " + warrantyModel.getName());
            viewHolder.tv_email.setText("Email: " + warrantyModel.getEmail());
            viewHolder.tv_mobile.setText("Mobile: " + warrantyModel.getMobile());
            viewHolder.tv_irn.setText("IRN: " + warrantyModel.getIrn());
            viewHolder.tv_amount.setText("Invoice Amount: " + warrantyModel.getAmount());
            viewHolder.tv_date.setText("Activation Date: " + warrantyModel.getActivation_date());

            // The view is hidden first and shown again only when the value passes the check.
            // Example: an IMEI of "1234" stays hidden, while "12345" is shown.
            viewHolder.tv_imei.setVisibility(View.GONE);
            String imei =warrantyModel.getImei();
            if(imei!=null && imei.length()>4){
                viewHolder.tv_imei.setVisibility(View.VISIBLE);
                viewHolder.tv_imei.setText("Imei: " + imei);
            }


            viewHolder.tv_invoice_date.setVisibility(View.GONE);
            String inv_date = warrantyModel.getInvoice_date();
            if(inv_date!=null && inv_date.length()>4){
                viewHolder.tv_invoice_date.setVisibility(View.VISIBLE);
                viewHolder.tv_invoice_date.setText("Invoice Date: " + inv_date);
            }

            viewHolder.tv_invoice_no.setVisibility(View.GONE);
            String iv_no = warrantyModel.getInvoice_no();
            if(iv_no!=null && iv_no.length()>4) {
                viewHolder.tv_invoice_no.setVisibility(View.VISIBLE);
                viewHolder.tv_invoice_no.setText("Invoice No: " + iv_no);
            }

            // A new listener is set on every bind and replaces the one from the row's earlier use,
            // so a tap reports the model of the position currently shown. With a null callback,
            // taps do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onWarrantyListener!=null)
                        onWarrantyListener.click(warrantyModel);
                }
            });
        }
        return view;
    }

    /**
     * Holds the nine text views of one row, filled once when the row is inflated.
     */
    private class ViewHolder {
        TextView tv_name, tv_email,tv_mobile,tv_irn,tv_imei,tv_invoice_date,tv_invoice_no,
                tv_amount,tv_date;
    }
}
