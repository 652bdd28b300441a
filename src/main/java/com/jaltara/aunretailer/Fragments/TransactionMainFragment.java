/*
 * Hosts a three-tab pager of transactions. onCreate reads a list and a type from the arguments.
 * onCreateView narrows the list by type: 0 keeps everything, 1 keeps non-promo items and 2 keeps
 * promo items. It then builds a ViewPagerAdapter with three SubFragments titled ALL, DEBIT and
 * CREDIT and links the tab strip to the pager. When the pager asks for a page, the adapter hands
 * that SubFragment the narrowed list, its title and its index, and SubFragment uses the index to
 * split debits from credits.
 */
package com.jaltara.aunretailer.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltara.aunretailer.Models.TransactionDetails;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionMainFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<TransactionDetails> mNewListItems = new ArrayList<>();
    private ArrayList<TransactionDetails> mArraylistItems;
    private int mType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bundle with list and type must be set before onCreate. A missing bundle makes these
        // reads throw.
        Bundle bundle = getArguments();
        mArraylistItems = bundle.getParcelableArrayList("list");
        mType = bundle.getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rebuilt on each view creation so nothing is appended twice. A type other than 0, 1 or 2
        // leaves it empty, and every tab then shows nothing.
        mNewListItems = new ArrayList<>();
        switch (mType) {
            case 0:
                // Type 0 passes on the argument list itself, not a copy.
                mNewListItems = mArraylistItems;
                break;
            case 1:
                for (int i = 0; i < mArraylistItems.size(); i++) {
                    if (!mArraylistItems.get(i).isPromo()) {
                        mNewListItems.add(mArraylistItems.get(i));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < mArraylistItems.size(); i++) {
                    if (mArraylistItems.get(i).isPromo()) {
                        mNewListItems.add(mArraylistItems.get(i));
                    }
                }
                break;
        }

        View view = inflater.inflate(R.layout.fragment_yms_wallet_main_transactions, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        setupViewPager(viewPager, mNewListItems);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager, ArrayList<TransactionDetails> transactionDetailsArrayList) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), transactionDetailsArrayList);
        // Only the first page gets the all-field flag. It is set before the pager creates that
        // fragment's view, which is where SubFragment reads it.
        SubFragment allFieldFragment = new SubFragment();
        allFieldFragment.setAllField(true);
        adapter.addFragment(allFieldFragment, "ALL");
        // The order of the addFragment calls fixes each page's index, and SubFragment filters by
        // that index. Reordering these lines changes which transactions each tab shows.
        adapter.addFragment(new SubFragment(), "DEBIT");
        adapter.addFragment(new SubFragment(), "CREDIT");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, filled together by addFragment, so the
     * same index picks both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final ArrayList<TransactionDetails> mTransactionDetailsArrayList;

        public ViewPagerAdapter(FragmentManager manager, ArrayList<TransactionDetails> transactionDetailsArrayList) {
            super(manager);
            this.mTransactionDetailsArrayList = transactionDetailsArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built in setupViewPager instead of creating one, and
            // attaches its arguments here, before the fragment reaches onCreate.
            final SubFragment mainFragment = (SubFragment) mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putParcelableArrayList("list", mTransactionDetailsArrayList);
            args.putString("title", mFragmentTitleList.get(position));
            // The index doubles as the filter choice. For [debit, credit, debit], page 1 receives
            // all three items and shows the two debits.
            args.putInt("position", position);
            mainFragment.setArguments(args);
            return mainFragment;
        }

        @Override
        public int getCount() {
            // Follows the number of addFragment calls, three as set up above.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager labels the tabs from these titles.
            return mFragmentTitleList.get(position);
        }
    }
}
