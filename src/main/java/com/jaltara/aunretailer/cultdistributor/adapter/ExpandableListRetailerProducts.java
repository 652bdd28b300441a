/*
 * Shows products grouped by retailer in an expandable list, built from a map of retailer to
 * product list. The constructor copies the map's keys into a list, and every group index is
 * resolved through that list and then back through the map. Child position 0 always gets a header
 * layout and later positions get a product row, which is why two child view types are declared.
 * When there is only one retailer, the group header is replaced by an empty row.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.model.AdminProduct;
import com.jaltara.aunretailer.cultdistributor.model.Retailer;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListRetailerProducts extends BaseExpandableListAdapter {

    private final Context mContext;
    private final HashMap<Retailer, ArrayList<AdminProduct>> mMapRetailerProducts;
    private ArrayList<Retailer> arrayListRetailers = new ArrayList<>();

    public ExpandableListRetailerProducts(Context context, HashMap<Retailer, ArrayList<AdminProduct>> mapRetailerProducts){
        mContext = context;
        mMapRetailerProducts = mapRetailerProducts;
        // Group order is the map's key iteration order, which a HashMap does not tie to insertion
        // order.
        for(Retailer retailer : mapRetailerProducts.keySet()){
            arrayListRetailers.add(retailer);
        }
    }

    @Override
    public int getGroupCount() {
        return arrayListRetailers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every retailer key must map to a non-null list, since the list's size is read here
        // without a check.
        return mMapRetailerProducts.get(arrayListRetailers.get(groupPosition)).size();
    }

    @Override
    public Retailer getGroup(int groupPosition) {
            return arrayListRetailers.get(groupPosition);
    }

    @Override
    public AdminProduct getChild(int groupPosition, int childPosition) {
        return  mMapRetailerProducts.get(arrayListRetailers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the retailer's hashCode, and hasStableIds returns false, so the list
        // does not rely on these ids across data changes.
        return arrayListRetailers.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Position 0 is type 0 (the header row) and every later position is type 1 (a product
        // row), matching the two layouts built in getChildView.
        return childPosition > 0 ? 1 : 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        LayoutInflater infalInflater = LayoutInflater.from(viewGroup.getContext());

        // With zero or one group, the header is an empty_row, so a single retailer shows only its
        // products. The recycled convertView is not reused in that case.
        if (getGroupCount() > 1) {
            if (convertView == null) {
                convertView = infalInflater.inflate(R.layout.expandable_list_retailer_products_group, null);
            }

            TextView retailerNamne = (TextView) convertView.findViewById(R.id.text_view_retailer_name);
            ImageView dropdown = (ImageView) convertView.findViewById(R.id.image_view_dropdown);
            if (isExpanded) {
                dropdown.setImageResource(R.drawable.close_expand);
            } else {
                dropdown.setImageResource(R.drawable.plus_expand);
            }

            retailerNamne.setText(getGroup(groupPosition).getRetailerName());
        } else {
            convertView = infalInflater.inflate(R.layout.empty_row, null);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Product rows reuse convertView, while position 0 always inflates a new header layout.
        if (childPosition > 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.expandable_list_child_listview_item, null);
            }
        } else {
            convertView = inflater.inflate(R.layout.empty_row_with_header, null);
        }

        // These three ids are looked up in whichever layout was chosen, so empty_row_with_header
        // must also contain them. The product at index 0 fills the header row.
        TextView productName = (TextView) convertView.findViewById(R.id.text_view_product_name);
        TextView productPrice = (TextView) convertView.findViewById(R.id.text_view_product_price);
        TextView productQuantity = (TextView) convertView.findViewById(R.id.text_view_product_qty);

        productName.setText(getChild(groupPosition, childPosition).getName());
        // Concatenating with an empty string turns the numeric quantity and price into text.
        productQuantity.setText(""+getChild(groupPosition, childPosition).getQuantity());
        productPrice.setText(""+getChild(groupPosition, childPosition).getPrice());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
