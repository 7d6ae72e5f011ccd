package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the stored credential of type T, or null when none is stored.
 */
public interface CredentialProvider<T extends AmazonCredential> {

    @Nullable
    T get();
}
