/*
 * Shows one filtered view of wallet transactions, chosen by a title string passed in the
 * arguments. onCreate reads the full transaction list and the title. onCreateView then filters the
 * list by that title and binds the result to a list view through an adapter. "ALL" keeps every
 * item, while "DEBIT" and "CREDIT" keep only items whose order type matches case-insensitively.
 */
package com.jaltara.aunretailer.cultdistributor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.adapter.CultCashTransactionItemAdapter;
import com.jaltara.aunretailer.cultdistributor.model.TransactionItem;

import java.util.ArrayList;

public class YMSWalletFragment extends Fragment {

    private ArrayList<TransactionItem> mArraylistItems;
    private ArrayList<TransactionItem> mNewArraylistItems = new ArrayList<>();
    private String mTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mArraylistItems = bundle.getParcelableArrayList("list");
        mTitle = bundle.getString("title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rebuilt on every view creation so that recreating the view does not append duplicates to
        // an earlier result.
        mNewArraylistItems = new ArrayList<>();
        // A title other than the three cases matches nothing, which leaves the result empty so no
        // adapter is set.
        switch (mTitle) {
            case "ALL":
                // Aliases the argument list rather than copying it, so the adapter for ALL works
                // on that same list object.
                mNewArraylistItems = mArraylistItems;
                break;
            case "DEBIT":
                for (int i = 0; i < mArraylistItems.size(); i++) {
                    // Lower-casing first means an item with order type "Debit" or "DEBIT" still
                    // lands in the DEBIT result.
                    if (mArraylistItems.get(i).getOrderType().toLowerCase().equals("debit")) {
                        mNewArraylistItems.add(mArraylistItems.get(i));
                    }
                }
                break;
            case "CREDIT":
                for (int i = 0; i < mArraylistItems.size(); i++) {
                    if (mArraylistItems.get(i).getOrderType().toLowerCase().equals("credit")) {
                        mNewArraylistItems.add(mArraylistItems.get(i));
                    }
                }
                break;
        }
        View view = inflater.inflate(R.layout.fragment_yms_wallet_transactions, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listview_cult_cash_transactions);
        // An empty result leaves the list view with no adapter.
        if (mNewArraylistItems.size() > 0) {
            CultCashTransactionItemAdapter cultCashTransactionItemAdapter = new CultCashTransactionItemAdapter(getActivity(), mNewArraylistItems);
            listView.setAdapter(cultCashTransactionItemAdapter);
        }
        return view;
    }
}
