/*
 * Extends the shared login view for the main login screen, generic over the credential, its parsed
 * data, the status and the parsed status. It covers automatic and silent sign-in, resolutions for
 * login and for saving credentials per provider, and navigation to the app or to identity data;
 * getCredential may return null, which hasCredentialAvailable lets callers check first.
 */
package com.zalrobex.tutarifa.clean.view.login;

import androidx.annotation.Nullable;

public interface LoginView<CredentialData, Credential, StatusCredential, Status> extends BasicLoginView<Credential> {

    void autoLoginWithGoogle(Credential credential);

    CredentialData parseCredential(Credential credential);

    StatusCredential parseStatus(Status status);

    void close();

    void goToApp();

    void goToIdentityData();

    void showLoginButtons();

    boolean hasCredentialAvailable();

    @Nullable
    Credential getCredential();

    void startLoginResolution(Status status);

    void startSaveFacebookCredentialResolution(Status status);

    void startSaveGoogleCredentialResolution(Status status);

    void startSaveWeplanCredentialResolution(Status status);

    void trySilentSignInWithFacebook();
}
