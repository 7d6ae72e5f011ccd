package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores the SDK credentials: the client credentials, the API and Amazon credentials of the last
 * login and the old session token.
 */
public interface SdkCredentialRepository {

    @NotNull
    ClientCredentials getStatus();

    void setCredentials(@NotNull CredentialHolder sdkAuth);

    void setApiCredential(@NotNull AuthToken apiCredential);

    void clear();

    @Nullable
    TokenInfo getSession();

    @Nullable
    CredentialHolder get();

    @Nullable
    default AuthToken getApiCredential() {
        CredentialHolder holder = get();
        return holder != null ? holder.getApiCredential() : null;
    }

    @Nullable
    default AmazonCredential getAmazonCredential() {
        CredentialHolder holder = get();
        return holder != null ? holder.getAmazonCredential() : null;
    }
}
