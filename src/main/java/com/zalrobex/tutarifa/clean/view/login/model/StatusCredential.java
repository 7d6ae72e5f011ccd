/*
 * Wraps a Play services Status for the presenter, exposing its success and resolution flags.
 */
package com.zalrobex.tutarifa.clean.view.login.model;

import com.zalrobex.tutarifa.clean.view.login.presenter.LoginCredentialsPresenter;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class StatusCredential implements LoginCredentialsPresenter.CredentialStatus{

    private Status status;

    public StatusCredential(Status status){
        this.status=status;
    }

    @Override
    public boolean hasResolution() {
        return status.hasResolution();
    }

    @Override
    public boolean isSuccess() {
        return status.isSuccess();
    }

    @Override
    public boolean shouldResolveResolution(){
        return status.hasResolution() && status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED;
    }

}
