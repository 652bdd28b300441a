/*
 * Feeds a RecyclerView with FTDInfo records, one row per record, each row inflated from the
 * ftd_asm_query_list layout. The nested ViewHolder finds the shop name, target and achievement
 * TextViews once, when a row is created. onBindViewHolder then copies one record's three strings
 * into them each time RecyclerView assigns that row to a position.
 */
package com.jaltara.aunretailer.CompititionSalesZone.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltara.aunretailer.CompititionSalesZone.Objects.FTDInfo;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class FTDAapter extends RecyclerView.Adapter<FTDAapter.ViewHolder> {

    Context context;
    /**
     * Stored as passed, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly. Later changes to that list show only after the RecyclerView is told to refresh.
     */
    ArrayList<FTDInfo> ftdInfoArrayList;

    public FTDAapter(Context context, ArrayList<FTDInfo> ftdInfoArrayList) {
        this.context=context;
        this.ftdInfoArrayList=ftdInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to itself; the parent is passed
        // only so the row's layout parameters resolve against it.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ftd_asm_query_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        FTDInfo ftdInfo=ftdInfoArrayList.get(i);

        viewHolder.tv_shopName.setText(ftdInfo.getShopName());
        viewHolder.tv_target.setText(ftdInfo.getTarget());
        viewHolder.tv_achievement.setText(ftdInfo.getAchievement());
    }

    @Override
    public int getItemCount() {
        return ftdInfoArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_shopName;
        public TextView tv_target;
        public TextView tv_achievement;

        public ViewHolder(final View itemView) {
            super(itemView);

            tv_shopName=(TextView)itemView.findViewById(R.id.shop_name_textview);
            tv_target=(TextView)itemView.findViewById(R.id.target_textview);
            tv_achievement=(TextView)itemView.findViewById(R.id.achievement_textview);

        }
    }



}
