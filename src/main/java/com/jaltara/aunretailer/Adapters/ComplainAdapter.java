/*
 * Builds one ListView row per ComplainModel, showing its CIN number, ticket id, formatted date,
 * message and type, plus a status derived from the model's flags. A tap on the row body goes to
 * ComplainListener. The accept and reopen controls, visible only for resolved complaints, go to
 * ComplainAccepetListener through onSolution with true or false. Rows are recycled through a
 * ViewHolder stored in the view tag, so every bind resets the status text, icon, bottom bar and
 * all three click handlers to match the current model.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ComplainAccepetListener;
import com.jaltara.aunretailer.Callbacks.ComplainListener;
import com.jaltara.aunretailer.Models.ComplainModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;

import java.util.ArrayList;

public class ComplainAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ComplainModel> complainModels;
    private LayoutInflater layoutInflater;
    private ComplainListener complainListener;
    private ComplainAccepetListener complainAccepetListener;

    public ComplainAdapter(Context context, ArrayList<ComplainModel> complainModels, ComplainListener complainListener, ComplainAccepetListener complainAccepetListener) {
        this.context = context;
        this.complainModels = complainModels;
        this.complainListener = complainListener;
        this.complainAccepetListener = complainAccepetListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return complainModels.size();
    }

    @Override
    public Object getItem(int i) {
        return complainModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.layout_complain_inflate, viewGroup, false);
            viewHolder.tv_complain_id = (TextView) view.findViewById(R.id.tv_complain_id);
            viewHolder.tv_complain_date = (TextView) view.findViewById(R.id.tv_complain_date);
            viewHolder.tv_complain_type = (TextView) view.findViewById(R.id.tv_complain_type);
            viewHolder.tv_complain_message = (TextView) view.findViewById(R.id.tv_complain_message);
            viewHolder.tv_complain_status = (TextView) view.findViewById(R.id.tv_complain_status);
            viewHolder.tv_cin_number = (TextView) view.findViewById(R.id.tv_cin_number);
            viewHolder.ll_accept = (LinearLayout) view.findViewById(R.id.ll_accept);
            viewHolder.ll_reopen = (LinearLayout) view.findViewById(R.id.ll_reopen);
            viewHolder.ll_bottom_layout = (LinearLayout) view.findViewById(R.id.ll_bottom_layout);
            viewHolder.ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            viewHolder.img_status = (ImageView) view.findViewById(R.id.img_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ComplainModel complainModel = complainModels.get(i);
        if (complainModel != null) {
            viewHolder.tv_cin_number.setText("" + complainModel.getCin_number());
            viewHolder.tv_complain_id.setText("" + complainModel.getTicket_id());
            viewHolder.tv_complain_date.setText("" + MyUtils.getInstance().getDateFormat(complainModel.getTimeStamp()));
            viewHolder.tv_complain_message.setText("" + complainModel.getMessage());
            // Pending is the default: the status text, pending icon and hidden bottom bar are set
            // first and change below only when a flag is set. Setting them first also clears
            // whatever a recycled row showed before.
            String status = "Pending";
            viewHolder.ll_bottom_layout.setVisibility(View.GONE);
            viewHolder.img_status.setImageResource(R.drawable.pending_icon);
            // Accepted is checked first, so a model with both flags set shows as Accepted and
            // keeps the bottom bar hidden. Only a complaint that is resolved but not accepted can
            // be accepted or reopened.
            if (complainModel.isAccepted()) {
                status = "Accepted";

                viewHolder.img_status.setImageResource(R.drawable.accept_icon);

            } else if (complainModel.isResolved()) {
                status = "Resolved";
                viewHolder.ll_bottom_layout.setVisibility(View.VISIBLE);

                viewHolder.img_status.setImageResource(R.drawable.resolved);
            }
            viewHolder.tv_complain_type.setText("" + complainModel.getType());
            viewHolder.tv_complain_status.setText("" + status);

            // Handlers are attached on every bind, so each one captures the model of the row now
            // shown rather than the row the view was first inflated for.
            viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Either listener may be null, and a null listener makes the tap do nothing.
                    if (complainListener != null) {
                        complainListener.onComplain(complainModel);
                    }
                }
            });

            // Accept sends true and reopen sends false through the same onSolution callback, so
            // the listener tells the two apart only by that flag.
            viewHolder.ll_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (complainAccepetListener != null) {
                        complainAccepetListener.onSolution(complainModel, true);
                    }
                }
            });
            viewHolder.ll_reopen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (complainAccepetListener != null) {
                        complainAccepetListener.onSolution(complainModel, false);
                    }

                }
            });
        }

        return view;
    }

    private class ViewHolder {
        TextView tv_complain_date, tv_complain_id, tv_complain_type, tv_complain_status, tv_cin_number, tv_complain_message;
        LinearLayout ll_accept, ll_reopen, ll_bottom_layout, ll_layout;
        ImageView img_status;
    }
}
