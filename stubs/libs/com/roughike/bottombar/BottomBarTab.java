// Stand-in for BottomBar 1.x (com.roughike.bottombar): no registry here serves it; only what this project calls.
package com.roughike.bottombar;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/** One tab of the bar: its icon and title resources. */
public class BottomBarTab {

    final int iconResource;
    final int titleResource;

    public BottomBarTab(@DrawableRes int iconResource, @StringRes int titleResource) {
        this.iconResource = iconResource;
        this.titleResource = titleResource;
    }
}
