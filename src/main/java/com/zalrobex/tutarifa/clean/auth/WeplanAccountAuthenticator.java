/*
 * Implements the platform account authenticator for this app's accounts: addAccount returns an
 * intent that opens LoginActivity, and getAuthToken produces a token without any user interface.
 * getAuthToken reads the stored WeplanAccount and its cached token through the AccountRepository
 * built in the constructor. If that token is unusable it tries, in turn, a refresh, a silent
 * re-login with the account's own credentials (password, Google or Facebook), a login by the first
 * SIM's subscriber id and a login by the device's ANDROID_ID, stopping at the first non-empty
 * token. Each successful login is written back to the account through UpdateAccessToken. Several
 * steps block on network or Play services calls, so getAuthToken must not run on the main thread.
 */
package com.zalrobex.tutarifa.clean.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRequest;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.RefreshToken;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.UpdateAccessToken;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.auth.SmartlockCredentialRepository;
import com.zalrobex.tutarifa.clean.repository.splash.SimDataLazyRepository;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.zalrobex.tutarifa.clean.view.login.model.DataCredential;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.List;

import timber.log.Timber;

public class WeplanAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build intents, read settings and string resources, and create Play services clients
     * for the life of the authenticator.
     */
    private Context context;
    /**
     * Reads and writes accounts and their tokens; the refresh and every login path share it, so
     * new tokens land in the same store that getAuthToken peeks.
     */
    private AccountRepository<Account> accountManager;

    public WeplanAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        this.accountManager = new AccountRepositoryFactory().createRepository(context);
    }

    @Deprecated
    private Bundle createReAuthResult(AccountAuthenticatorResponse response, Account account, String authTokenType) {
        Intent intent = LoginActivity.getIntent(context, 0);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("ACCOUNT_TYPE", account.type);
        intent.putExtra("AUTH_TYPE", authTokenType);

        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    /**
     * Builds the success bundle AccountManager expects. A null token becomes an empty string, so
     * KEY_AUTHTOKEN is always present, and empty when every attempt in getAuthToken failed.
     */
    private Bundle createValidResult(Account account, String token) {
        String fixedToken = token == null ? "" : token;

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, fixedToken);
        return result;
    }

    /**
     * Returns the token of the Facebook SDK's current session, or null when there is none; only
     * type 3 accounts use it.
     */
    @Nullable
    private String getFacebookToken() {
        @Nullable AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {
            return accessToken.getToken();
        }

        return null;
    }

    private GoogleApiClient getGoogleApiClient(Credential credential) {
        GoogleSignInOptions googleSignInOptions = getUserGoogleSignInOptions(credential);
        return getUserGoogleApiClient(googleSignInOptions);
    }

    /**
     * Connects a SmartlockCredentialRepository synchronously. It returns the stored credential
     * only when one is available without a resolution step and it is a Google credential; every
     * other outcome gives null.
     */
    @Nullable
    private Credential getGoogleCredential() {
        Credential googleCredential;

        SmartlockCredentialRepository.Builder builder = new SmartlockCredentialRepository.Builder(context);
        CredentialRepository<Credential, PendingIntent, Status> repository = new SmartlockCredentialRepository(builder);

        repository.blockingConnect();

        CredentialRequest<Credential, Status> result = repository.getCredentials();
        if(result.isCredentialAvailable() && !result.isResolutionNeeded()) {
            Credential credential = result.getCredential();
            if(isGoogleCredential(credential)){
                googleCredential = credential;
            } else {
                googleCredential = null;
            }
        } else {
            googleCredential = null;
        }

        return googleCredential;
    }

    /**
     * Silently signs in to Google as the saved credential's account and returns the ID token, or
     * null when there is no Google credential or no sign-in account. blockingConnect and get()
     * both block the calling thread, and the client is disconnected once the result has been read.
     */
    @Nullable
    private String getGoogleToken() {
        String token = null;
        Credential googleCredential = getGoogleCredential();
        if (googleCredential != null) {
            GoogleApiClient googleApiClient = getGoogleApiClient(googleCredential);
            googleApiClient.blockingConnect();
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient).get();
            GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
            if (googleSignInAccount != null) {
                token = googleSignInAccount.getIdToken();
            }
            googleApiClient.disconnect();
        }
        return token;
    }

    /**
     * Takes the subscriber id of the first SIM the repository lists, whatever that value is; an
     * empty list gives null.
     */
    @Nullable
    private String getImsi() {
        String imsi = null;

        List<SimReadable> sims = new SimDataLazyRepository().getSims();

        if (!sims.isEmpty()) {
            imsi = sims.get(0).getSubscriberId();
        }

        return imsi;
    }

    /**
     * Chooses how to log in again from the account type. Types 0 and 1 use the stored email and
     * password, only when both are non-empty; 2 uses a Google ID token and 3 the current Facebook
     * token. Any other type, or a missing credential, gives null, and getAuthToken then moves on
     * to the SIM fallback. The executor is only built here; the caller runs it.
     */
    @Nullable
    private DoLogin.LoginExecutor getLoginExecutor(WeplanAccount<Account> weplanAccount) {
        DoLogin.LoginExecutor loginExecutor = null;
        DoLogin doLogin = new DoLogin();

        switch (weplanAccount.getType()) {
            case 0:
            case 1:
                if(isValidAccount(weplanAccount)){
                    loginExecutor = doLogin.withPassword(weplanAccount.getEmail(), weplanAccount.getPassword());
                }
                break;
            case 3:
                String fbToken = getFacebookToken();
                if(!TextUtils.isEmpty(fbToken)) {
                    loginExecutor = doLogin.withFacebook(fbToken);
                }
                break;
            case 2:
                String googleToken = getGoogleToken();
                if(!TextUtils.isEmpty(googleToken)) {
                    loginExecutor = doLogin.withGoogle(googleToken);
                }
                break;
            default:
        }
        return loginExecutor;
    }

    /**
     * Logs in with the first SIM's subscriber id plus the account id. It hands the login result to
     * UpdateAccessToken before extracting its token string, and returns null when no SIM is listed
     * or the login yields no token.
     */
    @Nullable
    private String getNewTokenFromImsiFallback(WeplanAccount<Account> weplanAccount) {
        String token = null;

        String imsi = getImsi();
        if (imsi != null) {
            DoLogin doLogin = new DoLogin();
            BasicAccessToken loginToken = doLogin.usingImsi(imsi, weplanAccount.getId()).now();
            new UpdateAccessToken<>(accountManager).ofAccount(weplanAccount).setToken(loginToken).now();
            if (loginToken != null) {
                token = loginToken.getToken();
            }
        }
        return token;
    }

    /**
     * Runs the executor chosen by getLoginExecutor. Only a non-null login result is written to the
     * account, so a failed attempt leaves the stored token as it was.
     */
    @Nullable
    private String getNewTokenFromSilentSignIn(WeplanAccount<Account> weplanAccount) {
        String token = null;
        DoLogin.LoginExecutor loginExecutor = getLoginExecutor(weplanAccount);
        if(loginExecutor != null) {
            BasicAccessToken loginToken = loginExecutor.now();
            if(loginToken != null) {
                new UpdateAccessToken<>(accountManager).ofAccount(weplanAccount).setToken(loginToken).now();
                token = loginToken.getToken();
            }
        }
        return token;
    }

    /**
     * Same shape as the SIM fallback but keyed on ANDROID_ID; it is the last attempt in
     * getAuthToken.
     */
    @Nullable
    private String getNewTokenFromUserDeviceIdFallback(WeplanAccount<Account> weplanAccount) {
        String token = null;

        String userDeviceId = getUserDeviceId();
        if (userDeviceId != null) {
            DoLogin doLogin = new DoLogin();
            BasicAccessToken loginToken = doLogin.usingUserDeviceId(userDeviceId, weplanAccount.getId()).now();
            new UpdateAccessToken<>(accountManager).ofAccount(weplanAccount).setToken(loginToken).now();
            if (loginToken != null) {
                token = loginToken.getToken();
            }
        }
        return token;
    }

    /**
     * Asks RefreshToken to renew the account's token through a fresh API caller; returns its token
     * string, or null when the refresh gives nothing.
     */
    @Nullable
    private String getRefreshedToken(WeplanAccount<Account> weplanAccount) {
        String token = null;

        RefreshToken<Account> accessTokenRefresher = new RefreshToken<>(ApiCallerFactory.create(), accountManager);
        BasicAccessToken refreshedToken = accessTokenRefresher.ofAccount(weplanAccount).now();

        if (refreshedToken != null) {
            token = refreshedToken.getToken();
        }

        return token;
    }

    /**
     * Reads ANDROID_ID from secure settings; the platform returns null when the setting is absent.
     */
    @Nullable
    private String getUserDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a client with both the Google sign-in and credentials APIs but does not connect it;
     * getGoogleToken connects and disconnects it.
     */
    private GoogleApiClient getUserGoogleApiClient(GoogleSignInOptions googleSignInOptions) {
        return new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    /**
     * Requests an ID token for the client id in the string resource, and pins the sign-in to the
     * saved credential's id so the silent sign-in targets that account.
     */
    private GoogleSignInOptions getUserGoogleSignInOptions(Credential credential) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.google_sign_in_api_client))
                .requestEmail()
                .requestProfile()
                .setAccountName(credential.getId())
                .build();
    }

    /**
     * True only when the expire time is strictly in the past.
     */
    private boolean hasExpiredToken(BasicAccessToken token) {
        return token.getExpireTime().isBeforeNow();
    }

    private boolean isGoogleCredential(Credential credential) {
        DataCredential dataCredential = new DataCredential(credential);
        return dataCredential.isGoogleCredential();
    }

    /**
     * A cached token counts as usable only when it is non-empty and not yet expired; otherwise
     * getAuthToken tries a refresh.
     */
    private boolean isValidAccessToken(BasicAccessToken accessToken) {
        return !TextUtils.isEmpty(accessToken.getToken()) && !hasExpiredToken(accessToken);
    }

    /**
     * Null-safe check that the account exists and that both its email and password are non-empty.
     */
    private boolean isValidAccount(WeplanAccount<Account> weplanAccount) {
        return (weplanAccount != null) && !TextUtils.isEmpty(weplanAccount.getEmail()) &&
                (!TextUtils.isEmpty(weplanAccount.getPassword()));
    }

    /**
     * Does not create the account itself. It returns a KEY_INTENT bundle so AccountManager
     * launches LoginActivity, with the response object carried in the intent for reporting the
     * outcome and IS_ADDING_ACCOUNT set to true.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        Timber.i("Adding Weplan account");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ACCOUNT_TYPE", accountType);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("IS_ADDING_ACCOUNT", true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * Confirming credentials, editing properties, feature queries and updating credentials are not
     * supported; each of these callbacks returns null.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * A valid cached token is returned as is. Otherwise each fallback runs only while the token is
     * still empty, so the order decides which login wins. Example: a type 3 account has an expired
     * cached token, the refresh returns null and no Facebook session exists. Silent sign-in then
     * gives null, and with a SIM present the subscriber-id login supplies the token. If that also
     * fails, ANDROID_ID is tried, and if every step fails the bundle carries an empty token.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        Timber.i("Getting auth token");

        WeplanAccount<Account> weplanAccount = accountManager.getWeplanAccount(account);
        BasicAccessToken accessToken = accountManager.peekAccessToken(weplanAccount);
        String token = accessToken.getToken();

        if (!isValidAccessToken(accessToken)) {
            // The refresh result replaces the cached value even when it is null, so an expired
            // token is never returned.
            token = getRefreshedToken(weplanAccount);
        }

        if (TextUtils.isEmpty(token)) {
            token = getNewTokenFromSilentSignIn(weplanAccount);
        }

        if (TextUtils.isEmpty(token)) {
            token = getNewTokenFromImsiFallback(weplanAccount);
        }

        if (TextUtils.isEmpty(token)) {
            token = getNewTokenFromUserDeviceIdFallback(weplanAccount);
        }
        return createValidResult(account, token);
    }

    /**
     * Uses the token type string itself as the label.
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }
}
