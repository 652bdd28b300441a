/*
 * Feeds a RecyclerView with MTDInfo records, one row per record, inflated from the same
 * ftd_asm_query_list layout the FTD list uses, so both lists share row ids. The nested ViewHolder
 * caches the shop name, target and achievement TextViews when a row is created. onBindViewHolder
 * fills them from the record at the row's position.
 */
package com.jaltara.aunretailer.CompititionSalesZone.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltara.aunretailer.CompititionSalesZone.Objects.MTDInfo;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class MTDAapter extends RecyclerView.Adapter<MTDAapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference. getItemCount returns its size directly, so it must not be null.
     */
    ArrayList<MTDInfo> mtdInfoArrayList;

    public MTDAapter(Context context, ArrayList<MTDInfo> mtdInfoArrayList) {
        this.context=context;
        this.mtdInfoArrayList=mtdInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ftd_asm_query_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // i runs from 0 to getItemCount() minus 1, so with three records, positions 0, 1 and 2 map
        // to list entries 0, 1 and 2.
        MTDInfo mtdInfo=mtdInfoArrayList.get(i);

        viewHolder.tv_shopName.setText(mtdInfo.getShopName());
        viewHolder.tv_target.setText(mtdInfo.getTarget());
        viewHolder.tv_achievement.setText(mtdInfo.getAchievement());
    }

    @Override
    public int getItemCount() {
        return mtdInfoArrayList.size();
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
