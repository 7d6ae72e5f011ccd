package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

/**
 * The credentials of one login: the API token and the Amazon credential. Either may be missing.
 */
public interface CredentialHolder {

    @Nullable
    AuthToken getApiCredential();

    @Nullable
    AmazonCredential getAmazonCredential();
}
