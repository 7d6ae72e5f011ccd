/*
 * Validates a password change and then carries it out in two asynchronous server steps.
 * checkPasswords shows loading and checks, in order, the current password's format, the new
 * password's format and whether both new entries are equal. It stops at the first failure, showing
 * its error and restoring the content. When every check passes, the current password is confirmed
 * by a login with the account's email. A successful login triggers a profile update that carries
 * the new password. When that update succeeds, the password it returns is stored in the account
 * repository and the dialog is closed. getView never returns null, so callbacks that arrive after
 * the view detaches are harmless.
 */
package com.zalrobex.tutarifa.clean.view.profile;

import android.accounts.Account;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.model.data.ProfileData;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.zalrobex.tutarifa.clean.domain.profile.usecase.UpdateProfile;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class ChangePasswordDialogPresenter extends MvpBasePresenter<ChangePasswordView> {

    private final AccountRepository<Account> weplanAccountManager;
    /**
     * Set through setProfileData. savePassword reads every profile field from it, so it must be
     * set before a login can succeed.
     */
    private ProfileDataAdapter profileDataAdapter;
    private final DoLogin doLogin;



    public ChangePasswordDialogPresenter(AccountRepository<Account> weplanAccountManager, DoLogin doLogin) {
        this.weplanAccountManager = weplanAccountManager;
        this.doLogin = doLogin;
    }

    public void checkPasswords(String currentPassword, String newPassword, String newPasswordRepeat) {
        // Loading is shown even for local failures. Each failing branch sets its error first and
        // then calls showContent, so the field is visible again with the error on it.
        getView().showLoading();
        if (!isPasswordFormatValid(currentPassword)) {
                getView().showCurrentPasswordFormatError();
                getView().showContent();
        } else if (!isPasswordFormatValid(newPassword)) {
                getView().showNewPasswordFormatError();
                getView().showContent();
        } else if (!areNewPasswordsValid(newPassword, newPasswordRepeat)) {
                getView().showPasswordDoNotMatchError();
                getView().showContent();
        } else {
            // The content stays hidden here; it is restored by the login or profile-update
            // callback.
            checkCurrentPassword(currentPassword, newPassword);
        }

    }

    public void setProfileData(ProfileDataAdapter profileData) {
        this.profileDataAdapter = profileData;
    }

    private void savePassword(String newPassword) {
        // The profile is rebuilt from the adapter's current values with only the password
        // replaced, and is keyed by the id of RelationWeplanDeviceIdentity.getCurrent().
        int idRelationAccount = RelationWeplanDeviceIdentity.getCurrent().getId();
        ProfileData profileData = new ProfileData
                .Builder()
                .setIdRwd(idRelationAccount)
                .setBirthDate(profileDataAdapter.getYearOfBirth())
                .setNick(profileDataAdapter.getNick())
                .setEmail(profileDataAdapter.getEmail())
                .setGender(profileDataAdapter.getGender())
                .setName(profileDataAdapter.getName())
                .setSurName(profileDataAdapter.getSurname())
                .setPassword(newPassword)
                .setPhone(profileDataAdapter.getCountryCode(), profileDataAdapter.getPhone())
                .build();
        // A fresh API caller and use case are created for each save.
        new UpdateProfile(ApiCallerFactory.create())
                .withProfileData(profileData)
                .listening(new OnProfileUpdateCallback())
                .inBackground();

    }

    /**
     * The current password is checked by logging in with the account email. With no email, no
     * request is made and the content is restored with the default error.
     */
    private void checkCurrentPassword(String currentPassword, String newPassword) {
        String email = weplanAccountManager.getCurrentAccount().getEmail();
        if (email != null) {
            // The new password travels inside the callback so that it can be saved once the
            // current one is accepted.
            doLogin
                    .withPassword(email, currentPassword)
                    .listening(new OnServerLoginCallback(newPassword))
                    .inBackground();
        } else {
            getView().showContent();
            getView().showDefaultError();
        }
    }

    private boolean areNewPasswordsValid(String password1, String password2) {
        // TextUtils.equals compares content, treats two nulls as equal and a single null as
        // different.
        return TextUtils.equals(password1, password2);
    }

    private boolean isPasswordFormatValid(String password) {
        return Validator.isValidPassword(password);
    }

    @Override
    @NonNull
    public ChangePasswordView getView() {
        // Mosby returns null while no view is attached. Returning a fresh no-op view lets
        // asynchronous callbacks run without null checks.
        ChangePasswordView changePasswordView = super.getView();
        if (changePasswordView == null) {
            return new EmptyChangePasswordView(); //ñapa
        } else {
            return changePasswordView;
        }
    }

    private class OnProfileUpdateCallback implements UpdateProfile.CallbackProfile {

        @Override
        public void onError(int code, String error) {
            // The content is restored before the error is set, as on every other failure path.
            getView().showContent();
            getView().showDefaultError();
        }

        @Override
        public void onUpdateProfileDataResponse(ProfileDataAdapter userData) {
            // The password stored locally is the one in the server's response, not the locally
            // held newPassword. The dialog closes only after it is written.
            weplanAccountManager.updateAccountPassword(weplanAccountManager.getCurrentAccount(), userData.getPassword());
            getView().showContent();
            getView().closeDialog();
        }
    }

    private class OnServerLoginCallback implements DoLogin.Callbacks.LoginCallback{

        private String newPassword;

        public OnServerLoginCallback(String newPassword) {
            this.newPassword = newPassword;
        }


        /**
         * "WrongUsernamePassword" (the login's answer to a rejected password) and "UserNotFound"
         * mean the current password was rejected. Every other message gets the generic error.
         */
        private void manageLoginError(String errorMessage) {
            switch (errorMessage) {
                case "WrongUsernamePassword":
                case "UserNotFound":
                    getView().showCurrentPasswordIsNotValidError();
                    break;
                case "UnreachableHost":
                    getView().showDefaultError();
                    break;
                default:
                    getView().showDefaultError();
                    break;
            }
        }

        @Override
        public void onLoginSuccessful(BasicAccessToken basicAccessToken) {
            // The access token is not used; a successful login only serves as proof of the current
            // password.
            savePassword(newPassword);
        }

        @Override
        public void onSignUpSuccessful(String loginVia) {
            //Nothing to do on sign up
        }

        @Override
        public void onLoginError(int responseCode, String errorMessage) {
            // Restores the fields first so the error set next is shown on a visible field.
            getView().showContent();
            manageLoginError(errorMessage);
        }
    }

    /**
     * Every method is empty; it stands in for a detached view so callbacks become no-ops.
     */
    private static class EmptyChangePasswordView implements ChangePasswordView{

        @Override
        public void showContent() {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showDefaultError() {

        }

        @Override
        public void showCurrentPasswordFormatError() {

        }

        @Override
        public void showNewPasswordFormatError() {

        }

        @Override
        public void showPasswordDoNotMatchError() {

        }

        @Override
        public void closeDialog() {

        }

        @Override
        public void showCurrentPasswordIsNotValidError() {

        }
    }
}
