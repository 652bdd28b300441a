/*
 * A RecyclerView adapter that shows a fixed list of labels as checkboxes. The constructor picks
 * the list once: brand names when type is 1, product categories for any other value. Checked state
 * is kept per position, so recycled rows show the right state. Each toggle is reported to the
 * listener with the label in its listed case, not the upper-cased text shown on screen.
 */
package com.jaltara.aunretailer.EzCred;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltara.aunretailer.Fonts.Checkbox_Lato_Italic;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;
import java.util.List;

public class BrandGridViewAdapter extends RecyclerView.Adapter<BrandGridViewAdapter.MyViewHolder> {
    private final int mType;
    private BrandCheckListener mBrandCheckListener;
    private Context mContext;
    private List<String> mList;
    /**
     * Keyed by adapter position; a position that was never toggled reads as false. This is safe
     * because the list never changes after construction.
     */
    private final SparseBooleanArray mChecked = new SparseBooleanArray();

    public BrandGridViewAdapter(Context context, int type, BrandCheckListener brandCheckListener) {
        mContext = context;
        mBrandCheckListener = brandCheckListener;
        mType = type;
        // Only 1 selects brands; 0, 2 or any other value selects product categories.
        if (mType == 1)
            setBrandList();
        else
            setProductList();
    }

    private void setProductList() {
        mList = new ArrayList<>();
        mList.add("Mobiles and Tab");
        mList.add("Laptops and Desktops");
        mList.add("Mobiles & Laptop accessories incl. Wearable Tech and Storage Devices");
        mList.add("TVs");
        mList.add("Home Theater system");
        mList.add("Audio and Video equipments");
        mList.add("Cameras and accessories");
        mList.add("Other electronic devices(e-readers, gaming consoles,network,printers,etc)");
        mList.add("White Goods including air purifiers");
        mList.add("Home accessories");
        mList.add("Appliances & Fitness equipments");
    }

    private void setBrandList() {
        mList = new ArrayList<>();
        mList.add("Gionee");
        mList.add("Oppo");
        mList.add("Vivo");
        mList.add("Samsung");
        mList.add("Apple");
        mList.add("Xiaomi");
        mList.add("HTC");
        mList.add("Lava");
        mList.add("Intex");
        mList.add("Motorola");
        mList.add("Panasonic");
        mList.add("Nokia");
        mList.add("Lenovo");
        mList.add("Swipe");
        mList.add("Micromax");
        mList.add("Sony");
        mList.add("Others");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The label is shown upper-cased, but the callback below passes mList's original text, for
        // example "Mobiles and Tab" rather than "MOBILES AND TAB".
        holder.checkboxBrand.setText(mList.get(position).toUpperCase());
        // Removing the old listener first stops the setChecked call below from firing the listener
        // a recycled view had for its previous row. Otherwise that row's position would be
        // recorded and reported as toggled.
        holder.checkboxBrand.setOnCheckedChangeListener(null);
        holder.checkboxBrand.setChecked(mChecked.get(position));
        // Captures the bound position, which stays valid because items are never inserted or
        // removed.
        holder.checkboxBrand.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mChecked.put(position, isChecked);
            if (mBrandCheckListener != null)
                mBrandCheckListener.onBrandCheck(isChecked, mList.get(position));
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.brand_item, parent, false);
        return new MyViewHolder(view);
    }

    public interface BrandCheckListener {
        void onBrandCheck(boolean isChecked, String brand);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        Checkbox_Lato_Italic checkboxBrand;

        MyViewHolder(View view) {
            super(view);
            checkboxBrand = (Checkbox_Lato_Italic) view.findViewById(R.id.checkboxBrand);
        }
    }
}
