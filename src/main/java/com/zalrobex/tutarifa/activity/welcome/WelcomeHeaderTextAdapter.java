/*
 * Supplies the welcome header-text pager with three text fragments, one per page, each built from
 * a string resource read through the AppWePlan instance.
 */
package com.zalrobex.tutarifa.activity.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.utils.AppWePlan;

public class WelcomeHeaderTextAdapter extends FragmentPagerAdapter {
    /**
     * Returned by getCount; it matches the three cases in getItem and the activity's MAX_PAGES.
     */
    private static int NUM_ITEMS = 3;

    public WelcomeHeaderTextAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        final AppWePlan appWePlan = AppWePlan.getInstance();

        // Positions 0 to 2 map to the first, second and third welcome text; any other position
        // returns null.
        switch (position) {
            case 0:
                fragment = WelcomeFragmentText.newInstance(appWePlan.getString(R.string.welcome_text_one));
                break;

            case 1:
                fragment = WelcomeFragmentText.newInstance(appWePlan.getString(R.string.welcome_text_two));
                break;

            case 2:
                fragment = WelcomeFragmentText.newInstance(appWePlan.getString(R.string.welcome_text_three));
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
