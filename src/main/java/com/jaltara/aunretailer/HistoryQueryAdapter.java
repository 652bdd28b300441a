/*
 * Shows a list of query-history entries in a RecyclerView and narrows it by request number.
 * historyQueryInfoArrayList keeps every entry, while historyQueryInfoArrayListForFilter is the
 * list that onBindViewHolder and getItemCount read; both start as the same list. getFilter
 * replaces the displayed list with the entries whose request number contains the typed text,
 * ignoring case, and an empty search restores the full list. A row hides its CIN and answer lines
 * when those values are empty.
 */
package com.jaltara.aunretailer;

import Classes.HistoryQueryInfo;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryQueryAdapter extends RecyclerView.Adapter<HistoryQueryAdapter.ViewHolder> implements Filterable {

    Context context;
    /**
     * The full list, which nothing here changes; every search runs against it, so a shorter query
     * can widen the results again.
     */
    ArrayList<HistoryQueryInfo> historyQueryInfoArrayList;
    /**
     * The list currently shown; publishResults swaps it, so row positions refer to it and not to
     * the full list.
     */
    ArrayList<HistoryQueryInfo> historyQueryInfoArrayListForFilter;


    public HistoryQueryAdapter(Context context, ArrayList<HistoryQueryInfo> historyQueryInfoArrayList) {
        this.context = context;
        this.historyQueryInfoArrayList = historyQueryInfoArrayList;
        // Holds the same reference as the full list until the first filter result is published.
        this.historyQueryInfoArrayListForFilter=historyQueryInfoArrayList;
    }

    @Override
    public HistoryQueryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.history_query_list, viewGroup, false);
        HistoryQueryAdapter.ViewHolder viewHolder = new HistoryQueryAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // position is bounded by getItemCount on the filtered list, so it must index that list;
        // indexing the full list would show the wrong entry after a search.
        final HistoryQueryInfo historyQueryInfo = (HistoryQueryInfo) historyQueryInfoArrayListForFilter.get(position);
        viewHolder.tv_reqNumber.setText(historyQueryInfo.getReqNo());
        viewHolder.tv_queryType.setText(historyQueryInfo.getQueryType());
        // Visibility is set in both branches because holders are reused: a row hidden for an empty
        // CIN would otherwise stay hidden when rebound to an entry that has one.
        if(historyQueryInfo.getCin()!=null && !historyQueryInfo.getCin().isEmpty()){
            viewHolder.tv_cinNumber.setVisibility(View.VISIBLE);
            viewHolder.tv_cinNumber.setText(historyQueryInfo.getCin());
        } else {
            viewHolder.tv_cinNumber.setVisibility(View.GONE);
        }
        viewHolder.tv_query.setText(historyQueryInfo.getQuery());
        // Query text gets the same fixed color on every bind.
        viewHolder.tv_query.setTextColor(Color.parseColor("#E97B58"));
        // An answer is shown only when it is non-null and non-empty, so an unanswered query has no
        // answer line.
        if(historyQueryInfo.getResponse()!=null && !historyQueryInfo.getResponse().isEmpty()){
            viewHolder.tv_answer.setVisibility(View.VISIBLE);
            viewHolder.tv_answer.setTextColor(Color.parseColor("#3EB67A"));
            viewHolder.tv_answer.setText(historyQueryInfo.getResponse());
        } else {
            viewHolder.tv_answer.setVisibility(View.GONE);
        }
        viewHolder.tv_date.setText(historyQueryInfo.getDate());

    }

    @Override
    public int getItemCount() {
        return historyQueryInfoArrayListForFilter.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_reqNumber;
        public TextView tv_queryType;
        public TextView tv_cinNumber;
        public TextView tv_query;
        public TextView tv_answer;
        public TextView tv_date;



        public ViewHolder(View itemView) {
            super(itemView);
            tv_reqNumber = (TextView) itemView.findViewById(R.id.rq_number_textview);
            tv_queryType = (TextView) itemView.findViewById(R.id.rq_type_textview);
            tv_cinNumber = (TextView) itemView.findViewById(R.id.cin_textview);
            tv_query = (TextView) itemView.findViewById(R.id.query_textview);
            tv_answer = (TextView) itemView.findViewById(R.id.answer_textview);
            tv_date = (TextView) itemView.findViewById(R.id.date_textview);



        }
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the unchecked cast holds because
                // performFiltering stores an ArrayList<HistoryQueryInfo> on both paths.
                historyQueryInfoArrayListForFilter = (ArrayList<HistoryQueryInfo>) results.values;
                notifyDataSetChanged();
            }

            // Runs on the Filter's worker thread and starts from the full list each time.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<HistoryQueryInfo> filteredArrayList= historyQueryInfoArrayList;

                // Trimmed and lowercased once, e.g. "  RQ12 " becomes "rq12", which matches
                // request numbers "Rq123" and "xrq12".
                CharSequence charString = constraint.toString().trim().toLowerCase();

                ArrayList<HistoryQueryInfo> addFriendsInfoArrayList = new ArrayList<HistoryQueryInfo>();

                if (charString.length() > 0) {

                    for(int i = 0; i < filteredArrayList.size(); i++){
                        // A substring match on the lowercased request number; the full list's
                        // order is kept.
                        if (filteredArrayList.get(i).getReqNo().toLowerCase().contains(charString.toString())){
                            addFriendsInfoArrayList.add(filteredArrayList.get(i));
                        }
                    }
                } else {
                    // An empty or all-space query returns the full list itself, not a copy.
                    addFriendsInfoArrayList = filteredArrayList;
                }
                filterResults.count = addFriendsInfoArrayList.size();
                filterResults.values = addFriendsInfoArrayList;

                return filterResults;
            }
        };
        return filter;
    }
}
