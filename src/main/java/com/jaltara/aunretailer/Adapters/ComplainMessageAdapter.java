/*
 * Backs a list of complaint chat messages, drawing each one as a bubble on one of two sides of the
 * same row layout. getView inflates or recycles a row, keeps its views in a ViewHolder stored as
 * the view's tag, and passes the row's ComplainModel to setData. setData picks the side from
 * isYmsTeam and fills in the text, the formatted time and an optional image. The image loader
 * singleton is set up in the constructor, before any row is drawn, and update swaps in a new list
 * and asks the list view to redraw.
 */
package com.jaltara.aunretailer.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaltara.aunretailer.Models.ComplainModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;

import java.util.ArrayList;

public class ComplainMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<ComplainModel> complainModels;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, so changes made to it appear after notifyDataSetChanged. The
     * ImageLoader singleton has to be initialised before setData calls displayImage, which is why
     * it happens here.
     */
    public ComplainMessageAdapter(Context context, ArrayList<ComplainModel> complainModels) {
        this.context = context;
        this.complainModels = complainModels;
        layoutInflater = LayoutInflater.from(context);

        //imageLoader
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return complainModels.size();
    }

    @Override
    public Object getItem(int position) {
        return complainModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so one is inflated and its views are
        // looked up once. Otherwise the holder saved in the tag avoids repeating the findViewById
        // calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_complain_message, parent, false);
            viewHolder.ll_me = (CardView) convertView.findViewById(R.id.ll_me);
            viewHolder.ll_other = (CardView) convertView.findViewById(R.id.ll_other);
            viewHolder.me_tv_msg = (TextView) convertView.findViewById(R.id.chat_me_message);
            viewHolder.me_tv_time = (TextView) convertView.findViewById(R.id.chat_me_time);
            viewHolder.other_tv_msg = (TextView) convertView.findViewById(R.id.chat_other_message);
            viewHolder.other_tv_time = (TextView) convertView.findViewById(R.id.chat_other_time);

            viewHolder.me_img = (ImageView) convertView.findViewById(R.id.chat_me_img);
            viewHolder.other_img = (ImageView) convertView.findViewById(R.id.chat_other_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ComplainModel complainModel = complainModels.get(position);
        // Null entries are skipped, but the row view is still returned.
        if (complainModel != null) {
            setData(complainModel, viewHolder);
        }

        return convertView;
    }

    private void setData(ComplainModel complainModel, ViewHolder viewHolder) {
        // Messages not from the team go into the ll_me card and the other card is hidden. Team
        // messages use the opposite card, so exactly one card is visible in each row.
        if (!complainModel.isYmsTeam()) {
            viewHolder.ll_me.setVisibility(View.VISIBLE);
            viewHolder.ll_other.setVisibility(View.GONE);
            viewHolder.me_tv_msg.setText("" + complainModel.getMessage());
            viewHolder.me_tv_time.setText("" + MyUtils.getInstance().getDateFormat(complainModel.getTimeStamp()));

            // The image is hidden first because rows are recycled: a row reused from a message
            // with a picture would otherwise keep showing it. It becomes visible only for a
            // non-null, non-empty image string.
            viewHolder.me_img.setVisibility(View.GONE);
            if (complainModel.getImage() != null && complainModel.getImage().length() > 0) {
                viewHolder.me_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(complainModel.getImage(), viewHolder.me_img);
            }
        } else {
            viewHolder.ll_me.setVisibility(View.GONE);
            viewHolder.ll_other.setVisibility(View.VISIBLE);
            viewHolder.other_tv_msg.setText("" + complainModel.getMessage());
            viewHolder.other_tv_time.setText("" + MyUtils.getInstance().getDateFormat(complainModel.getTimeStamp()));

            viewHolder.other_img.setVisibility(View.GONE);
            if (complainModel.getImage() != null && complainModel.getImage().length() > 0) {
                viewHolder.other_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(complainModel.getImage(), viewHolder.other_img);
            }
        }
    }

    /**
     * Replaces the list reference rather than copying into it, then notifies so that getCount and
     * getView read the new list.
     */
    public void update(ArrayList<ComplainModel> complainModels) {
        this.complainModels = complainModels;
        notifyDataSetChanged();
    }


    private class ViewHolder {
        ImageView me_img, other_img;
        CardView ll_me, ll_other;
        TextView me_tv_msg, other_tv_msg;
        TextView me_tv_time, other_tv_time;
    }
}
