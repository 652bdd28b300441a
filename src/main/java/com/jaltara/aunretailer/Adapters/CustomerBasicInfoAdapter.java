/*
 * Shows pending customers in a RecyclerView, one row per PendingCustomerInfo, with name, mobile
 * number, brand, model and time-ago text. Each row's edit button starts CustomerEditDetail with
 * the clicked customer as the "object" extra. The constructor's isBasicInfo flag decides whether
 * the tag extra is added as well. The list is held by reference and is never replaced here.
 */
package com.jaltara.aunretailer.Adapters;

import Classes.PendingCustomerInfo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltara.aunretailer.CustomerEditDetail;
import com.jaltara.aunretailer.R;

import java.util.List;

/**
 * Pending-customer rows. The edit button opens CustomerEditDetail when isBasicInfo is true,
 * otherwise the same screen with the tag too.
 */
public class CustomerBasicInfoAdapter extends RecyclerView.Adapter<CustomerBasicInfoAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<PendingCustomerInfo> pendingCustomerInfoList;
    private boolean isBasicInfo;
    private Context context;
    private String tag;

    // data is passed into the constructor
    public CustomerBasicInfoAdapter(Context context, List<PendingCustomerInfo> pendingCustomerInfoList, boolean isBasicInfo, String tag) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.pendingCustomerInfoList = pendingCustomerInfoList;
        this.isBasicInfo = isBasicInfo;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.customer_basic_detail_row_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The click listener is attached once per holder, not on every bind. It must therefore
        // read the row's current position when clicked instead of capturing the position it was
        // bound at.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION while the row is being removed or the
                // data is waiting for a layout pass. Using that value as a list index would throw,
                // so the click is ignored.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PendingCustomerInfo pendingCustomerInfo = pendingCustomerInfoList.get(viewHolder.getAdapterPosition());
                if (isBasicInfo) {
                    // putExtra with an object compiles only if PendingCustomerInfo is Serializable
                    // or Parcelable, so the whole record travels inside the intent.
                    context.startActivity(new Intent(context, CustomerEditDetail.class).putExtra("object", pendingCustomerInfo));
                } else {
                    // The invoice list also passes the adapter's tag, under the key "tag", which CustomerEditDetail does not read.
                    context.startActivity(new Intent(context, CustomerEditDetail.class).putExtra("object", pendingCustomerInfo).putExtra("tag", tag));
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every field is rewritten on each bind, so a recycled row never keeps values from the
        // customer it showed before.
        PendingCustomerInfo pendingCustomerInfo = pendingCustomerInfoList.get(position);
        holder.tvCustomerName.setText(pendingCustomerInfo.getCustomerName());
        holder.tvMobileNo.setText(pendingCustomerInfo.getMobileNo());
        holder.tvBrand.setText(pendingCustomerInfo.getBrand());
        holder.tvModel.setText(pendingCustomerInfo.getModel());
        holder.tvTime.setText(pendingCustomerInfo.getTimeAgo());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return pendingCustomerInfoList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCustomerName;
        public TextView tvMobileNo;
        public TextView tvBrand;
        public TextView tvModel;
        public TextView tvTime;
        public Button editBtn;

        /**
         * Each view is looked up once, when the holder is created. The ids must exist in
         * customer_basic_detail_row_layout, or the fields are null and binding fails.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.customer_name);
            tvMobileNo = itemView.findViewById(R.id.mobile_no);
            tvModel = itemView.findViewById(R.id.model);
            tvTime = itemView.findViewById(R.id.time);
            tvBrand = itemView.findViewById(R.id.brand);
            editBtn = itemView.findViewById(R.id.edit_button);
        }
    }

}
