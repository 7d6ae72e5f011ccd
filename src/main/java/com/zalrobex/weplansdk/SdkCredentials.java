/*
 * Package-private ClientCredentials built from a client id and secret, either of which may be
 * null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SdkCredentials implements ClientCredentials {

    private final String clientId;
    private final String clientSecret;

    public SdkCredentials(@Nullable String clientId, @Nullable String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @NotNull
    @Override
    public String getKey() {
        // Null maps to an empty string so the non-null contract holds; getSecret does the same for
        // the secret.
        return clientId != null ? clientId : "";
    }

    @NotNull
    @Override
    public String getSecret() {
        return clientSecret != null ? clientSecret : "";
    }

    @Override
    public boolean isValid() {
        // Validity is decided entirely by CredentialsValidator.isComplete applied to this object.
        return CredentialsValidator.isComplete(this);
    }
}
