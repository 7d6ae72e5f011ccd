/*
 * Runs the main login screen through the DoLogin use case, starting either automatically from a
 * stored credential or from a Facebook or Google token. autoLoginWithSingleCredential stores the
 * credential and raises the autoLogin flag, then dispatches on the credential type: email logs in
 * here, Facebook goes to autoLoginWithFacebook, and Google is handed to the view. Every request
 * gets an OnServerLoginCallback bound to a credential, and that callback builds the new account
 * from the credential and the access token. It also stores the password for email credentials,
 * reports errors and deletes a credential whose password was rejected.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

public class SignInPresenter<ACCOUNT, CREDENTIAL_DATA extends LoginCredentialsPresenter.CredentialData<CREDENTIAL>, CREDENTIAL, STATUS_CREDENTIAL extends LoginCredentialsPresenter.CredentialStatus, STATUS> extends LoginCredentialsPresenter<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS> {

    /**
     * The same repository given to the superclass, typed by ACCOUNT so the callback can update the
     * current account's password.
     */
    private AccountRepository<ACCOUNT> weplanAccountManager;
    private DoLogin doLogin;


    public SignInPresenter(CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL, ?, STATUS>> credentialRepositoryBuilder,
                           AccountRepository<ACCOUNT> weplanAccountManager, DoLogin doLogin, TrackerManager trackerManager) {
        super(weplanAccountManager, credentialRepositoryBuilder, trackerManager);
        this.weplanAccountManager = weplanAccountManager;
        this.doLogin = doLogin;
    }


    @Override
    public void autoLoginWithSingleCredential(CREDENTIAL_DATA credentialData) {

        // Both are set before dispatching because the callback reads credentialData and autoLogin
        // when it decides what to show.
        this.credentialData = credentialData;
        autoLogin = true;

        // The checks run in the order Facebook, then email, then Google. A credential matching
        // none of them starts nothing, yet autoLogin stays true.
        if (credentialData.isFacebookCredential()) {
            autoLoginWithFacebook();
        } else if (credentialData.isEmailCredential()) {
            doAutoLoginWithEmail(credentialData);
        } else if (credentialData.isGoogleCredential()) {
            // No server call happens here; the view receives the raw credential to continue the
            // Google flow.
            getView().autoLoginWithGoogle(credentialData.getRawCredential());
        }
    }

    @Override
    public void doAutoLoginWithEmail(CREDENTIAL_DATA credentialData) {

        // Loading is shown before the request; the callback hides it on both success and error.
        getView().showLoading();

        // The credential's id is sent as the username together with its stored password.
        doLogin
            .withPassword(credentialData.getId(), credentialData.getPassword())
                .listening(new OnServerLoginCallback(credentialData))
                .inBackground();

    }

    @Override
    public void doLoginFacebook(String fbToken) {
        // The callback is built from the credentialData field, so it captures whichever credential
        // is stored when the call is made. Its constructor calls getRawCredential on it.
        doLogin
                .withFacebook(fbToken)
                    .listening(new OnServerLoginCallback(credentialData))
                .inBackground();

    }


    @Override
    public void doLoginGoogle(String googleToken) {
        doLogin
                .withGoogle(googleToken)
                .listening(new OnServerLoginCallback(credentialData))
                .inBackground();
    }

    @Override
    public void trackEvent(String eventName) {
        trackerManager.sendEvent("s_login_main", eventName);
    }

    @Override
    public void trackScreen() {
        trackerManager.sendScreen("login", "s_login_main");
    }

    /**
     * The constructor passes the view, as it is at construction time, plus the repository and the
     * raw credential to the base callback.
     */
    private  class OnServerLoginCallback extends AbstractOnServerLoginCallback<ACCOUNT, CREDENTIAL> {

        private CREDENTIAL_DATA credential;

        public OnServerLoginCallback(CREDENTIAL_DATA credential) {
            super(getView(), weplanAccountManager, credential.getRawCredential());
            this.credential = credential;
        }

        @Override
        public AccountRepository.NewAccount getNewAccount(BasicAccessToken accessToken) {
            return new WrappedNewAccount<>(credential, accessToken);
        }

        /**
         * Only email credentials carry a password to store. It is written to the current account
         * after the base callback has handled the token.
         */
        private void updatePassword() {
            if (credential.isEmailCredential())
                weplanAccountManager.updateAccountPassword(weplanAccountManager.getCurrentAccount(), credential.getPassword());
        }

        /**
         * Hides loading and brings back the login buttons before showing the error.
         * "WrongUsernamePassword" gets its own message, and every other message is shown as a
         * connection error.
         */
        private void showAutoLoginError(String errorMessage) {
            getView().hideLoading();
            getView().showLoginButtons();
            switch (errorMessage) {
                case "WrongUsernamePassword":
                    getView().showWrongUsernamePassword();
                    break;
                default:
                    getView().showConnectionError();
                    return;
            }
        }

        @Override
        public void onLoginSuccessful(BasicAccessToken accessToken) {
            super.onLoginSuccessful(accessToken);
            updatePassword();
            getView().hideLoading();
            goNext();
        }

        @Override
        public void onLoginError(int responseCode, String errorMessage) {

            // The base callback handles the error first; the view changes below come after it.
            super.onLoginError(responseCode, errorMessage);

            getView().hideLoading();

            // Errors are shown here only while an automatic login is in progress.
            if (autoLogin) {
                showAutoLoginError(errorMessage);
            }

            // A rejected password deletes the stored credential whether or not the login was
            // automatic.
            if(errorMessage.equals("WrongUsernamePassword")) {
                deleteCredential(credential.getRawCredential());
            }

            // The flag is cleared after every error, so a later manual login's failure is not
            // treated as an auto-login failure.
            autoLogin = false;
        }

        @Override
        public void onSignUpSuccessful(String loginVia) {

            // Tracks sign-up by loginVia. Only "facebook" and "google" send an event; any other
            // value sends nothing.
            if (loginVia.equals("facebook")) {
                trackerManager.sendSignUpEvent("signup_facebook");
            } else if (loginVia.equals("google")) {
                trackerManager.sendSignUpEvent("signup_google");
            }

        }
    }

    /**
     * Adapts a credential plus an access token to AccountRepository.NewAccount. Its private
     * constructor means only SignInPresenter can create one.
     */
    public static class WrappedNewAccount<CREDENTIAL_DATA extends LoginCredentialsPresenter.CredentialData<CREDENTIAL>, CREDENTIAL> implements AccountRepository.NewAccount {

        private CREDENTIAL_DATA credential;
        private BasicAccessToken basicAccessToken;

        private WrappedNewAccount(CREDENTIAL_DATA credential, BasicAccessToken basicAccessToken) {
            this.credential = credential;
            this.basicAccessToken = basicAccessToken;
        }

        @Override
        @NonNull
        public String getId() {
            return credential.getId();
        }

        @Override
        @NonNull
        public String getName() {
            return credential.getName();
        }

        @Nullable
        @Override
        public String getProfilePictureUri() {
            return credential.getProfilePictureUriString() != null ? credential.getProfilePictureUriString() : null;
        }

        @Nullable
        @Override
        public String getPassword() {
            return credential.getPassword();
        }

        @Nullable
        @Override
        public BasicAccessToken getAccessToken() {
            return basicAccessToken;
        }
    }
}
