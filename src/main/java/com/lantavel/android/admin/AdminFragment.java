/*
 * Shows the admin area as tabs over a ViewPager, with pages chosen by the signed-in user's type.
 * onCreate builds the session helpers, and onCreateView inflates the layout and fills a new
 * AdminPagerAdapter through setupTabs. The adapter is attached to the pager and the tabs only
 * after it is filled, so they read the finished page list.
 */
package com.lantavel.android.admin;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.android.BaseFragment;
import com.lantavel.android.R;
import com.lantavel.android.approvehome.ApproveHomeFragment;
import com.lantavel.android.enquiries.EnquiriesFragment;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.UserManager;

public class AdminFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private AdminPagerAdapter pagerAdapter;
    private AppHelper helper;
    private UserManager session;

    public AdminFragment() {
        // Required empty public constructor
    }


    public static AdminFragment newInstance() {
        return new AdminFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new AppHelper();
        session = new UserManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin, container, false);

        viewPager = view.findViewById(R.id.vp_admin);
        tabLayout = view.findViewById(R.id.tl_admin_fragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new AdminPagerAdapter(getChildFragmentManager());

        setupTabs();

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * User type 1 gets a listings tab and an enquiries tab, and type 2 gets only the listings tab.
     * A logged-out user or any other type gets no pages and an empty pager.
     */
    private void setupTabs() {
        if (session.isLoggedIn()){
            if (session.getUserType() == 1){
                pagerAdapter.addFragment(ApproveHomeFragment.newInstance(), getString(R.string.listings));
                pagerAdapter.addFragment(EnquiriesFragment.newInstance(), getString(R.string.enquiries));
            }else if (session.getUserType() == 2){
                pagerAdapter.addFragment(ApproveHomeFragment.newInstance(), getString(R.string.listings));
            }
        }

    }



}
