/*
 * Common read access to an app's name, package name and icon.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.graphics.drawable.Drawable;

public interface StatisticsApp {

    String getName();

    String getPackageName();

    Drawable getAppIcon();

}
