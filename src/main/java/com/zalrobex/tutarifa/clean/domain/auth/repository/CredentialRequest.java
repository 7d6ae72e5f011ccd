/*
 * Result of a credential lookup; GetCredentials checks the availability flag first, then the
 * resolution flag.
 */
package com.zalrobex.tutarifa.clean.domain.auth.repository;

import androidx.annotation.Nullable;

public interface CredentialRequest<CREDENTIAL, STATUS> {

    boolean isResolutionNeeded();

    boolean isCredentialAvailable();

    @Nullable
    STATUS getStatus();

    @Nullable
    CREDENTIAL getCredential();
}
