/*
 * Lists returnable products as groups, each expanding to one checkbox row per serial number, all
 * taken from a SalesReturnModel. Ticking a serial records its chosen condition and comment in the
 * public hashMap, keyed by serial. Unticking removes that entry. Every bind restores the checkbox
 * and comment from that map, so recycled rows show the state of the serial they now display.
 * Callers read hashMap to learn which serials were selected.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnItemNew;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnModel;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnProduct;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListSalesReturnProducts extends BaseExpandableListAdapter {

    private final Context mContext;
    private final SalesReturnModel mSalesReturnModel;
    private ArrayList<String> arrayListRetailers = new ArrayList<>();
    /**
     * Maps a serial to a two-element list: index 0 is the condition text and index 1 is the
     * trimmed comment. Serials without an entry are unselected.
     */
    public HashMap<String, ArrayList<String>> hashMap = new HashMap<>();

    public ExpandableListSalesReturnProducts(Context context, SalesReturnModel salesReturnModel){
        mContext = context;
        mSalesReturnModel = salesReturnModel;
    }

    @Override
    public int getGroupCount() {
        return mSalesReturnModel.getSalesReturnProducts().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mSalesReturnModel.getSalesReturnProducts().get(groupPosition).getSalesReturnItemNews().size();
    }

    @Override
    public SalesReturnProduct getGroup(int groupPosition) {
            return mSalesReturnModel.getSalesReturnProducts().get(groupPosition);
    }

    @Override
    public SalesReturnItemNew getChild(int groupPosition, int childPosition) {
        return  mSalesReturnModel.getSalesReturnProducts().get(groupPosition).getSalesReturnItemNews().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id comes from the product id's hashCode. Since hasStableIds is false,
        // collisions do not matter to the list.
        return mSalesReturnModel.getSalesReturnProducts().get(groupPosition).getProductId().hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        LayoutInflater infalInflater = LayoutInflater.from(viewGroup.getContext());
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.expandable_list_sales_return_group, null);
        }

        TextView skuName = (TextView) convertView.findViewById(R.id.text_view_sku_name);
        TextView skuId = (TextView) convertView.findViewById(R.id.text_view_sku_id);
        ImageView dropdown = (ImageView) convertView.findViewById(R.id.image_view_dropdown);
        if (isExpanded) {
            dropdown.setImageResource(R.drawable.ic_arrow_up);
        } else {
            dropdown.setImageResource(R.drawable.ic_arrow_down);
        }

        skuName.setText(getGroup(groupPosition).getName());
        skuId.setText(getGroup(groupPosition).getProductId());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_sales_return_child, null);
        }

        final EditText editTextComment = (EditText) convertView.findViewById(R.id.edit_text_comment);
        final CheckBox checkBoxSerial = (CheckBox) convertView.findViewById(R.id.checkbox_to_return);
        checkBoxSerial.setText(getChild(groupPosition, childPosition).getSerial());
        // The old listener is cleared before setChecked, so restoring the state of a recycled row
        // does not fire the previous row's listener and change its map entry.
        checkBoxSerial.setOnCheckedChangeListener(null);
        // A stored entry means this serial was selected: the box is ticked and the saved comment
        // (index 1) is shown. Otherwise the comment box is cleared.
        ArrayList<String> stored = hashMap.get(getChild(groupPosition, childPosition).getSerial());
        checkBoxSerial.setChecked(stored != null);
        editTextComment.setText(stored != null ? stored.get(1) : "");

        Spinner spinnerConditions = (Spinner) convertView.findViewById(R.id.spinner_condition);
        // Index 0 is a prompt, not a condition, so the listener ignores it.
        final String[] conditions = {"Select Condition", "Good", "Product Damaged", "Packing Damaged",  "Not Ordered Product", "Other" };

        // A new adapter is set on every bind, so the spinner returns to its first entry and does
        // not show a previously stored condition.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_new, conditions);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerConditions.setAdapter(spinnerArrayAdapter);
        // A one-element array lets the anonymous listener update the value. It starts empty and
        // changes only when a real condition, index 1 or above, is picked.
        final String[] condition = {""};
        spinnerConditions.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing "Good" (index 1) stores "Good", and choosing the prompt leaves any
                // earlier choice in place.
                if(i > 0){
                    condition[0] = conditions[i];
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        checkBoxSerial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Condition and comment are captured at the moment of ticking, so later edits to
                // either are not saved unless the box is ticked again.
                if(checked){
                    ArrayList<String> strings = new ArrayList<String>();
                    strings.add(condition[0]);
                    strings.add(editTextComment.getText().toString().trim());
                    hashMap.put(getChild(groupPosition, childPosition).getSerial(), strings);
                } else {
                    // Unticking drops the serial's entry, which marks it as not selected for
                    // return.
                    hashMap.remove(getChild(groupPosition, childPosition).getSerial());
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
