package com.zalrobex.tutarifa.clean.view.welcome.listener;

/**
 * Implemented by the presenter that checks whether the device's user already has an account
 * (WelcomePresenter). The start page asks it to show the result of the check once it is visible.
 */
public interface CheckAccountStatusListener {

    void onAccountStatusRequested();
}
