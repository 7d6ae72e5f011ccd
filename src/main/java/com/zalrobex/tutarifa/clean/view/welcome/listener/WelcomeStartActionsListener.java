package com.zalrobex.tutarifa.clean.view.welcome.listener;

/**
 * What the start page tells its host screen (WelcomeActivity) about the user's choices.
 */
public interface WelcomeStartActionsListener {

    void onLoginClicked();

    void onRetryClicked();

    void onStartWeplanClicked();

    void onTermsClicked();
}
