/*
 * Shows each SkuWiseIncentivePlanObject as one row of sku_wise_incentive_plan_list with seven
 * rupee-prefixed integers: the min and max bounds and the UT, US, EW, combo EW and all amounts. It
 * keeps a reference to the list SkuWiseIncentivePlan fills after its download, so new entries
 * appear once the adapter is notified. Every call to getView inflates a new row.
 */
package com.jaltara.aunretailer.CSATarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

import java.util.List;

public class SkuWiseIncentivePlanAdapter extends BaseAdapter{

    private Context context;
    private List<SkuWiseIncentivePlanObject> skuWiseIncentivePlanObjectList;

    /**
     * Despite its name, the parameter holds the SKU plan entries, and the adapter keeps it by
     * reference.
     */
    public SkuWiseIncentivePlanAdapter(Context context, List<SkuWiseIncentivePlanObject> priceRangeObjectList){
        this.skuWiseIncentivePlanObjectList = priceRangeObjectList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return skuWiseIncentivePlanObjectList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position. getView reads the list directly.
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
        // A new row is inflated on every call, whatever view is passed in.
        view = inflater.inflate(R.layout.sku_wise_incentive_plan_list, parent, false);

        TextView minTextView = (TextView) view.findViewById(R.id.min_range_text_view);
        TextView maxTextView = (TextView) view.findViewById(R.id.max_range_text_view);
        TextView utTextView = (TextView) view.findViewById(R.id.ut_text_view);
        TextView usTextView = (TextView) view.findViewById(R.id.us_text_view);
        TextView onlyEWTextView = (TextView) view.findViewById(R.id.only_ew_text_view);
        TextView ewComboTextView = (TextView) view.findViewById(R.id.ew_combo_text_view);
        TextView allTextView = (TextView) view.findViewById(R.id.all_text_view);

        // Each value gets a rupee sign with no space. Example: a min of 500 shows "₹500".
        minTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getMinRange());
        maxTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getMaxRange());
        utTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getUT());
        usTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getUS());
        onlyEWTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getEW());
        ewComboTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getComboEW());
        allTextView.setText("\u20B9"+skuWiseIncentivePlanObjectList.get(position).getAll());

        return view;
    }
}
