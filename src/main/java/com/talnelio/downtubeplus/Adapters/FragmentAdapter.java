/*
 * Pager adapter over a fragment list that only grows. addFragment appends a page, updates the page
 * count and notifies the pager. Every page has an empty title.
 */
package com.talnelio.downtubeplus.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Mirrors fragments.size() and is updated only in addFragment. Items added straight to the
     * package-visible fragments list do not change getCount until the next addFragment.
     */
    private int count = 0;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return "";
    }
    public void addFragment(Fragment fragment){
        fragments.add(fragment);
        count = fragments.size();
        notifyDataSetChanged();
    }
}
