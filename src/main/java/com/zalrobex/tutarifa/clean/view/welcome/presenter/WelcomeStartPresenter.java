package com.zalrobex.tutarifa.clean.view.welcome.presenter;

import android.accounts.Account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser;
import com.zalrobex.tutarifa.clean.repository.splash.SimDataLazyRepository;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.welcome.EmptyWelcomeStartView;
import com.zalrobex.tutarifa.clean.view.welcome.WelcomeStartView;
import com.zalrobex.tutarifa.clean.view.welcome.listener.CheckAccountStatusListener;
import com.zalrobex.tutarifa.clean.view.welcome.listener.WelcomeStartActionsListener;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import timber.log.Timber;

/**
 * Start page of the welcome. "Start" registers the user anonymously, logs in with the
 * credentials the server gives, keeps the new account, asks for the permissions and opens the
 * account set-up (which goes on to the plan assistant). "Login" opens the login screen. Both need the terms accepted.
 */
public class WelcomeStartPresenter extends MvpBasePresenter<WelcomeStartView> {

    private static final String SCREEN = "s_welcome_start";

    @Nullable private final WelcomeStartActionsListener actionsListener;
    @Nullable private final CheckAccountStatusListener checkAccountStatus;
    private final TrackerManager trackerManager;
    private final DoLogin doLogin;
    private final RegisterUser registerUser;
    private final AccountRepository<Account> accountRepository;

    public WelcomeStartPresenter(@Nullable WelcomeStartActionsListener actionsListener,
                                 @Nullable CheckAccountStatusListener checkAccountStatus,
                                 TrackerManager trackerManager,
                                 DoLogin doLogin,
                                 RegisterUser registerUser,
                                 AccountRepository<Account> accountRepository) {
        this.actionsListener = actionsListener;
        this.checkAccountStatus = checkAccountStatus;
        this.trackerManager = trackerManager;
        this.doLogin = doLogin;
        this.registerUser = registerUser;
        this.accountRepository = accountRepository;
    }

    @Override
    public WelcomeStartView getView() {
        WelcomeStartView view = super.getView();
        // Detached or missing views get a no-op stand-in so callers never hit null
        if (!isViewAttached() || view == null) {
            return new EmptyWelcomeStartView();
        } else {
            return view;
        }
    }

    public void onStart() {
        getView().initViews();
        if (checkAccountStatus != null) {
            checkAccountStatus.onAccountStatusRequested();
        }
    }

    public void onLoginClicked(boolean termsAccepted) {
        trackerManager.sendEvent(SCREEN, "login");
        if (!termsAccepted) {
            getView().showTermsNotAcceptedError();
            return;
        }
        if (actionsListener != null) {
            actionsListener.onLoginClicked();
        }
        getView().openMainLoginActivity();
    }

    public void onRetryClicked() {
        trackerManager.sendEvent(SCREEN, "retry");
        if (actionsListener != null) {
            actionsListener.onRetryClicked();
        }
    }

    public void onTermsClicked() {
        trackerManager.sendEvent(SCREEN, "terms");
        if (actionsListener != null) {
            actionsListener.onTermsClicked();
        }
        getView().showTerms();
    }

    public void onStartClicked(boolean termsAccepted) {
        trackerManager.sendEvent(SCREEN, "start");
        if (!termsAccepted) {
            getView().showTermsNotAcceptedError();
            return;
        }
        if (new SimDataLazyRepository().getSims().isEmpty()) {
            getView().showSIMError();
            return;
        }
        if (actionsListener != null) {
            actionsListener.onStartWeplanClicked();
        }
        getView().showLoading();
        registerUser.anonymously()
                .listening(new AnonymousRegisterCallback())
                .inBackground();
    }

    private void onAccountReady() {
        getView().hideLoading();
        getView().openPermissionsActivity(() -> {
            getView().openConfigureIdentityDataActivity();
            return null;
        });
    }

    private void onStartError(int statusCode, String error) {
        Timber.e("Start failed: %s %s", statusCode, error);
        getView().hideLoading();
        if (DoLogin.Callbacks.LoginCallback.Error.UNREACHABLE_HOST.equals(error)) {
            getView().showConnectionError();
        } else {
            getView().showSignUpError(ErrorUtils.ErrorCode.UNKNOWN_ERROR, statusCode);
        }
    }

    private class AnonymousRegisterCallback implements RegisterUser.Callbacks.RegisterAnonymousUserCallback {

        private String username;
        private String password;

        @Override
        public void onUserCredentialsRetrieved(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onUserRegisterSuccessful() {
            doLogin.withPassword(username, password)
                    .listening(new AnonymousLoginCallback(username, password))
                    .inBackground();
        }

        @Override
        public void onUserRegisterError(int statusCode, String error) {
            onStartError(statusCode, error);
        }
    }

    private class AnonymousLoginCallback implements DoLogin.Callbacks.LoginCallback {

        private final String username;
        private final String password;

        private AnonymousLoginCallback(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onSignUpSuccessful(String signUpType) {
            trackerManager.sendSignUpEvent("signup_anonymous");
        }

        /**
         * Only one account is kept: any stored accounts are removed before the new one is created.
         */
        @Override
        public void onLoginSuccessful(BasicAccessToken accessToken) {
            accountRepository.removeAllAccounts();
            accountRepository.createAccount(new AccountRepository.NewAccount() {
                @Override
                @Nullable
                public BasicAccessToken getAccessToken() {
                    return accessToken;
                }

                @Override
                @NonNull
                public String getId() {
                    return username;
                }

                @Override
                @NonNull
                public String getName() {
                    return username;
                }

                @Override
                @Nullable
                public String getPassword() {
                    return password;
                }

                @Override
                @Nullable
                public String getProfilePictureUri() {
                    return null;
                }
            });
            onAccountReady();
        }

        @Override
        public void onLoginError(int httpErrorCode, String errorMessage) {
            onStartError(httpErrorCode, errorMessage);
        }
    }
}
