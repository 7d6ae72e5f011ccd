/*
 * Adapts a Play Services CredentialRequestResult to the CredentialRequest interface, reading
 * credential and status from the wrapped result on each call.
 */
package com.zalrobex.tutarifa.clean.repository.auth.model;

import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRequest;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.Status;

public class WrappedCredentialRequest<CREDENTIAL extends Credential, STATUS extends Status> implements CredentialRequest<CREDENTIAL, STATUS> {

    private CredentialRequestResult rawCredentialRequestResult;

    public WrappedCredentialRequest(CredentialRequestResult result) {
        rawCredentialRequestResult = result;
    }

    @Override
    public CREDENTIAL getCredential() {
        // Unchecked cast: a mismatched CREDENTIAL is not caught here but fails with
        // ClassCastException where the caller uses the value.
        return (CREDENTIAL) rawCredentialRequestResult.getCredential();
    }

    @Override
    public STATUS getStatus() {
        return (STATUS) rawCredentialRequestResult.getStatus();
    }

    @Override
    public boolean isCredentialAvailable() {
        return rawCredentialRequestResult.getStatus().isSuccess();
    }

    @Override
    public boolean isResolutionNeeded() {
        // True when the status carries a resolution the caller can start to recover from the
        // failed request.
        return rawCredentialRequestResult.getStatus().hasResolution();
    }
}
