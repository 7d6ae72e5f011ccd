/*
 * Declares the navigation and error actions the splash presenter can request. SplashActivity
 * performs them with activities and dialogs, and EmptySplashView ignores them. Extending MvpView
 * lets a Mosby presenter attach it.
 */
package com.zalrobex.tutarifa.clean.view.splash;

import com.google.android.gms.auth.api.credentials.Credential;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface SplashView extends MvpView {

    void openWelcome();

    void openPlanSetup();

    void openApp();

    void showSimNotPresentError();

    void showImeiNotFoundError();

    void openV4UsersLogin();

    void openLogin();

    void openLogin(Credential credential);

    void showNewRequiredVersionAvailable();

    void openPermissionGranterActivity();

    void openChangeSim();
}
