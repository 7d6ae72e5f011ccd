/*
 * Drives the identity data setup screen, linking the ConfigureIdentityData use case to the view.
 * The constructor registers the presenter as the use case's listener. start resets readiness,
 * shows the user's first name while loading and, once the phone-history read finishes, starts the
 * configuration in the background. Use-case callbacks become view updates (progress, errors, SIM
 * choice, welcome), and the chosen SIM goes back through the stored selector callback. Navigation
 * to the plan assistant or the app runs only when the view has called routeToNextStep and the
 * process has reported onIdentityProcessFinished.
 */
package com.zalrobex.tutarifa.clean.view.identity_data.presenter;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.task.ReadPhoneHistory;
import com.zalrobex.tutarifa.classic.task.SendVersionTableToSCAsyncTask;
import com.zalrobex.tutarifa.clean.domain.ResourcesRepository;
import com.zalrobex.tutarifa.clean.domain.api.model.data.IdentityData;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.IdentityDataAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.ConfigureIdentityData;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.domain.splash.usecase.ReadHistory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.identity_data.IdentityDataView;
import com.zalrobex.tutarifa.clean.view.identity_data.model.SimSelection;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class IdentityDataPresenter extends MvpBasePresenter<IdentityDataView>
        implements ConfigureIdentityData.Callbacks.IdentityDataConfigurationListener {

    private final ResourcesRepository resourcesRepository;
    private final AccountRepository weplanAccountManager;
    private final ConfigureIdentityData configureIdentityData;
    private final TrackerManager trackerManager;
    private ConfigureIdentityData.Callbacks.SimSelector simSelectorCallback;
    /**
     * The two readiness flags start false and start() resets them; goNext acts only when both are
     * true.
     */
    private boolean viewReady;
    private boolean processReady;

    public IdentityDataPresenter(ResourcesRepository resourcesRepository, AccountRepository weplanAccountManager,
                                 ConfigureIdentityData configureIdentityData, TrackerManager trackerManager) {
        this.resourcesRepository = resourcesRepository;
        this.weplanAccountManager = weplanAccountManager;
        this.configureIdentityData = configureIdentityData;
        this.trackerManager = trackerManager;
        configureIdentityData.listening(this);
    }

    /**
     * Only provider accounts (types 2 or 3) yield a name; any other type, or a null name, gives an
     * empty string.
     */
    private String getNameFromAccount(WeplanAccount weplanAccount) {
        String firstName;
        boolean isProviderAccount = isProviderAccount(weplanAccount.getType());
        firstName = "";
        if (isProviderAccount) {
            String fullName = weplanAccount.getName();
            if (fullName != null) {
                String[] names = fullName.split(" ");
                // Splits on single spaces, so "Jane Doe" gives "Jane"; a one-word name has length
                // 1 and is returned whole.
                firstName = names.length > 1 ? names[0] : fullName;
            }
        }
        return firstName;
    }

    private boolean isProviderAccount(int accountType) {
        return accountType == 3 ||
                accountType == 2;
    }

    /**
     * After both flags are set, opens the plan assistant when no usable plan is stored, or else
     * the app, and closes the screen in either case.
     */
    private void goNext() {
        if (isReady()) {
            if (!isPlanConfigured()) {
                getView().goToPlanAssistant();
            } else {
                getView().goToApp();
            }
            getView().close();
        }
    }

    private boolean isPlanConfigured() {
        // The plan is read from the static classic account model, not from the injected account
        // repository; a null plan or one flagged undefined counts as not configured.
        BasePlan currentPlan = com.zalrobex.tutarifa.classic.models.WeplanAccount.getCurrentPlan();
        return currentPlan != null && !currentPlan.isUndefinedPlan();
    }

    private boolean isReady() {
        return viewReady && processReady;
    }

    /**
     * Zero or one SIM never opens the dialog; only two or more do.
     */
    private boolean shouldAskForSimIn(List<SimSelection> sims) {
        return sims.size() > 1;
    }

    private void showLoadingUserProfile(WeplanAccount weplanAccount) {
        String name = getNameFromAccount(weplanAccount);
        getView().showLoadingUserProfile(name);
    }

    private void trackItemEvent(String itemId, String itemCategory,
                                String itemName) {
        trackerManager.sendItemEvent(itemId, itemCategory, itemName);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Configure data listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getOrigin() {
        // Always reports origin 0 to the use case.
        return 0;
    }

    @Override
    public void onComparisonLaunched() {

    }

    @Override
    public void onIdentityDataReceived(IdentityDataAdapter identityData) {

    }

    @Override
    public void onIdentityDataSent(IdentityData identityData) {

    }

    @Override
    public void onIdentityDataSaved() {
        // The device identity and its web service token are stored now: the catalogue of the user's country is asked
        // for here, as the splash does on later starts, so the plan assistant that follows lists its carriers.
        new SendVersionTableToSCAsyncTask(AppWePlan.getInstance()).executeTask();
    }

    @Override
    public void onHistoricDataRequested() {

    }

    @Override
    public void onHistoricDataReceived() {

    }

    @Override
    public void onHistoricDataSaved() {
        // Forces the bar to 100 once the data is saved, whatever the last progress update was.
        getView().updateProgress(100);
    }

    @Override
    public void onHistoricDataProgressUpdate(int progress) {
        getView().updateProgress(progress);
    }

    @Override
    public void onHistoricDataError() {
        getView().showHistoricDataNotSavedError();
    }

    @Override
    public void onIdentityDataError() {
        getView().showIdentityDataNotSavedError();
    }

    @Override
    public void onIdentityProcessFinished() {
        // Sets the process half of the readiness pair; navigation still waits for routeToNextStep,
        // which is the only caller of goNext.
        this.processReady = true;
        getView().welcomeUser();
    }

    @Override
    public void onMissingSimError() {
        getView().showMissingSimError();
    }

    @Override
    public void onSimDataRetrieved(SimReadable simReadable) {

    }

    @Override
    public void askForSim(ConfigureIdentityData.Callbacks.SimSelector simSelectorCallback) {
        // Kept so that selectSim can pass the chosen SIM back later.
        this.simSelectorCallback = simSelectorCallback;
        List<SimSelection> simReadables = new ArrayList<>();
        List<SimReadable> sims = simSelectorCallback.getSims();
        for (SimReadable sim : sims) {
            // Each raw SIM is wrapped so its display title is worked out once.
            simReadables.add(new SimSelection(resourcesRepository, sim));
        }
        // With zero or one SIM, nothing is shown and no selection is reported from here.
        if (shouldAskForSimIn(simReadables)) {
            trackEvent("dialog_select_sim");
            getView().selectSim(simReadables);
        }
    }

    ///////////////////////////////////////////////////////////////
    // End configure data listener
    ///////////////////////////////////////////////////////////////


    public void retryGetHistoric() {
        // Reruns the historic-data step, such as after onHistoricDataError.
        configureIdentityData.getHistoric();
    }

    public void routeToNextStep() {
        // Called by the view; it navigates at once only if onIdentityProcessFinished has already
        // set processReady.
        this.viewReady = true;
        goNext();
    }

    public void selectSim(SimSelection simSelected) {
        // Tracked with the SIM serial number as item id and the carrier name as item name.
        trackItemEvent(simSelected.getRawSim().getSerialNumber(),
                "select_sim",
                simSelected.getCarrierName());
        // Needs askForSim to have run first, because the callback field is only set there.
        simSelectorCallback.onSimSelected(simSelected.getRawSim());
    }

    public void start() {
        // Reset so a restarted screen waits again for both the view and the process.
        this.viewReady = false;
        this.processReady = false;
        WeplanAccount weplanAccount = this.weplanAccountManager.getCurrentAccount();
        showLoadingUserProfile(weplanAccount);
        // The listener is held statically by ReadHistory; configuration starts only after the
        // history read completes, and stop() removes the listener.
        ReadHistory.setNotifyListener(new ReadPhoneHistory.PhoneHistoryListener() {
            @Override
            public void onPhoneHistoryFinished() {
                configureIdentityData.inBackground();
            }
        });
    }

    public void stop() {
        ReadHistory.removeNotifyListener();
    }

    public void trackEvent(String event) {
        trackerManager.sendEvent("s_configure_data_main",
                event);
    }

    public void trackScreen() {
        trackerManager.sendScreen("configure_data",
                "s_configure_data_main");
    }

    @Override
    @NonNull
    public IdentityDataView getView() {
        // Never returns null: when no view is attached, a new no-op view absorbs the call, so
        // callbacks that arrive after detach are dropped.
        IdentityDataView view = super.getView();
        if (view == null) {
            return new EmptyIdentityDataView();
        }
        return view;
    }

    /**
     * Every method is empty, which lets callers use getView() without null checks.
     */
    private static class EmptyIdentityDataView implements IdentityDataView {

        @Override
        public void close() {

        }

        @Override
        public void goToApp() {

        }

        @Override
        public void goToPlanAssistant() {

        }

        @Override
        public void selectSim(List<SimSelection> simSelection) {

        }

        @Override
        public void showError() {

        }

        @Override
        public void showHistoricDataNotSavedError() {

        }

        @Override
        public void showIdentityDataNotSavedError() {

        }

        @Override
        public void showLoadingUserProfile(String name) {

        }

        @Override
        public void showMissingSimError() {

        }

        @Override
        public void updateProgress(int progress) {

        }

        @Override
        public void welcomeUser() {

        }
    }
}
