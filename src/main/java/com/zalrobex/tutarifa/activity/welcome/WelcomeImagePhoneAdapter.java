/*
 * Supplies the welcome screenshots pager with three image fragments, one drawable per page.
 */
package com.zalrobex.tutarifa.activity.welcome;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrobex.tutarifa.R;

public class WelcomeImagePhoneAdapter extends FragmentPagerAdapter {
    /**
     * Page count returned by getCount, matching the three cases in getItem and the activity's
     * MAX_PAGES.
     */
    private static int NUM_ITEMS = 3;

    public WelcomeImagePhoneAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Screenshots run in reverse order, so page 0 shows screenshot_3 and page 2 shows
        // screenshot_1; any other position returns null.
        switch (position) {
            case 0:
                fragment = WelcomeFragmentImagePhone.newInstance(R.drawable.screenshot_3);
                break;

            case 1:
                fragment = WelcomeFragmentImagePhone.newInstance(R.drawable.screenshot_2);
                break;

            case 2:
                fragment = WelcomeFragmentImagePhone.newInstance(R.drawable.screenshot_1);
                break;

            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
}
