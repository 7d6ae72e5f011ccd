/*
 * Implements every SplashView callback as an empty method, so navigation or error requests made on
 * it have no effect. SplashPresenter.getView hands out a fresh instance whenever no real screen is
 * attached, so routing code can finish without a live activity.
 */
package com.zalrobex.tutarifa.clean.view.splash;

import com.google.android.gms.auth.api.credentials.Credential;

public class EmptySplashView implements SplashView {

    @Override
    public void openWelcome() {

    }

    @Override
    public void openPlanSetup() {

    }

    @Override
    public void openApp() {

    }

    @Override
    public void showSimNotPresentError() {

    }

    @Override
    public void showImeiNotFoundError() {

    }

    @Override
    public void openV4UsersLogin() {

    }

    @Override
    public void openLogin() {

    }

    @Override
    public void openLogin(Credential credential) {

    }

    @Override
    public void showNewRequiredVersionAvailable() {

    }

    @Override
    public void openPermissionGranterActivity() {

    }

    @Override
    public void openChangeSim() {

    }
}
