/*
 * Implements every WelcomeStartView method with an empty body, so any call made through it changes
 * nothing on screen and throws nothing. showSignUpError ignores both its error code and its
 * subscription id. openPermissionsActivity never invokes the Callable it receives, so a caller
 * waiting on that callback gets no continuation from this class.
 */
package com.zalrobex.tutarifa.clean.view.welcome;

import com.zalrobex.tutarifa.classic.utils.ErrorUtils;

import java.util.concurrent.Callable;

public class EmptyWelcomeStartView implements WelcomeStartView {

    @Override
    public void showLoading() {

    }

    @Override
    public void showConnectionError() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void showSignUpError(ErrorUtils.ErrorCode errorCode, int simSubscriptionId) {

    }

    @Override
    public void openMainLoginActivity() {

    }

    @Override
    public void openConfigureIdentityDataActivity() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSIMError() {

    }

    @Override
    public void openPlanAssistantActivity() {

    }

    @Override
    public void showTerms() {

    }

    @Override
    public void showTermsNotAcceptedError() {

    }

    @Override
    public void showDefaultUI() {

    }

    @Override
    public void showErrorUI() {

    }

    @Override
    public void showCheckingAccountUI() {

    }

    @Override
    public void showLoginAsMainButtonUI() {

    }

    @Override
    public void openPermissionsActivity(Callable<Void> callback) {

    }

}
