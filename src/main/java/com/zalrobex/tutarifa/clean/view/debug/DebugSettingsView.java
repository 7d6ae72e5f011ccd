/*
 * Contract through which the debug settings presenter drives its screen: prompting a choice among
 * stored credentials, offering one for deletion, and reporting results or errors.
 */
package com.zalrobex.tutarifa.clean.view.debug;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface DebugSettingsView<CREDENTIAL, STATUS> extends MvpView {

    void askUserToSelectCredential(STATUS status);

    void hideDeleteCredentialButton();

    void showConnectionErrorMessage();

    void showCredentialRemovedMessage(CREDENTIAL credentialRemoved);

    void showDeleteCredentialButton(CREDENTIAL credential);

    void showNoCredentialsAvailableMessage();
}
