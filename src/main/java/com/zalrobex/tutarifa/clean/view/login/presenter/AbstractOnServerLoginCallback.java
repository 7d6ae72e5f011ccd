/*
 * Handles the server's login result for one credential and view. On success it checks the stored
 * current account: a missing one is replaced by a fresh account that subclasses describe through
 * getNewAccount, and an existing one has its token refreshed in the background before login
 * finishes. It then updates the profile picture and hides the loading view. On error it hides
 * loading and maps the server's error string to one of the view's error messages.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.UpdateAccessToken;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.view.login.BasicLoginView;

import timber.log.Timber;

public abstract class AbstractOnServerLoginCallback<ACCOUNT,CREDENTIAL> implements DoLogin.Callbacks.LoginCallback{

    private BasicLoginView<CREDENTIAL> basicLoginView;

    private final AccountRepository<ACCOUNT> weplanAccountManager;

    private CREDENTIAL credential;

    public AbstractOnServerLoginCallback(BasicLoginView<CREDENTIAL> basicLoginView, AccountRepository<ACCOUNT> weplanAccountManager , CREDENTIAL credential){
        this.weplanAccountManager = weplanAccountManager;
        this.basicLoginView = basicLoginView;
        this.credential = credential;
    }

    public abstract AccountRepository.NewAccount getNewAccount(BasicAccessToken token);

    @Override
    public void onLoginSuccessful(BasicAccessToken token) {
        // isNewAccount reads getAccountData, so getCurrentAccount must return a non-null wrapper
        // even when no account is stored.
        WeplanAccount<ACCOUNT> currentAccount = weplanAccountManager.getCurrentAccount();

        // For a new account, finishLogin runs synchronously inside createAccount. For an existing
        // one it runs only from the token update callback, so it may come after hideLoading below.
        if (isNewAccount(currentAccount))
            createAccount(token);
        else {
            updateAccessToken(currentAccount,token);
            weplanAccountManager.loginAccount(currentAccount);
        }
        AccountRepository.NewAccount tempNewAccount = getNewAccount(token);//obtenemos la nueva cuenta
        // getNewAccount is built again from the same token, so it runs twice per success for a new
        // account and once otherwise. The picture is applied to the account object read at the
        // start of this method.
        weplanAccountManager.updateProfilePic(currentAccount,tempNewAccount.getProfilePictureUri());

        this.basicLoginView.hideLoading();
    }

    private boolean isNewAccount(WeplanAccount<ACCOUNT> account) {
        return account.getAccountData() == null;
    }

    private void createAccount(BasicAccessToken token) {
        // All stored accounts are removed before the new one is created, leaving it as the only
        // account.
        weplanAccountManager.removeAllAccounts();
        weplanAccountManager.createAccount(getNewAccount(token));
        basicLoginView.finishLogin(credential);
    }

    private void updateAccessToken(WeplanAccount<ACCOUNT> currentAccount, BasicAccessToken token) {
        // The token update goes through a repository created by AccountRepositoryFactory, not
        // through weplanAccountManager.
        AccountRepositoryFactory accountRepositoryFactory = new AccountRepositoryFactory();
        AccountRepository accountRepository = accountRepositoryFactory.createRepository();
        new UpdateAccessToken<>(accountRepository).ofAccount(currentAccount).setToken(token).listening(new UpdateAccessToken.Callbacks.UpdateTokenCallback() {
            @Override
            public void onTokenUpdateSuccess() {
                basicLoginView.finishLogin(credential);
            }

            // On failure an error is logged and shown, and finishLogin is not called. Loading has
            // already been hidden by onLoginSuccessful.
            @Override
            public void onTokenUpdateError() {
                Timber.e("Error updating token");
                basicLoginView.showUnknownError();
            }
        }).inBackground();
    }

    @Override
    public void onLoginError(int status, String error) {
        Timber.e(error);
        basicLoginView.hideLoading();
        processError(error);
    }

    /**
     * Matching is exact and case-sensitive. Any other code leaves the view with loading hidden and
     * no error shown.
     */
    private void processError(String errorCode) {
        switch (errorCode) {

            case "UserNotFound":
                basicLoginView.showUserNotFoundError();
                break;
            case "WrongUsernamePassword":
                basicLoginView.showWrongUsernamePassword();
                break;
            case "UnreachableHost":
                basicLoginView.showConnectionError();
                break;
            case "Unknown":
                basicLoginView.showUnknownError();
                break;
        }
    }
}
