/*
 * Calls the presenter makes on the settings screen: fill the form, show a message, show debug
 * settings.
 */
package com.zalrobex.tutarifa.clean.view.settings;

import androidx.annotation.StringRes;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface SettingsView extends MvpView {
    void initViews(boolean logoutOnClose, float taxes);

    void showMessage(@StringRes int message, boolean finishOnDismiss);

    void showDebugSettings();
}
