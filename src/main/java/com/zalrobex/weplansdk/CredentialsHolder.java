/*
 * Stores credentials. The setter accepts any AuthToken, while get returns the typed credential or
 * null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CredentialsHolder<API_CREDENTIAL extends AuthToken> {

    void setCredentials(@NotNull AuthToken credentials);

    @Nullable
    API_CREDENTIAL get();
}
