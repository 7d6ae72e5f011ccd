/*
 * Drives the settings screen. On onCreate it pushes the current account's session flag and a tax
 * value to the view, and adds debug settings when AppWePlan.debug is set. saveData checks the tax
 * range and starts a background tax update, whose callback stores the server's value on the
 * current device identity. It then switches the account to a held-open or held-closed session and
 * shows a success message that closes the screen. getView never returns null: with no attached
 * view, calls go to a no-op view, so callbacks that arrive after the screen has gone do nothing.
 */
package com.zalrobex.tutarifa.clean.view.settings.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.settings.usecase.UpdateTaxes;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.settings.SettingsView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class SettingsPresenter extends MvpBasePresenter<SettingsView> {

    private final AccountRepository accountRepository;
    private final UpdateTaxes updateTaxesUseCase;
    private final TrackerManager trackerManager;

    public SettingsPresenter(AccountRepository accountRepository, UpdateTaxes updateTaxesUseCase, TrackerManager trackerManager) {
        this.accountRepository = accountRepository;
        this.updateTaxesUseCase = updateTaxesUseCase;
        this.trackerManager = trackerManager;
    }

    public void onCreate() {
        // The switch is the inverse of the stored flag: it is checked when the session is not held
        // open.
        getView().initViews(!accountRepository.getCurrentAccount().isSessionHeldOpen(), getTaxes());
        if(AppWePlan.debug) {
            getView().showDebugSettings();
        }
    }

    private float getTaxes() {
        // The country default applies unless the refreshed device identity holds a positive value.
        // For example, a default of 21 and identity taxes of 0 give 21, while identity taxes of 10
        // give 10.
        float taxes = Country.getCurrent().getDefaultTaxes();
        RelationWeplanDeviceIdentity identity = RelationWeplanDeviceIdentity.getCurrent();
        if (identity != null) {
            identity.refresh();
            if(identity.getTaxes() > 0) {
                taxes = identity.getTaxes();
            }
        }
        return taxes;
    }

    public void saveData(float taxes, boolean logoutOnClose) {
        // Accepts (0, 99]: 0 from an empty field is rejected, 99 passes, 99.5 is rejected with an
        // error message.
        if (areValidTaxes(taxes)) {
            saveTaxes(taxes);
            // The session change and success message follow right after the update is started,
            // without waiting for its callback.
            if (logoutOnClose) {
                accountRepository.holdSessionClosed(accountRepository.getCurrentAccount());
            } else {
                accountRepository.holdSessionOpen(accountRepository.getCurrentAccount());
            }
            getView().showMessage(R.string.general_save_data, true);
        }
    }

    private boolean areValidTaxes(float taxes) {
        if (taxes <= 0 || taxes > 99) {
            getView().showMessage(R.string.error_message_wrong_taxes, false);
            return false;
        }
        return true;
    }

    private void saveTaxes(float taxes) {
        updateTaxesUseCase.withTaxes(taxes)
                .listening(new UpdateTaxesCallback())
                .inBackground();
    }

    public void trackEvent(String label) {
        // Events use the same "s_settings" category as the screen tracked below.
        trackerManager.sendEvent("s_settings", label);
    }

    public void trackScreen() {
        trackerManager.sendScreen("settings", "s_settings");
    }

    private class UpdateTaxesCallback implements UpdateTaxes.CallbackTaxes {

        @Override
        public void onUpdateTaxesDataResponse(float taxes) {
            RelationWeplanDeviceIdentity identity = RelationWeplanDeviceIdentity.getCurrent();
            if (identity != null) {
                // Stores the value the server returned, so the next getTaxes reads it instead of
                // the country default.
                identity.setTaxes(taxes);
                identity.save();
            }
        }

        @Override
        public void onError(int code, String message) {
            // The numeric code is ignored; only the message text picks what the user sees.
            parseError(message);
        }

        private void parseError(String error) {
            switch (error) {
                // "UnreachableHost" maps to the connection error; every other message falls
                // through to the generic error.
                case "UnreachableHost":
                    getView().showMessage(R.string.error_message_server_connection_error, false);
                    break;
                default:
                    getView().showMessage(R.string.error_message_unknown_error, false);
            }
        }
    }

    @NonNull
    @Override
    public SettingsView getView() {
        SettingsView view = super.getView();
        // A new no-op view is returned on each call while detached, so background callbacks can
        // call view methods without null checks.
        return view != null ? view : new EmptySettingsView();
    }

    private static class EmptySettingsView implements SettingsView {

        @Override
        public void initViews(boolean logoutOnClose, float taxes) {

        }

        @Override
        public void showMessage(@StringRes int message, boolean finishOnDismiss) {

        }

        @Override
        public void showDebugSettings() {

        }
    }
}
