/*
 * Credential provider that also receives AmazonCredential events through onEvent.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellEventListener<T extends AmazonCredential> extends CredentialProvider<T> {
    void onEvent(@NotNull AmazonCredential event);
}
