/*
 * Extends the shared login view for the email screen. It turns a typed user id and password into a
 * credential, shows account hints of the picker type, switches between enter, login and sign-up
 * states, and reports each validation and password-reset outcome.
 */
package com.zalrobex.tutarifa.clean.view.login;

public interface LoginEmailView<CREDENTIAL, HINT_PICKER> extends BasicLoginView<CREDENTIAL> {

    CREDENTIAL parseCredential(String userId, String password);

    void showAccounts(HINT_PICKER hintAccounts);

    void showEnterViewState();

    void showInvalidEmail();

    void showLoginViewState();

    void showMissingEmail();

    void showMissingPasswordValidator();

    void showMissingPassword();

    void showPasswordMismatch();

    void showPasswordResetInvalidEmailError();

    void showPasswordResetOk();

    void showPasswordResetUnknownError();

    void showShortPassword();

    void showSignViewUpState();

    @Override
    void showUnknownError();

    void showUserAlreadyRegisteredError();

    void updateHint(String selectedEmail);

}
