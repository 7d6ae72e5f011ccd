/*
 * Drives the debug credential screen through a credential repository whose types stay generic.
 * Construction builds the repository with a connection listener and wraps it in the GetCredentials
 * and DeleteCredential use cases; onStart connects, a successful connection triggers the
 * credential query, and the query's three outcomes map to view calls. Deleting reports the removed
 * credential and hides the button once the delete result arrives. getView never returns null, so
 * callbacks that land after the view detaches do nothing.
 */
package com.zalrobex.tutarifa.clean.view.debug.presenter;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.DeleteCredential;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.GetCredentials;
import com.zalrobex.tutarifa.clean.view.debug.DebugSettingsView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class DebugSettingsPresenter<CREDENTIAL, HINT_PICKER, STATUS>
        extends MvpBasePresenter<DebugSettingsView<CREDENTIAL, STATUS>> {

    private CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository;
    private GetCredentials<CREDENTIAL, STATUS> getCredentials;
    private DeleteCredential<CREDENTIAL, STATUS> deleteCredential;

    /**
     * The connection listener is attached before build() so the built repository reports its
     * connection state to this presenter.
     */
    public DebugSettingsPresenter(CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL, ?, STATUS>> credentialRepositoryBuilder) {

        this.credentialRepository = credentialRepositoryBuilder
                .setConnectionSuccessListener(new OnCredentialCredentialRepositoryConnectionSuccess())
                .build();
        this.getCredentials = new GetCredentials<>(credentialRepository);
        this.deleteCredential = new DeleteCredential<>(credentialRepository);
    }

    private void askCredentialsAvailability() {
        getCredentials.getCredentials(new GetCredentialsListener());
    }

    public void deleteCredential(final CREDENTIAL credential) {
        // A null credential is ignored; otherwise the listener keeps the credential so the removal
        // message can name it.
        if (credential != null) {
            deleteCredential.deleteCredential(credential, new OnCredentialDeletedListener(credential));
        }
    }

    public void onStart() {
        // Connecting only starts the flow; the credential query runs later from
        // onCredentialRepositoryConnected.
        credentialRepository.connect();
    }

    @NonNull
    @Override
    public DebugSettingsView<CREDENTIAL, STATUS> getView() {
        DebugSettingsView<CREDENTIAL, STATUS> view = super.getView();

        // When no view is attached a fresh no-op view is returned, so callers need no null checks
        // and late callbacks are discarded.
        if (view == null) {
            view = new EmptyDebugSettingsView<>();
        }

        return view;
    }

    /**
     * Null-object view whose methods all do nothing.
     */
    private static class EmptyDebugSettingsView<CREDENTIAL, STATUS> implements DebugSettingsView<CREDENTIAL, STATUS> {

        @Override
        public void askUserToSelectCredential(STATUS status) {

        }

        @Override
        public void hideDeleteCredentialButton() {

        }

        @Override
        public void showConnectionErrorMessage() {

        }

        @Override
        public void showCredentialRemovedMessage(CREDENTIAL credentialRemoved) {

        }

        @Override
        public void showDeleteCredentialButton(CREDENTIAL credential) {

        }

        @Override
        public void showNoCredentialsAvailableMessage() {

        }

    }

    /**
     * Maps the query outcome: several credentials need a user choice via the status, none shows a
     * message, exactly one is offered for deletion.
     */
    private class GetCredentialsListener implements GetCredentials.Callbacks.CredentialListener<CREDENTIAL, STATUS> {

        @Override
        public void onMultipleCredentialsRetrieved(STATUS hintPickerStatus) {
            getView().askUserToSelectCredential(hintPickerStatus);
        }

        @Override
        public void onNoCredentialsAvailable() {
            getView().showNoCredentialsAvailableMessage();
        }

        @Override
        public void onSingleCredentialRetrieved(CREDENTIAL credentialRetrieved) {
            getView().showDeleteCredentialButton(credentialRetrieved);
        }

    }

    private class OnCredentialCredentialRepositoryConnectionSuccess implements CredentialRepository.CredentialConnectionCallback {

        @Override
        public void onCredentialRepositoryConnected() {
            askCredentialsAvailability();
        }

        @Override
        public void onCredentialRepositoryConnectionSuspended() {
            // A suspended connection is reported as a connection error; no reconnect is attempted
            // here.
            getView().showConnectionErrorMessage();
        }

    }

    private class OnCredentialDeletedListener implements DeleteCredential.Callbacks.CredentialListener<STATUS> {

        private CREDENTIAL credentialRemoved;

        private OnCredentialDeletedListener(CREDENTIAL credentialRemoved) {
            this.credentialRemoved = credentialRemoved;
        }

        @Override
        public void onCredentialDeleteResultReceived(STATUS status) {
            getView().showCredentialRemovedMessage(credentialRemoved);
            getView().hideDeleteCredentialButton();
        }
    }
}
