/*
 * Implements AccountDataSource by passing each call to the platform AccountManager obtained from
 * the given Context. addAccount builds an android.accounts.Account from a NewAccount and stores
 * token and profile fields as user data under fixed string keys, some of which
 * WeplanAccountInfo.Builder reads back.
 */
package com.zalrobex.tutarifa.clean.repository.auth.datasource;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class AccountManagerDataSource implements AccountDataSource<Account> {

    private AccountManager accountManager;

    public AccountManagerDataSource(Context context) {
        accountManager = AccountManager.get(context);
    }

    @NonNull
    @Override
    public List<Account> getAccountsByType(@NonNull String accountType) {
        // Arrays.asList gives a fixed-size view of the returned array, so callers cannot add or
        // remove elements; no matching accounts yields an empty list.
        return Arrays.asList(accountManager.getAccountsByType(accountType));
    }

    @Override
    public void invalidateAuthToken(@NonNull String accountType, String authToken) {
        accountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public Account addAccount(@NonNull String accountType, @NonNull AccountRepository.NewAccount account) {
        Account result = new Account(account.getId(), accountType);
        BasicAccessToken accessToken = account.getAccessToken();
        // The account is registered before any token or user data is attached to it; the null
        // bundle means no initial user data.
        accountManager.addAccountExplicitly(result, account.getPassword(), null);
        // Token, refresh token, expiry and user name are written only when the new account carries
        // an access token; the token goes under the repository's token type.
        if (accessToken != null) {
            accountManager.setAuthToken(result, AccountRepository.Data.getTokenType(), accessToken.getToken());
            accountManager.setUserData(result, "REFRESH_TOKEN", accessToken.getRefreshToken());
            // User data holds only strings, so the expiry is stored as decimal milliseconds, e.g.
            // 3600000 becomes "3600000".
            accountManager.setUserData(result, "EXPIRE_TIME", String.valueOf(accessToken.getExpireTime().getMillis()));
            accountManager.setUserData(result, "USER_NAME", account.getName());
        }
        accountManager.setUserData(result, "LOGIN_TYPE", accountType);
        if (account.getProfilePictureUri() != null) {
            accountManager.setUserData(result, "PROFILE_PICTURE", account.getProfilePictureUri());
        }
        return result;
    }

    @Override
    public String getAuthToken(@NonNull Account account, @NonNull String authTokenType) {
        String result;
        try {
            // Blocks until the authenticator answers, so it must not run on the main thread; true
            // asks AccountManager to notify the user when the authenticator needs input.
            result = accountManager.blockingGetAuthToken(account, authTokenType, true);
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            // Cancellation, I/O and authenticator errors are logged and reported as null instead
            // of being thrown.
            Timber.e(e, "Error trying to get blocking access token from account manager");
            result = null;
        }
        return result;
    }

    @Override
    @Nullable
    public String getPassword(@NonNull Account account) {
        return accountManager.getPassword(account);
    }

    @Override
    public String getUserData(@NonNull Account account, @NonNull String key) {
        return accountManager.getUserData(account, key);
    }

    @Nullable
    @Override
    public String peekAuthToken(@NonNull Account account, @NonNull String authTokenType) {
        return accountManager.peekAuthToken(account, authTokenType);
    }

    @Override
    public void removeAccount(@NonNull Account accont) {
        // When OSVersionUtils reports Marshmallow or later, the synchronous
        // removeAccountExplicitly is used; otherwise removeAccount is started with no callback or
        // handler, so its result is not waited for.
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            accountManager.removeAccountExplicitly(accont);
        } else {
            accountManager.removeAccount(accont, null, null);
        }
    }

    @Override
    public void setAuthToken(@NonNull Account account, @NonNull String authTokenType, @NonNull String authToken) {
        accountManager.setAuthToken(account, authTokenType, authToken);
    }

    @Override
    public void setPassword(@NonNull Account account, String password) {
        accountManager.setPassword(account, password);
    }

    @Override
    public void setUserData(@NonNull Account account, @NonNull String key, @NonNull String value) {
        accountManager.setUserData(account, key, value);
    }
}
