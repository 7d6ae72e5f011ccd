/*
 * Serves pager pages from a list of WeplanFragmentable fragments that can be added, inserted and
 * removed at runtime, and takes each page title from the fragment's name. Every change calls
 * notifyDataSetChanged, and getItemPosition answers POSITION_NONE for all pages so the pager
 * rebuilds them after each change instead of keeping pages at stale positions.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class WeplanFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<WeplanFragmentable> fragments;

    public WeplanFragmentPagerAdapter(FragmentManager pFragmentManager) {
        super(pFragmentManager);
        fragments = new ArrayList<>();
    }

    public void add(WeplanFragmentable pFragment) {
        fragments.add(pFragment);
        this.notifyDataSetChanged();
    }

    public void add(int position, WeplanFragmentable pFragment) {
        fragments.add(position,pFragment);
        this.notifyDataSetChanged();
    }

    public boolean contains(Fragment pFragment) {
        return fragments.contains(pFragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each entry is cast to Fragment, so items must be Fragment subclasses as well.
        Fragment lFragment = (Fragment) fragments.get(i);
        return lFragment;
    }

    @Override
    public CharSequence getPageTitle(int pPosition) {
        return fragments.get(pPosition).getFragmentName();
    }

    public void remove(WeplanFragmentable currentFragment) {
        if (fragments.remove(currentFragment)) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
