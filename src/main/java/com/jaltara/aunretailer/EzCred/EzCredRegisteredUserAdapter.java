/*
 * Shows a list of registered retailers in a RecyclerView, one row per retailer, filled from that
 * retailer's first owner. onCreateViewHolder inflates a row and caches its views in MyViewHolder.
 * onBindViewHolder then writes name, mobile and email into them. For a pending retailer, the Edit
 * button opens EzCredRetailerRegistrationActivity with that retailer model attached.
 */
package com.jaltara.aunretailer.EzCred;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class EzCredRegisteredUserAdapter extends RecyclerView.Adapter<EzCredRegisteredUserAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear at the next
     * bind once the adapter is notified.
     */
    private ArrayList<EzCredRetailerModel> mEzCredRetailerModels;

    public EzCredRegisteredUserAdapter(Context context, ArrayList<EzCredRetailerModel> ezCredRetailerModels) {
        this.mContext = context;
        this.mEzCredRetailerModels = ezCredRetailerModels;
    }

    @Override
    public int getItemCount() {
        return mEzCredRetailerModels.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        EzCredRetailerModel ezCredRetailerModel = mEzCredRetailerModels.get(position);
        // Every row reads only the first owner.
        EzCredOwnerModel ezCredOwnerModel = ezCredRetailerModel.getOwner1();
        String middleName = ezCredOwnerModel.getMiddleName();
        // The three parts are always joined with two spaces, so a missing middle name gives a
        // double space: first "F", middle null, last "L" shows "F  L".
        holder.tv_name.setText(ezCredOwnerModel.getFirstName() + " " + (middleName == null ? "" : middleName) + " " + ezCredOwnerModel.getLastName());
        holder.tv_mobile.setText(ezCredOwnerModel.getMobile());
        holder.tv_email.setText(ezCredOwnerModel.getEmail());
        // Visibility is set in both branches because holders are recycled; a button left visible
        // by a pending row would otherwise show on a non-pending one.
        if(ezCredRetailerModel.isPending()) {
            holder.buttonEditDetails.setVisibility(View.VISIBLE);
            // The lambda captures this bind's retailer, and each pending rebind replaces the
            // listener. A hidden button cannot be clicked, so an old listener on a recycled holder
            // does nothing.
            holder.buttonEditDetails.setOnClickListener((view) -> {
                Intent intent = new Intent(mContext, EzCredRetailerRegistrationActivity.class);
                // The model goes under the key "retailer", so any code reading it back must use
                // that exact key.
                intent.putExtra("retailer", ezCredRetailerModel);
                mContext.startActivity(intent);
            });
        }
        else
            holder.buttonEditDetails.setVisibility(View.GONE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = mInflater.inflate(R.layout.ezcred_registered_user_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up each row's views once, so binding does not repeat findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_date, tv_role, tv_email, tv_mobile;
        Button buttonEditDetails;

        MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_reg_name);
            tv_date = view.findViewById(R.id.tv_reg_date);
            tv_role = view.findViewById(R.id.tv_reg_role);
            tv_email = view.findViewById(R.id.tv_reg_email);
            tv_mobile = view.findViewById(R.id.tv_reg_mobile);
            buttonEditDetails = view.findViewById(R.id.buttonEditDetails);
        }
    }
}
