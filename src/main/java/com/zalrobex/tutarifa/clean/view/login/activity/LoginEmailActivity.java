package com.zalrobex.tutarifa.clean.view.login.activity;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.login.usecase.PromoteUser;
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser;
import com.zalrobex.tutarifa.clean.domain.login.usecase.ResetPassword;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.auth.SmartlockCredentialRepository;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.login.LoginEmailView;
import com.zalrobex.tutarifa.clean.view.login.presenter.CredentialEmailPresenter;
import com.zalrobex.tutarifa.clean.view.login.presenter.LoginEmailPresenter;
import com.zalrobex.tutarifa.clean.view.login.presenter.PromoteUserEmailPresenter;
import com.google.android.gms.auth.api.credentials.Credential;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import timber.log.Timber;

/**
 * Email and password screen opened from LoginFragment: signs in, signs up (with the password
 * repeated) or asks for a password reset. Origin 0 logs in (LoginEmailPresenter); any other
 * origin promotes the current anonymous user (PromoteUserEmailPresenter). On success the
 * credential goes back to the caller under "credential" with RESULT_OK.
 */
public class LoginEmailActivity extends MvpActivity<LoginEmailView<Credential, PendingIntent>, CredentialEmailPresenter<Credential, PendingIntent>>
        implements LoginEmailView<Credential, PendingIntent> {

    private static final int REQUEST_HINT = 9010;

    private EditText edtEmail;
    private EditText edtPassword;
    private EditText edtPasswordRepeated;
    private Button btnSignIn;
    private Button btnSignUp;
    private TextView txtSwitchMode;
    private boolean signUpState = false;

    @NonNull
    @Override
    public CredentialEmailPresenter<Credential, PendingIntent> createPresenter() {
        AccountRepository<Account> accountRepository = new AccountRepositoryFactory().createRepository(this);
        if (getOrigin() == 0) {
            return new LoginEmailPresenter<>(new SmartlockCredentialRepository.Builder(this), accountRepository,
                    new DoLogin(), new RegisterUser(), new ResetPassword(), new TrackerManager(this));
        } else {
            return new PromoteUserEmailPresenter<>(new SmartlockCredentialRepository.Builder(this), accountRepository,
                    new ResetPassword(), new PromoteUser(), new TrackerManager(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);

        edtEmail = findViewById(R.id.edt_login_email);
        edtPassword = findViewById(R.id.edt_login_password);
        edtPasswordRepeated = findViewById(R.id.edt_login_password_repeated);
        btnSignIn = findViewById(R.id.btn_login_sign_in);
        btnSignUp = findViewById(R.id.btn_login_sign_up);
        txtSwitchMode = findViewById(R.id.txt_login_switch_mode);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.trackEvent("sign_in");
                presenter.signIn(getText(edtEmail), getText(edtPassword));
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.trackEvent("sign_up");
                presenter.signUp(getText(edtEmail), getText(edtPassword), getText(edtPasswordRepeated));
            }
        });
        txtSwitchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signUpState) {
                    showLoginViewState();
                } else {
                    showSignViewUpState();
                }
            }
        });
        findViewById(R.id.txt_login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.trackEvent("reset_password");
                presenter.resetPassword(getText(edtEmail));
            }
        });
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showEnterViewState();
        presenter.onCreate();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    private static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The account picked in the hint picker fills the email field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HINT && resultCode == RESULT_OK && data != null) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credential != null) {
                updateHint(credential.getId());
            }
        }
    }

    @Override
    public Credential parseCredential(String userId, String password) {
        return new Credential.Builder(userId).setPassword(password).build();
    }

    @Override
    public void showAccounts(PendingIntent hintAccounts) {
        try {
            startIntentSenderForResult(hintAccounts.getIntentSender(), REQUEST_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Timber.e(e, "Could not show the accounts");
        }
    }

    @Override
    public void updateHint(String selectedEmail) {
        edtEmail.setText(selectedEmail);
    }

    @Override
    public void showEnterViewState() {
        showLoginViewState();
    }

    @Override
    public void showLoginViewState() {
        signUpState = false;
        edtPasswordRepeated.setVisibility(View.GONE);
        btnSignUp.setVisibility(View.GONE);
        btnSignIn.setVisibility(View.VISIBLE);
        txtSwitchMode.setText(R.string.login_email_go_to_sign_up);
    }

    @Override
    public void showSignViewUpState() {
        signUpState = true;
        edtPasswordRepeated.setVisibility(View.VISIBLE);
        btnSignUp.setVisibility(View.VISIBLE);
        btnSignIn.setVisibility(View.GONE);
        txtSwitchMode.setText(R.string.login_email_go_to_sign_in);
    }

    @Override
    public void finishLogin(@Nullable Credential data) {
        Intent result = new Intent();
        result.putExtra("credential", data);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public int getOrigin() {
        return getIntent().getIntExtra("EXTRA_ORIGIN", 0);
    }

    @Override
    public void showLoading() {
        btnSignIn.setEnabled(false);
        btnSignUp.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        btnSignIn.setEnabled(true);
        btnSignUp.setEnabled(true);
    }

    @Override
    public void showConnectionError() {
        ToastController.showToastShort(R.string.error_message_internet_not_available);
    }

    @Override
    public void showUnknownError() {
        ToastController.showToastShort(R.string.error_message_unknown_error);
    }

    @Override
    public void showUserNotFoundError() {
        edtEmail.setError(getString(R.string.login_email_user_not_found));
    }

    @Override
    public void showWrongUsernamePassword() {
        edtPassword.setError(getString(R.string.login_email_wrong_password));
    }

    @Override
    public void showInvalidEmail() {
        edtEmail.setError(getString(R.string.login_email_invalid_email));
    }

    @Override
    public void showMissingEmail() {
        edtEmail.setError(getString(R.string.login_email_missing_email));
    }

    @Override
    public void showMissingPassword() {
        edtPassword.setError(getString(R.string.login_email_missing_password));
    }

    @Override
    public void showMissingPasswordValidator() {
        edtPasswordRepeated.setError(getString(R.string.login_email_missing_password));
    }

    @Override
    public void showPasswordMismatch() {
        edtPasswordRepeated.setError(getString(R.string.login_email_password_mismatch));
    }

    @Override
    public void showShortPassword() {
        edtPassword.setError(getString(R.string.login_email_short_password));
    }

    @Override
    public void showPasswordResetInvalidEmailError() {
        edtEmail.setError(getString(R.string.login_email_invalid_email));
    }

    @Override
    public void showPasswordResetOk() {
        ToastController.showToastShort(R.string.login_email_password_reset_ok);
    }

    @Override
    public void showPasswordResetUnknownError() {
        ToastController.showToastShort(R.string.error_message_unknown_error);
    }

    @Override
    public void showUserAlreadyRegisteredError() {
        edtEmail.setError(getString(R.string.login_email_user_already_registered));
    }
}
