/*
 * Calls the password-change presenter makes on its dialog: toggling loading, showing each specific
 * or generic error, and closing on success.
 */
package com.zalrobex.tutarifa.clean.view.profile;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface ChangePasswordView extends MvpView {
    void showContent();
    void showLoading();
    void showDefaultError();
    void showCurrentPasswordFormatError();
    void showCurrentPasswordIsNotValidError();
    void showNewPasswordFormatError();
    void showPasswordDoNotMatchError();
    void closeDialog();
}
