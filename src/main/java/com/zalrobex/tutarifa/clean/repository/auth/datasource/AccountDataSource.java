/*
 * Declares account storage over a generic Account type: adding, listing by type and removing
 * accounts, and reading or writing the password, per-key user data and auth tokens keyed by token
 * type. AccountManagerDataSource implements it over Android's AccountManager.
 */
package com.zalrobex.tutarifa.clean.repository.auth.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;

import java.util.List;

public interface AccountDataSource<Account> {

    void removeAccount(@NonNull Account accont);

    void setPassword(@NonNull Account account, String password);

    void setUserData(@NonNull Account account, @NonNull String key, @NonNull String value);

    @Nullable String getPassword(@NonNull Account account);

    @Nullable String getUserData(@NonNull Account account, @NonNull String key);

    @Nullable String peekAuthToken(@NonNull Account account, @NonNull String authTokenType);

    /**
     * In AccountManagerDataSource this blocks and returns null on failure, while peekAuthToken
     * only reads the cached value.
     */
    @Nullable String getAuthToken(@NonNull Account account, @NonNull String authTokenType);

    void setAuthToken(@NonNull Account account, @NonNull String authTokenType, @NonNull String authToken);

    void invalidateAuthToken(@NonNull String accountType, String authToken);

    @NonNull List<Account> getAccountsByType(@NonNull String accountType);

    Account addAccount(@NonNull String accountType, @NonNull AccountRepository.NewAccount account);
}
