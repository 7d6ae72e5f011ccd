/*
 * Builds a Material dialog with three password fields and a progress bar, and serves as the view
 * of a ChangePasswordDialogPresenter that it creates and attaches to itself. The positive button
 * only passes the three texts to checkPasswords. The presenter then drives the dialog through
 * showLoading, showContent, the error setters and closeDialog. Auto-dismiss is off, so the dialog
 * closes only on Cancel or in closeDialog, which first hands the new password to the CallBack
 * listener. Typing in a field clears that field's error.
 */
package com.zalrobex.tutarifa.clean.view.profile;

import android.accounts.Account;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.rey.material.widget.EditText;

public class ChangePasswordDialog implements ChangePasswordView {
    private final MaterialDialog dialog;
    private EditText edtCurrentPassword;
    private EditText edtNewPassword;
    private EditText edtNewPasswordRepeat;
    private ProgressBar pbLoading;
    private final ChangePasswordDialogPresenter changePasswordDialogPresenter;
    private final CallBack listener;

    /**
     * Receives the new password's text once the presenter reports a successful change, just before
     * the dialog is dismissed.
     */
    public interface CallBack {
        void onPasswordChanged(String password);
    }


    public ChangePasswordDialog(Context context, CallBack listener, ProfileDataAdapter profileData) {
        this.listener = listener;
        // Every dialog gets its own repository, built from the context, and its own DoLogin
        // instance.
        AccountRepositoryFactory accountRepostoryFactory = new AccountRepositoryFactory();
        AccountRepository<Account> currentAccountRepository = accountRepostoryFactory.createRepository(context);
        changePasswordDialogPresenter = new ChangePasswordDialogPresenter(currentAccountRepository, new DoLogin());

        // The view is attached before the fields exist. The presenter only calls back after a
        // button click, and by then the fields below have been assigned.
        changePasswordDialogPresenter.attachView(this);

        // With autoDismiss off, a validation failure or a server round trip keeps the dialog open;
        // only Cancel and closeDialog dismiss it.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.change_password_title)
                .customView(R.layout.dialog_change_password, true)
                .autoDismiss(false)
                .positiveText(R.string.general_change)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The texts are read at click time and all validation is left to the
                        // presenter.
                        String currentPassword = edtCurrentPassword.getText().toString();
                        String newPassword = edtNewPassword.getText().toString();
                        String newPasswordRepeat = edtNewPasswordRepeat.getText().toString();

                        changePasswordDialogPresenter.checkPasswords(currentPassword, newPassword, newPasswordRepeat);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        // The fields come from the inflated custom layout; each cast requires the layout to hold
        // these widget types under these ids.
        edtCurrentPassword = (EditText) dialog.getCustomView().findViewById(R.id.edt_current_password);
        edtNewPassword = (EditText) dialog.getCustomView().findViewById(R.id.edt_new_password);
        edtNewPasswordRepeat = (EditText) dialog.getCustomView().findViewById(R.id.edt_new_password_repeat);
        // Each field gets its own watcher so editing one clears only its own error.
        edtCurrentPassword.addTextChangedListener(new PasswordTextWatcher(edtCurrentPassword));
        edtNewPassword.addTextChangedListener(new PasswordTextWatcher(edtNewPassword));
        edtNewPasswordRepeat.addTextChangedListener(new PasswordTextWatcher(edtNewPasswordRepeat));
        pbLoading = (ProgressBar) dialog.getCustomView().findViewById(R.id.pb_loading);

        // Set last. The presenter reads this data only when it saves the new password, after a
        // successful login.
        changePasswordDialogPresenter.setProfileData(profileData);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Reverses showLoading: the fields reappear and both buttons are enabled again.
     */
    @Override
    public void showContent() {
        pbLoading.setVisibility(View.GONE);
        edtCurrentPassword.setVisibility(View.VISIBLE);
        edtNewPassword.setVisibility(View.VISIBLE);
        edtNewPasswordRepeat.setVisibility(View.VISIBLE);
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        dialog.getActionButton(DialogAction.NEGATIVE).setEnabled(true);
    }

    /**
     * Disables both buttons as well as hiding the fields, so neither a second submit nor a cancel
     * can happen while a request runs.
     */
    @Override
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        edtCurrentPassword.setVisibility(View.GONE);
        edtNewPassword.setVisibility(View.GONE);
        edtNewPasswordRepeat.setVisibility(View.GONE);
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        dialog.getActionButton(DialogAction.NEGATIVE).setEnabled(false);
    }

    /**
     * The generic error has no field of its own and is attached to the current-password field.
     */
    @Override
    public void showDefaultError() {
        edtCurrentPassword.setError(edtCurrentPassword.getContext().getString(R.string.error_message_unknown_error));
    }

    @Override
    public void closeDialog() {
        // The password is read back from the field rather than from the presenter. The listener is
        // called before the dialog is dismissed.
        String password = edtNewPassword.getText().toString();
        listener.onPasswordChanged(password);
        dialog.dismiss();
    }

    @Override
    public void showCurrentPasswordFormatError() {
        // Clearing first leaves exactly one field showing an error. Unlike the other error
        // methods, this one does not move focus.
        clearErrors();
        edtCurrentPassword.setError(edtCurrentPassword.getContext().getString(R.string.error_message_register_pass_wrong_length));
    }

    @Override
    public void showCurrentPasswordIsNotValidError() {
        clearErrors();
        edtCurrentPassword.setError(edtCurrentPassword.getContext().getString(R.string.error_message_login_email_password_no_match));
        edtCurrentPassword.requestFocus();
    }

    @Override
    public void showNewPasswordFormatError() {
        clearErrors();
        edtNewPassword.setError(edtNewPasswordRepeat.getContext().getString(R.string.error_message_register_pass_wrong_length));
        edtNewPassword.requestFocus();
    }

    @Override
    public void showPasswordDoNotMatchError() {
        clearErrors();
        edtNewPasswordRepeat.setError(edtNewPasswordRepeat.getContext().getString(R.string.change_password_wrong_repassword));
        edtNewPasswordRepeat.requestFocus();
    }

    /**
     * Removes the error from all three fields; used before setting a new error.
     */
    private void clearErrors() {
        edtCurrentPassword.clearError();
        edtNewPassword.clearError();
        edtNewPasswordRepeat.clearError();
    }

    private class PasswordTextWatcher implements TextWatcher {

        private EditText editText;


        PasswordTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, including deleting text, clears the error on the field this watcher was
            // built for.
            editText.clearError();
        }

    }
}
