/*
 * Shows one pager tab's transactions in a ListView. onCreate reads a full list, a title and a tab
 * position from the arguments bundle. onCreateView filters the list by that position and hands the
 * result to a TransactionItemAdapter: position 0 keeps every item, 1 keeps debits and 2 keeps the
 * rest. The all-field flag goes to the adapter and survives recreation through the saved state.
 */
package com.jaltara.aunretailer.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltara.aunretailer.Adapters.TransactionItemAdapter;
import com.jaltara.aunretailer.Models.TransactionDetails;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;

public class SubFragment extends Fragment {
    /**
     * The full list from the arguments. The filtered lists hold the same item objects, not copies.
     */
    private ArrayList<TransactionDetails> mArraylistItems;
    private String mTitle;
    private int mPosition;
    /**
     * The items actually shown.
     */
    private ArrayList<TransactionDetails> mNewArraylistItems = new ArrayList<>();
    private boolean isAllField = false;

    /**
     * Only read in onCreateView, so it must be set before the view is created. A fragment that
     * Android restores keeps it through its saved state.
     */
    public void setAllField(boolean allField) {
        isAllField = allField;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate. Without them bundle is null and the reads below
        // throw.
        Bundle bundle = getArguments();
        mArraylistItems = bundle.getParcelableArrayList("list");
        mTitle = bundle.getString("title");
        mPosition = bundle.getInt("position");
        // Only a restored fragment has saved state. A new instance keeps whatever setAllField
        // stored.
        if (savedInstanceState != null) {
            isAllField = savedInstanceState.getBoolean("isAllField");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAllField", isAllField);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rebuilt on every view creation, so a recreated view starts empty instead of appending
        // the same items again.
        mNewArraylistItems = new ArrayList<>();
        // A position outside 0 to 2 matches no case and leaves the list empty, so no adapter is
        // attached.
        switch (mPosition) {
            case 0:
                // Shows the argument list itself rather than a copy.
                mNewArraylistItems = mArraylistItems;
                break;
            case 1:
                for (int i = 0; i < mArraylistItems.size(); i++) {
                    if (mArraylistItems.get(i).isDebit()) {
                        mNewArraylistItems.add(mArraylistItems.get(i));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < mArraylistItems.size(); i++) {
                    // The credit tab keeps everything not flagged as debit. For [debit, credit,
                    // debit], position 1 shows two items and position 2 shows one.
                    if (!mArraylistItems.get(i).isDebit()) {
                        mNewArraylistItems.add(mArraylistItems.get(i));
                    }
                }
                break;
        }
        View view = inflater.inflate(R.layout.fragment_sub_transaction, container, false);
        ListView listView = view.findViewById(R.id.listview_sub_transactions);
        // With nothing to show, the ListView is left without an adapter and stays blank.
        if (mNewArraylistItems.size() > 0) {
            TransactionItemAdapter transactionItemAdapter = new TransactionItemAdapter(getActivity(), mNewArraylistItems, isAllField);
            listView.setAdapter(transactionItemAdapter);
        }
        return view;
    }
}
