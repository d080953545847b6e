/*
 * Supplies a fixed set of fragment pages and their tab titles to a ViewPager from two parallel
 * lists. Index i in both lists describes the same page, and getCount follows the fragment list.
 */
package com.lantavel.android.admin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdminPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public AdminPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // page at the given position
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Appending to both lists together keeps them aligned. Pages should be added before the
     * adapter is attached, because nothing here notifies the pager of a change.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    // tab title at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
