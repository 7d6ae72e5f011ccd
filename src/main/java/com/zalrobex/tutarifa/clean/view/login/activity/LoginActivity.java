/*
 * Hosts the login fragment and serves as the account authenticator's activity when AccountManager
 * launches it. The getIntent factories put an origin, and optionally a credential, in the extras,
 * and the fragment reads them back through getCredential, hasCredentialAvailable and getOrigin.
 * Results for the four known request codes are passed on to the fragment. In finish, the bundle
 * given to setAccountAuthenticatorResult goes to the authenticator response, or a cancel error is
 * sent if none was set.
 */
package com.zalrobex.tutarifa.clean.view.login.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.ConfigureIdentityData;
import com.zalrobex.tutarifa.clean.domain.login.usecase.CheckUserAccountStatus;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.view.login.AuthenticatorLoginResult;
import com.zalrobex.tutarifa.clean.view.login.fragment.LoginFragment;
import com.google.android.gms.auth.api.credentials.Credential;

public class LoginActivity extends FragmentActivity
        implements LoginFragment.CredentialsListener,
        AuthenticatorLoginResult,
        LoginFragment.OriginListener {

    /**
     * Request codes whose results onActivityResult passes to the login fragment; any other code is
     * ignored.
     */
    public static final int FROM_LOGIN = 9002;
    public static final int FROM_SAVE_WEPLAN = 9103;
    public static final int FROM_SAVE_GOOGLE = 9104;
    public static final int FROM_SAVE_FACEBOOK = 9105;
    private static final String EXTRA_CREDENTIAL = "credential";
    private static final String EXTRA_ORIGIN = "origin";
    private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
    private Bundle accountResultBundle = null;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The origin is guessed from the account state at the moment the intent is built.
        intent.putExtra(EXTRA_ORIGIN, guessOrigin(context));
        return intent;
    }

    @ConfigureIdentityData.Origin
    private static int guessOrigin(Context context) {
        // 1 when the user has already entered the app, else 0; parseOrigin maps to the same two
        // values.
        return hasUserEnteredApp(context) ? 1 : 0;
    }

    private static boolean hasUserEnteredApp(Context context) {
        // Each call builds a fresh repository and use case, so every guess reads the current
        // account state.
        AccountRepository<Account> accountsRepository = new AccountRepositoryFactory().createRepository(context);
        CheckUserAccountStatus checkUserAccountStatus = new CheckUserAccountStatus(accountsRepository);
        return checkUserAccountStatus.hasUserEnteredApp();
    }

    private void sendResultToLoginFragment(int requestCode, int resultCode, Intent data) {
        // Results are forwarded by hand to the fragment found by its layout id; if it is not
        // attached, the result is dropped.
        Fragment loginFragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (accountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (accountResultBundle != null) {
                accountAuthenticatorResponse.onResult(accountResultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so a second finish() call does not answer the response twice.
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }

    @Override
    public Credential getCredential() {
        // Null when the intent was built without a credential; hasCredentialAvailable checks the
        // same extra.
        return getIntent().getParcelableExtra(EXTRA_CREDENTIAL);
    }

    @Override
    @ConfigureIdentityData.Origin
    public int getOrigin() {
        // When the extra is absent the origin is guessed now; any stored value other than 1, such
        // as 5, becomes 0.
        return parseOrigin(getIntent().getIntExtra(EXTRA_ORIGIN,
                guessOrigin(this)));
    }

    @ConfigureIdentityData.Origin
    private int parseOrigin(int origin) {
        switch (origin) {
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public boolean hasCredentialAvailable() {
        return getIntent().hasExtra(EXTRA_CREDENTIAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FROM_LOGIN:
            case FROM_SAVE_WEPLAN:
            case FROM_SAVE_GOOGLE:
            case FROM_SAVE_FACEBOOK:
                sendResultToLoginFragment(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_empty);
        //Get our response object
        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public final void setAccountAuthenticatorResult(Bundle result) {
        // Only stored here; the caller receives it when finish() runs.
        this.accountResultBundle = result;
    }

    public static Intent getIntent(Context context, @ConfigureIdentityData.Origin int origin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_ORIGIN, origin);
        return intent;
    }

    public static Intent getIntent(Context context, Credential credential) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_CREDENTIAL, credential);
        // Intents carrying a credential always use origin 0.
        intent.putExtra(EXTRA_ORIGIN, 0);
        return intent;
    }
}
