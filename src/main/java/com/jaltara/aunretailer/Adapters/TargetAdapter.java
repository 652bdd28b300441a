/*
 * Feeds a sticky-header list of points targets. Each PointsModel supplies a detail row in getView:
 * name or user id, achieved and target points, location, user type and store. The same model also
 * supplies the header data in getHeaderView: day, totals and formatted date. getHeaderId returns
 * the row's timestamp, so consecutive rows with the same timestamp sit under one header. Rows
 * whose is_click flag is set are drawn in blue and, when tapped, open TargetZoneActivity through
 * sendNextPage with the row's user id and type.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.AdminDashboard;
import com.jaltara.aunretailer.Activities.TargetZoneActivity;
import com.jaltara.aunretailer.Models.PointsModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TargetAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<PointsModel> pointsModelArrayList;

    public TargetAdapter(Context context, ArrayList<PointsModel> pointsModelArrayList) {
        this.context = context;
        this.pointsModelArrayList = pointsModelArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pointsModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return pointsModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled through the tag, so every visibility and text that varies by row is
        // reset below rather than carried over from the last use.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_target_details_inflate, parent, false);
            viewHolder.tv_details_user = (TextView) convertView.findViewById(R.id.tv_details_user);
            viewHolder.tv_details_earned_points = (TextView) convertView.findViewById(R.id.earned_points);
            viewHolder.tv_details_target_points = (TextView) convertView.findViewById(R.id.target_points);
            viewHolder.tv_details_city = (TextView) convertView.findViewById(R.id.tv_details_city);
            viewHolder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            viewHolder.ll_target_row = (LinearLayout) convertView.findViewById(R.id.ll_target_row);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.tv_user_type = (TextView) convertView.findViewById(R.id.tv_user_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PointsModel pointsModel = pointsModelArrayList.get(position);
        if (pointsModel != null) {
            String name = pointsModel.getName();
            if (name != null && name.length() > 0) {
                viewHolder.tv_details_user.setText(pointsModel.getName());
            } else {
                viewHolder.tv_details_user.setText(pointsModel.getUserid());
            }

            viewHolder.tv_details_earned_points.setText("" + pointsModel.getAchieve());
            viewHolder.tv_details_target_points.setText("" + pointsModel.getTarget());
            // These defaults undo what a previous row may have set: the type label is shown and
            // the store name is hidden.
            viewHolder.tv_user_type.setVisibility(View.VISIBLE);
            viewHolder.tv_store_name.setVisibility(View.GONE);
            String userType = pointsModel.getUserType();
            // A null or empty user type clears the city and type texts.
            if (userType != null && userType.length() > 0) {
                // Matching is a case-insensitive substring test. A type of "RSM" or "Zonal RSM"
                // shows the state in the city column and hides the type label.
                if (userType.toLowerCase().contains("rsm")) {
                    viewHolder.tv_details_city.setText("" + pointsModel.getState());
                    viewHolder.tv_user_type.setVisibility(View.GONE);
                } else {
                    String city = pointsModel.getCity();
                    // A city that is empty, or that contains the text "null" anywhere, is shown as
                    // "-".
                    if (city != null && city.length() > 0 && !city.contains("null")) {
                        viewHolder.tv_details_city.setText("" + pointsModel.getCity());
                    } else {
                        viewHolder.tv_details_city.setText("-");
                    }
                    // If CSA then show store name
                    if (userType.toLowerCase().contains("csa")) {
                        // For a CSA with store "S1", the row shows "(CSA)" and "(S1)". Without a
                        // store name, only the type label appears.
                        String store_name = pointsModel.getStore_name();
                        if (store_name != null && store_name.length() > 0) {
                            viewHolder.tv_store_name.setVisibility(View.VISIBLE);
                            viewHolder.tv_user_type.setText("(" + pointsModel.getUserType() + ")");
                            viewHolder.tv_store_name.setText("(" + store_name + ")");
                        } else {
                            viewHolder.tv_user_type.setText("(" + pointsModel.getUserType() + ")");
                        }
                    } else {
                        viewHolder.tv_user_type.setText("(" + pointsModel.getUserType() + ")");
                    }
                }
            } else {
                viewHolder.tv_details_city.setText("");
                viewHolder.tv_user_type.setText("");
            }

            // Rows that can't be clicked show "-" in place of the target and use black text.
            // Clickable rows use blue (#0000CD) to mark that they open a detail screen.
            if (!pointsModel.is_click()) {
                viewHolder.tv_details_target_points.setText("-");
                viewHolder.tv_details_user.setTextColor(Color.BLACK);
            } else {
                viewHolder.tv_details_user.setTextColor(Color.parseColor("#0000CD"));
            }

            // The listener is set on every bind so that it captures this row's model. It navigates
            // only when is_click is true, so taps on rows that can't be clicked do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointsModel.is_click()) {
                        sendNextPage(pointsModel.getUserid(), pointsModel.getUserType());
                    }
                }
            });

            // The divider shows on every row except the last. For example, it is hidden at
            // position 4 of a five-item list.
            viewHolder.divider.setVisibility(View.VISIBLE);
            if (position == pointsModelArrayList.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The library calls this with a row position, so the day, totals and date come from that row's
     * PointsModel. The header therefore shows the totals stored on that row.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_target_inflate, parent, false);
            viewHolder.tv_total_points = (TextView) convertView.findViewById(R.id.tv_total_points);
            viewHolder.tv_earned_points = (TextView) convertView.findViewById(R.id.tv_earned_points);
            viewHolder.tv_target_day = (TextView) convertView.findViewById(R.id.tv_target_day);
            viewHolder.tv_target_date = (TextView) convertView.findViewById(R.id.tv_target_date);
            viewHolder.rl_day = (LinearLayout) convertView.findViewById(R.id.rl_day);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        final PointsModel pointsModel = pointsModelArrayList.get(position);
        if (pointsModel != null) {
            viewHolder.tv_target_day.setText("" + pointsModel.getDay());
            viewHolder.tv_total_points.setText("" + pointsModel.getTotal_target_points());
            viewHolder.tv_earned_points.setText("" + pointsModel.getTotal_achieve_points());
            viewHolder.tv_target_date.setText("" + MyUtils.getInstance().getTargetFormat(pointsModel.getTimestamp()));
        }
        return convertView;
    }

    /**
     * The timestamp serves as the group key. Rows 0 to 2 with timestamp T and row 3 with timestamp
     * T2 give two headers.
     */
    @Override
    public long getHeaderId(int position) {
        return pointsModelArrayList.get(position).getTimestamp();
    }

    /**
     * Both branches create the same TargetZoneActivity intent, so the context check does not
     * change where it goes. The row's user id travels under the key retailer_id and its type under
     * userType.
     */
    private void sendNextPage(String retailer_id, String userType) {
        Intent intent;
        if (context instanceof AdminDashboard) {
            intent = new Intent(context, TargetZoneActivity.class);
        } else {
            intent = new Intent(context, TargetZoneActivity.class);
        }
        intent.putExtra("retailer_id", retailer_id);
        intent.putExtra("userType", userType);
        context.startActivity(intent);
    }


    private class ViewHolder {
        TextView tv_details_user, tv_details_earned_points, tv_details_target_points, tv_details_city, tv_store_name, tv_user_type;
        LinearLayout ll_target_row;
        View divider;
    }

    private class HeaderViewHolder {
        TextView tv_total_points, tv_earned_points, tv_target_day, tv_target_date;
        LinearLayout rl_day;
    }
}
