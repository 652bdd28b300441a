/*
 * Feeds a RecyclerView with StockInfo records, one row per shop, inflated from the
 * stock_asm_query_list layout. The nested ViewHolder finds five TextViews, the shop name plus four
 * stock values, once per created row. onBindViewHolder copies the five getters of the record at
 * that position into them, each getter paired with exactly one view id.
 */
package com.jaltara.aunretailer.CompititionSalesZone.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltara.aunretailer.CompititionSalesZone.Objects.StockInfo;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class StockAapter extends RecyclerView.Adapter<StockAapter.ViewHolder> {

    Context context;
    /**
     * Held as passed in; its size is the row count, so an empty list shows no rows.
     */
    ArrayList<StockInfo> stockInfoArrayList;

    public StockAapter(Context context, ArrayList<StockInfo> stockInfoArrayList) {
        this.context=context;
        this.stockInfoArrayList=stockInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.stock_asm_query_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // All five values are set on every bind; otherwise a reused row would keep showing the
        // previous shop's numbers.
        StockInfo stockInfo=stockInfoArrayList.get(i);

        viewHolder.tv_shopName.setText(stockInfo.getShopName());
        viewHolder.tv_1s.setText(stockInfo.getLeEco1s());
        viewHolder.tv_1sEco.setText(stockInfo.getLeEco1sEco());
        viewHolder.tv_Le2.setText(stockInfo.getLeEcoLe2());
        viewHolder.tv_LeMax2.setText(stockInfo.getLeEcoLeMax2());
    }

    @Override
    public int getItemCount() {
        return stockInfoArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_shopName;
        public TextView tv_1s;
        public TextView tv_1sEco;
        public TextView tv_Le2;
        public TextView tv_LeMax2;

        public ViewHolder(final View itemView) {
            super(itemView);
            // These ids must exist in the inflated layout, or findViewById returns null and the
            // matching setText in onBindViewHolder fails.
            tv_shopName=(TextView)itemView.findViewById(R.id.shop_name_textview);
            tv_1s=(TextView)itemView.findViewById(R.id.leeco_1s_textview);
            tv_1sEco=(TextView)itemView.findViewById(R.id.leeco_1sEco_textview);
            tv_Le2=(TextView)itemView.findViewById(R.id.leeco_Le2_textview);
            tv_LeMax2=(TextView)itemView.findViewById(R.id.leeco_LeMax2_textview);

        }
    }



}
