/*
 * Mosby MVP view contract for a welcome start screen, covering loading show and hide, connection,
 * SIM, sign-up and terms errors, switching between default, error, checking-account and
 * login-as-main UI states, and opening follow-up activities. showSignUpError pairs an ErrorUtils
 * error code with a SIM subscription id.
 */
package com.zalrobex.tutarifa.clean.view.welcome;

import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.concurrent.Callable;

public interface WelcomeStartView extends MvpView {

    void showLoading();

    void showConnectionError();

    void initViews();

    void showSignUpError(ErrorUtils.ErrorCode errorCode, int simSubscriptionId);

    void openMainLoginActivity();

    void openConfigureIdentityDataActivity();

    void hideLoading();

    void showSIMError();

    void openPlanAssistantActivity();

    void showTerms();

    void showTermsNotAcceptedError();

    void showDefaultUI();

    void showErrorUI();

    void showCheckingAccountUI();

    void showLoginAsMainButtonUI();

    void openPermissionsActivity(Callable<Void> callback);
}
