/*
 * Lists saved addresses, each row showing the address name, the address in one block with the
 * mobile number under it, and the TIN, plus an edit icon. The Context passed in decides the icon:
 * it is shown when the context is a ChooseAddressOfSenderActivity and hidden when it is a
 * ChooseRetailerActivity. A tap on the icon hands that row's AddressModel to the
 * ButtonClickListener set through setButtonClickListener, which has to be set before any tap
 * because the click handler calls it directly.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.activity.ChooseAddressOfSenderActivity;
import com.jaltara.aunretailer.cultdistributor.activity.ChooseRetailerActivity;
import com.jaltara.aunretailer.cultdistributor.model.AddressModel;

import java.util.ArrayList;

public class SavedAddressesAdapter extends BaseAdapter {
    /**
     * Used only for its type, to choose the edit icon's visibility in getView.
     */
    private Context mContext;
    private ArrayList<AddressModel> mAddressModelArrayList;
    ButtonClickListener buttonClickListener;

    public SavedAddressesAdapter(Context context, ArrayList<AddressModel> addressModelArrayList) {
        mContext = context;
        mAddressModelArrayList = addressModelArrayList;

    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public int getCount() {
        return mAddressModelArrayList.size();
    }

    @Override
    public AddressModel getItem(int i) {
        return mAddressModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row id is the hash of the mobile number, so addresses that share a number share an id.
        return mAddressModelArrayList.get(i).getMobile().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the layout's root are not
            // resolved against the list.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_saved_addresses_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textViewUserName = (TextView) convertView.findViewById(R.id.text_view_name);
            viewHolder.textViewAddress = (TextView) convertView.findViewById(R.id.text_view_address);
            viewHolder.textViewTin = (TextView) convertView.findViewById(R.id.text_view_tin_no);
            viewHolder.imageViewEditAddress = (ImageView) convertView.findViewById(R.id.image_view_edit_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textViewUserName.setText(getItem(position).getAddName());
        // Built as address,city,state-pin with the mobile number on a second line; fields A, B, C
        // and pin 400 give "A,B,C-400" then the number.
        viewHolder.textViewAddress.setText(getItem(position).getAddress() + "," + getItem(position).getCity() + "," + getItem(position).getState() + "-" + getItem(position).getPin() + "\n" + getItem(position).getMobile());
        viewHolder.textViewTin.setText("Tin :" + getItem(position).getTinNo());

        // Bound anew each time so the handler passes the address at the row's current position.
        viewHolder.imageViewEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onEditButtonClick(getItem(position));
            }
        });

        // When the context is neither activity, the icon keeps whatever visibility the inflated or
        // recycled row already had.
        if (mContext instanceof ChooseAddressOfSenderActivity) {
            viewHolder.imageViewEditAddress.setVisibility(View.VISIBLE);
        } else if (mContext instanceof ChooseRetailerActivity) {
            viewHolder.imageViewEditAddress.setVisibility(View.GONE);
        }


        return convertView;
    }

    public interface ButtonClickListener {
        void onEditButtonClick(AddressModel addressModel);
    }


    public class ViewHolder {
        TextView textViewUserName;
        TextView textViewAddress;
        TextView textViewTin;
        ImageView imageViewEditAddress;
    }
}
