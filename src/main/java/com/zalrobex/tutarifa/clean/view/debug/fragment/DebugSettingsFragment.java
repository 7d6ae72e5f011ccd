/*
 * Debug screen that lets a stored credential be looked up and deleted, acting as the view for
 * DebugSettingsPresenter. The presenter is created with an unbuilt SmartlockCredentialRepository
 * builder and is asked to connect in onStart; its callbacks then start a credential-choice
 * resolution, show a message, or reveal the delete button labelled with one credential. Clicking
 * that button hands the credential back to the presenter, which later reports the removal and
 * hides the button. All messages go through a Snackbar that is shown only while the fragment is
 * attached.
 */
package com.zalrobex.tutarifa.clean.view.debug.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.repository.auth.SmartlockCredentialRepository;
import com.zalrobex.tutarifa.clean.view.debug.DebugSettingsView;
import com.zalrobex.tutarifa.clean.view.debug.presenter.DebugSettingsPresenter;
import com.zalrobex.tutarifa.clean.view.login.model.StatusCredential;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import timber.log.Timber;

public class DebugSettingsFragment extends MvpFragment<DebugSettingsView<Credential, Status>, DebugSettingsPresenter<Credential, StatusCredential, Status>> implements DebugSettingsView<Credential, Status> {

    /**
     * Request code passed with the credential-choice resolution started in
     * askUserToSelectCredential.
     */
    public static int FROM_DEBUG_SETTINGS = 13;

    @BindView(R.id.delete_credential_button)
    Button deleteCredentialButton;

    public static DebugSettingsFragment newInstance() {
        return new DebugSettingsFragment();
    }

    /**
     * Long Snackbar on the fragment's root view; while the fragment is detached the message is
     * dropped, which keeps getView() from being null here.
     */
    private void showSnackBar(final String message) {
        // Check if fragment is attached
        if (isAdded()) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideDeleteCredentialButton() {
        deleteCredentialButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is examined: an OK result whose intent carries a Credential extra
        // offers that credential for deletion, and anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credential != null) {
                showDeleteCredentialButton(credential);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.debug_settings_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bind
        ButterKnife.bind(this, getView());
    }

    @Override
    public void showConnectionErrorMessage() {
        showSnackBar("Error al obtener las credenciales");
    }

    @Override
    public void showNoCredentialsAvailableMessage() {
        showSnackBar("No hay credenciales disponibles");
    }

    @Override
    public void askUserToSelectCredential(Status status) {
        try {
            // Starts the resolution on the host activity with FROM_DEBUG_SETTINGS; if the intent
            // cannot be sent the failure is only logged and no message is shown.
            status.startResolutionForResult(getActivity(), FROM_DEBUG_SETTINGS);
        } catch (IntentSender.SendIntentException e) {
            // Failed to send the intent.
            Timber.e(e, "Error getting credential resolution in debug settings");
        }
    }

    @Override
    public DebugSettingsPresenter<Credential, StatusCredential, Status> createPresenter() {
        // The builder is passed unbuilt so the presenter can attach its connection listener before
        // building the repository.
        return new DebugSettingsPresenter<>(new SmartlockCredentialRepository.Builder(getContext()));
    }

    @Override
    public void showCredentialRemovedMessage(final Credential credentialRemoved) {
        showSnackBar("Credencial " + credentialRemoved.getName() + " eliminada");
    }

    @Override
    public void showDeleteCredentialButton(final Credential credential) {
        deleteCredentialButton.setText("Delete Credential: " + credential.getName());
        deleteCredentialButton.setVisibility(View.VISIBLE);
        // Each call replaces the click listener, so a click deletes the credential most recently
        // shown.
        deleteCredentialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                getPresenter().deleteCredential(credential);
            }
        });
    }
}
