// Stand-in for BottomBar 1.x (com.roughike.bottombar): no registry here serves it; only what this project calls.
package com.roughike.bottombar;

/** Told which tab (index into the items) the user selected, or selected again. */
public interface OnTabClickListener {

    void onTabSelected(int position);

    void onTabReSelected(int position);
}
