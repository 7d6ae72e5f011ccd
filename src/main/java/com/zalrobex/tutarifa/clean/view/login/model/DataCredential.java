/*
 * Adapts a Play services Credential to the presenter's CredentialData interface. Most getters pass
 * straight through, and the provider kind is derived from the account type string.
 */
package com.zalrobex.tutarifa.clean.view.login.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrobex.tutarifa.clean.view.login.presenter.LoginCredentialsPresenter;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdentityProviders;

public class DataCredential implements LoginCredentialsPresenter.CredentialData<Credential> {

    private Credential credential;

    public DataCredential(Credential credential){
        this.credential=credential;
    }

    @Override
    public Credential getRawCredential() {
        return credential;
    }

    @Override
    public String getAccountType() {
        return credential.getAccountType();
    }

    @Override
    public String getId() {
        return credential.getId();
    }

    @Override
    public String getName() {
        return credential.getName();
    }

    @Override
    public String getPassword() {
        return credential.getPassword();
    }

    @Override
    public String getProfilePictureUriString() {
        // A missing picture yields "" rather than null, so callers always get a non-null string.
        Uri uri = credential.getProfilePictureUri();
        return uri != null ? uri.toString(): "";
    }

    @Override
    public boolean isEmailCredential() {
        return credential.getAccountType() == null;
    }

    @Override
    public boolean isFacebookCredential() {
        return TextUtils.equals(credential.getAccountType(), IdentityProviders.FACEBOOK);
    }

    @Override
    public boolean isGoogleCredential() {
        return TextUtils.equals(credential.getAccountType(), IdentityProviders.GOOGLE);
    }
}
