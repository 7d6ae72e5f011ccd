/*
 * Sends Facebook or Google sign-in tokens to the PromoteUser use case and reports the outcome to
 * the view inherited from LoginCredentialsPresenter. Both auto-login entry points are empty, so
 * only an explicit social login starts a request. Each request gets its own PromoteUserCallback.
 * On success the flow moves on, and the profile picture is updated when the inherited
 * credentialData field is set. On failure the error is logged, loading is hidden and the message
 * is mapped to a view error.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.PromoteUser;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import timber.log.Timber;

public class PromoteUserPresenter<CREDENTIAL_DATA extends LoginCredentialsPresenter.CredentialData<CREDENTIAL>, CREDENTIAL, STATUS_CREDENTIAL extends LoginCredentialsPresenter.CredentialStatus, STATUS> extends LoginCredentialsPresenter<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS> {

    private PromoteUser promoteUser;
    /**
     * Also handed to the superclass; kept here so the success callback can update the current
     * account's picture.
     */
    private AccountRepository accountRepository;

    public PromoteUserPresenter(CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL, ?, STATUS>> credentialRepositoryBuilder,
                                AccountRepository accountRepository, PromoteUser promoteUser, TrackerManager trackerManager) {
        super(accountRepository, credentialRepositoryBuilder, trackerManager);
        this.promoteUser = promoteUser;
        this.accountRepository = accountRepository;
    }

    /**
     * Left empty, so a stored credential never starts a login through this presenter.
     */
    @Override
    public void autoLoginWithSingleCredential(CREDENTIAL_DATA credentialData) {
        // no-op
    }

    @Override
    public void doAutoLoginWithEmail(CREDENTIAL_DATA credentialData) {
        // no-op
    }

    @Override
    public void doLoginFacebook(String fbToken) {
        // A new callback is built per request, and inBackground starts the use case after its
        // token and listener are set.
        promoteUser
                .withFacebook(fbToken)
                .listening(new PromoteUserCallback())
                .inBackground();
    }

    @Override
    public void doLoginGoogle(String googleToken) {
        promoteUser
                .withGoogle(googleToken)
                .listening(new PromoteUserCallback())
                .inBackground();
    }

    @Override
    public void trackEvent(String eventName) {
        // Events and the screen are tagged "s_login_promote" under "login", which keeps them apart
        // from the main sign-in screen.
        trackerManager.sendEvent("s_login_promote", eventName);
    }

    @Override
    public void trackScreen() {
        trackerManager.sendScreen("login", "s_login_promote");
    }

    /**
     * As an inner class, it reads getView, goNext and credentialData from the enclosing presenter
     * when each callback fires.
     */
    private class PromoteUserCallback implements PromoteUser.PromoteUserCallback {

        private void processError(String errorMessage) {
            // The two credential errors share a case and are split by the if. "UnreachableHost"
            // shows a connection error. Any other message shows nothing beyond the already hidden
            // loading. A null message throws NullPointerException from the String switch.
            switch (errorMessage) {
                case "UserNotFound":
                case "WrongUsernamePassword":
                    if (errorMessage.equals("UserNotFound"))
                        getView().showUserNotFoundError();
                    else
                        getView().showWrongUsernamePassword();
                    break;
                case "UnreachableHost":
                    getView().showConnectionError();
                    return;
                default:
                    break;
            }
        }

        @Override
        public void onLoginError(int responseCode, String errorMessage) {
            Timber.e(errorMessage);
            // Loading is hidden before the message is mapped, so it also disappears for
            // unrecognised errors.
            getView().hideLoading();
            processError(errorMessage);
        }

        @Override
        public void onLoginSuccessful() {
            // goNext runs before the picture update. The picture is only written when
            // credentialData is non-null, and it is written to whatever getCurrentAccount returns
            // at that moment.
            goNext();
            if (credentialData != null) {
                accountRepository.updateProfilePic(accountRepository.getCurrentAccount(), credentialData.getProfilePictureUriString());
            }
        }


    }
}
