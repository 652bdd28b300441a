/*
 * Shows a list of pending inventory orders that come in through the fragment's arguments. onCreate
 * reads the order list and a type code from the argument bundle, and onCreateView builds the list
 * adapter from them. The arguments must therefore be set before the fragment is created. When the
 * list is empty, no adapter is attached and a placeholder image is made visible instead.
 */
package com.jaltara.aunretailer.cultdistributor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.adapter.AcceptPendingInventoryAdapter;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryOrder;

import java.util.ArrayList;

/**
 * Inventory Transaction Fragment Holder
 */

public class InventoryTransactionFragment extends Fragment {

    /**
     * Assigned only when onCreateView finds a non-empty order list, so it stays null for an empty
     * list.
     */
    private AcceptPendingInventoryAdapter mPendingOrderAdapter;

    private ArrayList<AcceptInventoryOrder> mArraylistOrders;
    private int mType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mArraylistOrders = bundle.getParcelableArrayList("list");
        mType = bundle.getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_transaction, container, false);
        ListView mListViewAcceptOrders = (ListView) view.findViewById(R.id.listview_pending_orders);
        ImageView imageView = (ImageView) view.findViewById(R.id.nothing_to_show);
        // With an empty list, the placeholder image is made visible; otherwise its visibility is
        // left as the layout declares it.
        if (mArraylistOrders.size() > 0) {
            mPendingOrderAdapter = new AcceptPendingInventoryAdapter(getContext(), mArraylistOrders, mType);
            mListViewAcceptOrders.setAdapter(mPendingOrderAdapter);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
