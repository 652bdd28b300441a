/*
 * Renders a list of PriceRangeObject tiers as rows of target_incentive_list. Each row shows a
 * rupee range, a description and a strip of five stars, green ones first and plain ones after, and
 * the target tier gets a green background. getView inflates a new row on every call. This matters
 * because stars are appended as new ImageViews, and a fresh row guarantees the star strip starts
 * empty.
 */
package com.jaltara.aunretailer.CSATarget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

import java.util.List;

public class PriceRangeAdapter extends BaseAdapter{

    private Context context;
    private List<PriceRangeObject> priceRangeObjectList;

    /**
     * The total number of star slots. Plain stars fill whatever the tier's green count leaves.
     */
    private int totalStarCount = 5;

    public PriceRangeAdapter(Context context, List<PriceRangeObject> priceRangeObjectList){
        this.priceRangeObjectList = priceRangeObjectList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return priceRangeObjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.target_incentive_list, parent, false);

        LinearLayout rowLayout = (LinearLayout) view.findViewById(R.id.main_row_layout);
        TextView startRangeTextView = (TextView) view.findViewById(R.id.start_range_text_view);
        TextView endRangeTextView = (TextView) view.findViewById(R.id.end_range_text_view);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.description_text_view);
        LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.star_layout);

        //getting data and set into view..

        startRangeTextView.setText("\u20B9"+priceRangeObjectList.get(position).getStartRange());
        endRangeTextView.setText("\u20B9"+priceRangeObjectList.get(position).getEndRange());
        descriptionTextView.setText(priceRangeObjectList.get(position).getDescription());
        int greenStarCount = priceRangeObjectList.get(position).getGreenStarCount();
        // A tier with exactly five green stars is treated as open-ended. The hyphen and end value
        // are hidden and the start gets a suffix. Example: start 20000 shows "₹20000 & above".
        if (greenStarCount==5){
            TextView hyfenTextView = (TextView) view.findViewById(R.id.hyfen_text_view);
            hyfenTextView.setVisibility(View.GONE);
            endRangeTextView.setVisibility(View.GONE);
            startRangeTextView.setText("\u20B9"+priceRangeObjectList.get(position).getStartRange()+" & above");
        }
        // Example: a green count of 3 adds three green stars, then the next loop adds 5 - 3 = 2
        // plain ones. A count above 5 makes the second loop's start negative, so it adds nothing.
        for (int i = greenStarCount;i>0;i--){
            setStarImageViewInLayout(view.getContext(), starLayout, R.drawable.green_star);
        }
        for (int i = totalStarCount - greenStarCount;i>0;i--){
            setStarImageViewInLayout(view.getContext(), starLayout, R.drawable.star);
        }
        // Only the target tier is recoloured. Other rows keep the layout's default background
        // because each row is freshly inflated.
        if (priceRangeObjectList.get(position).isTargetRange())
            rowLayout.setBackgroundColor(Color.parseColor("#3EB67A"));

        return view;
    }

    /**
     * Appends one 25×25-pixel ImageView with the given drawable to the end of the strip, so call
     * order decides the order of the stars.
     */
    private void setStarImageViewInLayout(Context context, LinearLayout starLayout, int drwableId){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drwableId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
        imageView.setLayoutParams(params);
        starLayout.addView(imageView);
    }

}
