/*
 * Declares the view operations shared by the login screens, generic over the credential type given
 * to finishLogin, which may be null; getOrigin is limited by the ConfigureIdentityData.Origin
 * annotation.
 */
package com.zalrobex.tutarifa.clean.view.login;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.ConfigureIdentityData;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BasicLoginView<CREDENTIAL> extends MvpView {

    void finishLogin(@Nullable CREDENTIAL data);

    @ConfigureIdentityData.Origin
    int getOrigin();

    void hideLoading();

    void showConnectionError();

    void showLoading();

    void showUnknownError();

    void showUserNotFoundError();

    void showWrongUsernamePassword();

}
