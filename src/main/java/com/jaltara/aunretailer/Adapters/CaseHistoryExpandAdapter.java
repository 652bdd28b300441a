/*
 * Feeds an ExpandableListView with case-history groups. Each group is a CinHistoryModel, and its
 * getHistoryModels list supplies the children, which are cast back to CinHistoryModel. A group
 * with more than one history entry is drawn as a count with a drop icon, while a group with one
 * entry or none shows its own date and query directly. Children show their date and, only when one
 * is present, their query. Both views reuse inflated rows through holders stored in the view tag,
 * so each bind sets every visibility it depends on.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.Models.CinHistoryModel;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class CaseHistoryExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<CinHistoryModel> cinHistoryModels;
    private LayoutInflater layoutInflater;

    public CaseHistoryExpandAdapter(Context context, ArrayList<CinHistoryModel> cinHistoryModels) {
        this.context = context;
        this.cinHistoryModels = cinHistoryModels;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return cinHistoryModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null history list on any group would throw here, so each group needs at least an empty
        // list.
        return cinHistoryModels.get(groupPosition).getHistoryModels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cinHistoryModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cinHistoryModels.get(groupPosition).getHistoryModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets id 0. Because hasStableIds returns false, the list view does not use
        // these ids to keep track of rows.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup holderGroup;
        if (convertView == null) {
            holderGroup = new HolderGroup();
            convertView = layoutInflater.inflate(R.layout.layout_case_history_group_view, parent, false);

            holderGroup.ll_case_count = (LinearLayout) convertView.findViewById(R.id.ll_case_count);
            holderGroup.ll_case_message = (LinearLayout) convertView.findViewById(R.id.ll_case_message);
            holderGroup.tv_case_date = (TextView) convertView.findViewById(R.id.tv_case_date);
            holderGroup.tv_case_count = (TextView) convertView.findViewById(R.id.tv_case_count);
            holderGroup.tv_case_message = (TextView) convertView.findViewById(R.id.tv_case_message);
            holderGroup.tv_case_status = (TextView) convertView.findViewById(R.id.tv_case_status);
            holderGroup.rl_case_date=(RelativeLayout)convertView.findViewById(R.id.rl_case_date);
            holderGroup.img_drop=(ImageView)convertView.findViewById(R.id.img_drop);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (HolderGroup) convertView.getTag();
        }

        CinHistoryModel cinHistoryModel = cinHistoryModels.get(groupPosition);
        if (cinHistoryModel != null) {
            // String concatenation turns a null status into the text "null" rather than leaving
            // the view empty.
            holderGroup.tv_case_status.setText("" + cinHistoryModel.getStatus());
            // These lines first reset the recycled view to the single-entry layout, so a row last
            // used for a multi-entry group does not keep its count and drop icon.
            holderGroup.ll_case_count.setVisibility(View.GONE);
            holderGroup.ll_case_message.setVisibility(View.VISIBLE);
            holderGroup.rl_case_date.setVisibility(View.VISIBLE);
            holderGroup.tv_case_date.setVisibility(View.VISIBLE);
            holderGroup.img_drop.setVisibility(View.GONE);

            // Example: with three history entries the row shows the count 3 and the drop icon and
            // hides the date and message. With one entry it shows the group's own date and query.
            if (cinHistoryModel.getHistoryModels().size() > 1) {
                holderGroup.img_drop.setVisibility(View.VISIBLE);
                holderGroup.ll_case_count.setVisibility(View.VISIBLE);
                holderGroup.ll_case_message.setVisibility(View.GONE);
                holderGroup.rl_case_date.setVisibility(View.VISIBLE);
                holderGroup.tv_case_date.setVisibility(View.GONE);
                holderGroup.tv_case_count.setText(""+cinHistoryModel.getHistoryModels().size());
            }else{
                holderGroup.tv_case_date.setText(""+cinHistoryModel.getDate());
                holderGroup.tv_case_message.setText(""+cinHistoryModel.getQuery());
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holderChild;
        if (convertView == null) {
            holderChild = new HolderChild();

            convertView = layoutInflater.inflate(R.layout.layout_case_history_child_view, parent, false);
            holderChild.ll_case_message=(LinearLayout)convertView.findViewById(R.id.ll_case_message);
            holderChild.tv_case_date=(TextView)convertView.findViewById(R.id.tv_case_date);
            holderChild.tv_case_message=(TextView)convertView.findViewById(R.id.tv_case_mesage);
            convertView.setTag(holderChild);
        } else {
            holderChild = (HolderChild) convertView.getTag();
        }

        // The child is cast to CinHistoryModel, so every entry in getHistoryModels must be of that
        // type or this line throws ClassCastException.
        CinHistoryModel cinHistoryModel=(CinHistoryModel)cinHistoryModels.get(groupPosition).getHistoryModels().get(childPosition);

        if(cinHistoryModel!=null){

            // The message row is hidden on every bind, so a recycled row whose previous child had
            // a query does not show it for a child whose query is empty or null.
            holderChild.ll_case_message.setVisibility(View.GONE);
            if(cinHistoryModel.getQuery()!=null&&cinHistoryModel.getQuery().length()>0){
                holderChild.ll_case_message.setVisibility(View.VISIBLE);
                holderChild.tv_case_message.setText(""+cinHistoryModel.getQuery());

            }
            holderChild.tv_case_date.setText(""+cinHistoryModel.getDate());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so tapping one produces no child click event.
        return false;
    }

    private class HolderGroup {
        LinearLayout ll_case_count, ll_case_message;
        TextView tv_case_date, tv_case_count, tv_case_message, tv_case_status;
        RelativeLayout rl_case_date;
        ImageView img_drop;
    }

    private class HolderChild {
        LinearLayout ll_case_message;
        TextView tv_case_date, tv_case_message;
    }
}
