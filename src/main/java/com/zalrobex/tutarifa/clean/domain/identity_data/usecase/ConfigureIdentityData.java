/*
 * Runs the identity data setup as a chain of callbacks: read the device SIMs, pick an active one
 * (asking the listener when there are several), assemble SIM and device details, fetch a user id,
 * send the bundle, save the response for the current account, then download historic data. Each
 * step starts the next from inside a listener class, and every stage is reported to the
 * IdentityDataConfigurationListener given to listening, or to AutoSelectableSim when none was
 * given. A failure at the missing-SIM, send, save or historic stage logs the current account out,
 * while a successful historic save logs it in and may launch the comparison process for registered
 * accounts. On API levels above 28 the SIMs are not used and a FakeSim with empty fields is sent
 * instead. The historicDataReady flag, together with IdentityDataRepository, decides whether
 * getHistoric does anything.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.usecase;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.ProcessLauncher;
import com.zalrobex.tutarifa.clean.domain.api.model.data.IdentityData;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.IdentityDataAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.FullDeviceRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.HistoricRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.IdentityDataRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.UserIdRepository;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.domain.splash.repository.SimRepository;
import com.zalrobex.tutarifa.clean.repository.identity_data.HistoricRepositoryFactory;
import com.zalrobex.tutarifa.clean.task.BillingProcessLauncher;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import java.util.List;

import timber.log.Timber;

public class ConfigureIdentityData implements AsyncCommandListener<ConfigureIdentityData.Callbacks.IdentityDataConfigurationListener> {

    private final SimRepository simRepository;
    private final FullDeviceRepository deviceRepository;
    private final SaveIdentityData saveIdentityData;
    private final SendIdentityData sendIdentityData;
    private final HistoricRepositoryFactory historicRepositoryFactory;

    private final BillingProcessLauncher billingProcessLauncher;
    private final ProcessLauncher comparisonProcessLauncher;
    private final InternetDataDailyRepository internetDataDailyRepository;
    /**
     * Also consulted by isIdentityDataReady; the builder sets it only through the three-argument
     * save setter.
     */
    private final IdentityDataRepository identityDataRepository;
    private final AccountRepository accountRepository;
    private final UserIdRepository userIdRepository;

    /**
     * Stays null until listening is called; getCallback then fills it with AutoSelectableSim on
     * first use and keeps that object.
     */
    private Callbacks.IdentityDataConfigurationListener callback;
    /**
     * Set true by a successful historic save and false by a historic error; getHistoric reads it
     * so a finished download is not repeated.
     */
    private boolean historicDataReady;

    /**
     * Subscriber id of the SIM most recently passed to sendIdentityData.
     */
    private String selectedImsi;

    /**
     * Copies dependencies from the builder with no checks of its own; the null checks live in
     * Builder.build, so calling this directly can leave fields null.
     */
    @VisibleForTesting
    public ConfigureIdentityData(Builder builder) {
        simRepository = builder.simRepository;
        deviceRepository = builder.deviceRepository;
        saveIdentityData = builder.saveIdentityData;
        sendIdentityData = builder.sendIdentityData;
        billingProcessLauncher = builder.billingProcessLauncher;
        comparisonProcessLauncher = builder.comparisonProcessLauncher;
        internetDataDailyRepository = builder.internetDataDailyRepository;
        identityDataRepository = builder.identityDataRepository;
        accountRepository = builder.accountRepository;
        historicRepositoryFactory = builder.historicRepositoryFactory;
        userIdRepository = builder.userIdRepository;
    }

    /**
     * Stores the listener and returns this object so the caller can chain inBackground; call it
     * before inBackground, or every event goes to AutoSelectableSim.
     */
    @Override
    public AsyncCommandExecutor listening(@NonNull Callbacks.IdentityDataConfigurationListener callback) {
        this.callback = callback;

        return this;
    }

    /**
     * Entry point. On API 28 and below it uses the SIM list: an empty list logs the account out
     * and reports onMissingSimError, otherwise getSimData picks the active SIM. Above 28 it goes
     * straight to sendIdentityData with a FakeSim.
     */
    @Override
    public void inBackground() {
        // Read before the API check, so the SIM list is fetched even when only a FakeSim is sent.
        List<SimReadable> simReadables = simRepository.getSims();

        if (canGetSimData()) {
            if (isSimAvailable(simReadables)) {
                getSimData(simReadables);
            } else {
                Timber.e("No Sims available");
                logUserOut();

                getCallback().onMissingSimError();
            }
        } else {
            FakeSim fakeSim = new FakeSim();
            sendIdentityData(fakeSim);
        }

    }

    /**
     * True for API levels up to 28 (Android 9); from 29 on the SIM path in inBackground is
     * skipped.
     */
    private boolean canGetSimData() {
        return Build.VERSION.SDK_INT <= 28;
    }

    /**
     * SimReadable whose string getters all return an empty string and whose slot type is 1, sent
     * when SIM data is not used; in addSimsData every real SIM whose subscriber id differs from it
     * is still listed as inactive.
     */
    private static class FakeSim implements SimReadable {

        @Override
        public String getDisplayName() {
            return "";
        }

        @Override
        public String getSubscriberId() {
            return "";
        }

        @Override
        public String getCountryIso() {
            return "";
        }

        @Override
        public int getSlotType() {
            return 1;
        }

        @Override
        public String getCarrierName() {
            return "";
        }

        @Override
        public String getImei() {
            return "";
        }

        @Override
        public String getSerialNumber() {
            return "";
        }
    }

    /**
     * Public retry point: starts the historic download only when IdentityDataRepository reports
     * identity data OK and historicDataReady is false. After a successful historic save a second
     * call does nothing; after a historic error it runs again.
     */
    public void getHistoric() {
        if (isIdentityDataReady() && !isHistoricDataReady()) {
            getHistoricData();
        }
    }

    /**
     * Launches comparison only for a registered current account, and only then reports
     * onComparisonLaunched; for an unregistered account both are skipped without any event.
     */
    private void launchComparisonProcess() {
        WeplanAccount weplanAccount = accountRepository.getCurrentAccount();

        if (weplanAccount.isRegistered()) {
            comparisonProcessLauncher.launchProcess();
            getCallback().onComparisonLaunched();
        }
    }

    /**
     * Final step after a historic save: logs the current account in, then reports
     * onIdentityProcessFinished.
     */
    private void finishIdentityDataProcess() {
        logUserIn();
        getCallback().onIdentityProcessFinished();
    }

    /**
     * Passes the repository's current account back to loginAccount.
     */
    private void logUserIn() {
        WeplanAccount account = accountRepository.getCurrentAccount();
        accountRepository.loginAccount(account);
    }

    /**
     * Shared failure path for the missing-SIM, send, save and historic stages; logs out the
     * repository's current account.
     */
    private void logUserOut() {
        WeplanAccount weplanAccount = accountRepository.getCurrentAccount();
        accountRepository.logoutAccount(weplanAccount);
    }

    /**
     * With no listener, an AutoSelectableSim takes its place; it picks the first SIM when the
     * process asks for one, and starts no send of its own.
     */
    private Callbacks.IdentityDataConfigurationListener getCallback() {

        // Created once and kept, so later calls reuse it until listening installs a real listener.
        if (callback == null) {
            callback = new AutoSelectableSim();
        }

        return callback;
    }

    private boolean isSimAvailable(List<SimReadable> simReadables) {
        return simReadables.size() > 0;
    }

    /**
     * Together with isSimAvailable this splits the cases: 0 SIMs gives the missing-SIM error, 1
     * SIM is sent directly, 2 or more make the listener choose.
     */
    private boolean hasToSelectSim(List<SimReadable> simReadables) {
        return simReadables.size() > 1;
    }

    /**
     * Collects SIM details, the current country id for taxes and every device field from
     * FullDeviceRepository into a builder; build is not called here because the user id is added
     * later in GetUserIdListener.
     */
    private IdentityData.Builder getIdentityDataBuilder(@NonNull SimReadable activeSim) {

        IdentityData.Builder builder = new IdentityData.Builder();
        addSimsData(builder, activeSim);
        addCountryIdTaxes(builder);

        builder
                .setImei1(deviceRepository.getImei1())
                .setImei2(deviceRepository.getImei2())
                .setDeviceModel(deviceRepository.getDeviceModel())
                .setDeviceManufacturer(deviceRepository.getDeviceManufacturer())
                .setDeviceBrand(deviceRepository.getDeviceBrand())
                .setDeviceDisplay(deviceRepository.getDeviceScreen())
                .setOsVersion(deviceRepository.getOsVersion())
                .setFirmwareVersion(deviceRepository.getFirmwareVersion())
                .setFirmwareName(deviceRepository.getFirmwareName())
                .setKernelVersion(deviceRepository.getKernelVersion())
                .setAppVersion(deviceRepository.getAppVersion())
                .setAppPackage(deviceRepository.getAppPackage());

        return builder;
    }

    /**
     * With exactly one SIM it is used at once; with two or more the listener's askForSim receives
     * an AskForActiveSim, whose onSimSelected resumes at sendIdentityData. Nothing goes on until a
     * SIM is selected.
     */
    private void getSimData(List<SimReadable> simReadables) {
        if (hasToSelectSim(simReadables)) {
            getCallback().askForSim(new AskForActiveSim());
        } else {
            SimReadable activeSim = simReadables.get(0);
            sendIdentityData(activeSim);
        }
    }

    /**
     * Reports the chosen SIM, remembers its subscriber id, prepares the request and asks
     * UserIdRepository for a user id; the actual send happens in GetUserIdListener.onUserId, so
     * this returns before anything is sent.
     */
    private void sendIdentityData(@NonNull SimReadable activeSim) {

        getCallback().onSimDataRetrieved(activeSim);

        selectedImsi = activeSim.getSubscriberId();

        IdentityData.Builder builder = getIdentityDataBuilder(activeSim);

        userIdRepository.setCallback(
                new GetUserIdListener(builder)).request();
    }

    /**
     * Adds the active SIM, then re-reads the SIM list and adds each entry whose subscriber id
     * differs by TextUtils.equals. With SIMs A and B and A active, B becomes inactive; another
     * entry sharing A's subscriber id is left out.
     */
    private IdentityData.Builder addSimsData(IdentityData.Builder builder, SimReadable activeSim) {

        builder.addActiveSim(activeSim);

        List<SimReadable> inactiveSims = simRepository.getSims();
        for (SimReadable inactiveSim : inactiveSims) {

            if (!TextUtils.equals(inactiveSim.getSubscriberId(), activeSim.getSubscriberId())) {
                builder.addInactiveSim(inactiveSim);
            }
        }

        return builder;
    }

    /**
     * Country.getCurrent may return null; then no tax country id is set and the build goes on
     * without it.
     */
    private void addCountryIdTaxes(IdentityData.Builder builder) {
        Country currentCountry = Country.getCurrent();

        if (currentCountry != null) {
            builder.setCountryIdTaxes(currentCountry.getId());
        }

    }

    /**
     * Creates a fresh HistoricRepository for each request and sets the callback before start so
     * events raised by start reach GetHistoricDataListener. Called both from getHistoric and after
     * a successful identity save.
     */
    private void getHistoricData() {
        HistoricRepository historicRepository = historicRepositoryFactory.createRepository();

        historicRepository.setCallback(new GetHistoricDataListener());
        historicRepository.start();
    }

    public boolean isHistoricDataReady() {
        return historicDataReady;
    }

    /**
     * Delegates to the repository, so the answer reflects stored data rather than any state held
     * in this object.
     */
    public boolean isIdentityDataReady() {
        return identityDataRepository.isIdentityDataOk();
    }

    /**
     * Collects dependencies for the constructor; build throws IllegalArgumentException naming the
     * first missing one in the order checked, e.g. "Missing SimRepository" when simRepository was
     * never set.
     */
    public static class Builder implements IBuilder<ConfigureIdentityData> {

        private SimRepository simRepository;
        private FullDeviceRepository deviceRepository;
        private SaveIdentityData saveIdentityData;
        private SendIdentityData sendIdentityData;
        private HistoricRepositoryFactory historicRepositoryFactory;

        private BillingProcessLauncher billingProcessLauncher;
        private ProcessLauncher comparisonProcessLauncher;
        private InternetDataDailyRepository internetDataDailyRepository;
        private IdentityDataRepository identityDataRepository;
        private AccountRepository accountRepository;
        private UserIdRepository userIdRepository;

        public Builder setSimRepository(SimRepository simRepository) {
            this.simRepository = simRepository;
            return this;
        }

        public Builder setDeviceRepository(FullDeviceRepository deviceRepository) {
            this.deviceRepository = deviceRepository;
            return this;
        }


        /**
         * Besides creating a SaveIdentityData from its three arguments, this overload stores
         * identityDataRepository and accountRepository, which build requires and which no other
         * setter fills.
         */
        public Builder setSaveIdentityDataUsecase(IdentityDataRepository identityDataRepository,
                                                  AccountRepository accountRepository,
                                                  VerifyIdentityDataReceived verifyIdentityDataReceived) {

            this.identityDataRepository = identityDataRepository;
            this.accountRepository = accountRepository;

            this.saveIdentityData = new SaveIdentityData<>(accountRepository,
                    identityDataRepository, verifyIdentityDataReceived);
            return this;
        }

        /**
         * Replaces only the use case; identityDataRepository and accountRepository must still come
         * from the three-argument overload, or build throws.
         */
        public Builder setSaveIdentityDataUsecase(SaveIdentityData saveIdentityData) {
            this.saveIdentityData = saveIdentityData;
            return this;
        }

        public Builder setSendIdentityDataUsecase(SendIdentityData sendIdentityData) {
            this.sendIdentityData = sendIdentityData;
            return this;
        }

        public Builder setHistoricRepositoryFactory(HistoricRepositoryFactory historicRepositoryFactory) {
            this.historicRepositoryFactory = historicRepositoryFactory;
            return this;
        }

        public Builder setBillingProcessLauncher(BillingProcessLauncher billingProcessLauncher) {
            this.billingProcessLauncher = billingProcessLauncher;
            return this;
        }

        public Builder setComparisonProcessLauncher(ProcessLauncher comparisonProcessLauncher) {
            this.comparisonProcessLauncher = comparisonProcessLauncher;
            return this;
        }

        public Builder setInternetDataDailyRepository(InternetDataDailyRepository internetDataDailyRepository) {
            this.internetDataDailyRepository = internetDataDailyRepository;
            return this;
        }

        public Builder setUserIdRepository(UserIdRepository userIdRepository) {
            this.userIdRepository = userIdRepository;
            return this;
        }

        @Override
        public ConfigureIdentityData build() {
            if (simRepository == null) {
                throw new IllegalArgumentException("Missing SimRepository");
            }
            if (deviceRepository == null) {
                throw new IllegalArgumentException("Missing DeviceRepository");
            }
            if (sendIdentityData == null) {
                throw new IllegalArgumentException("Missing SendIdentityData");
            }
            if (saveIdentityData == null) {
                throw new IllegalArgumentException("Missing SaveIdentityData");
            }
            if (historicRepositoryFactory == null) {
                throw new IllegalArgumentException("Missing HistoricRepositoryFactory");
            }
            if (billingProcessLauncher == null) {
                throw new IllegalArgumentException("Missing BillingProcessLauncher");
            }
            if (comparisonProcessLauncher == null) {
                throw new IllegalArgumentException("Missing ComparisonProcessLauncher");
            }
            if (internetDataDailyRepository == null) {
                throw new IllegalArgumentException("Missing InternetDataDailyRepository");
            }
            if (identityDataRepository == null) {
                throw new IllegalArgumentException("Missing IdentityDataRepository");
            }
            if (accountRepository == null) {
                throw new IllegalArgumentException("Missing AccountRepository");
            }

            return new ConfigureIdentityData(this);
        }
    }

    /**
     * Marks ints that should hold a From constant, as on getOrigin and From.parse.
     */
    public @interface Origin {

    }

    public static class From {

        public static final int Unknown = -1;
        public static final int Login = 0;
        public static final int App = 1;

        /**
         * Normalises a raw code: 0 gives Login, 1 gives App, anything else such as 7 or -5 gives
         * Unknown (-1).
         */
        @Origin
        public static int parse(int origin) {
            switch (origin) {
                case Login:
                    return Login;
                case App:
                    return App;
                default:
                    return Unknown;
            }
        }
    }

    /**
     * Listener used when none was given: reports origin App, picks the first SIM when asked and
     * ignores every notification. If the re-read SIM list is empty at that moment it selects
     * nothing, so the process stops there.
     */
    private class AutoSelectableSim implements Callbacks.IdentityDataConfigurationListener {

        @Override
        public int getOrigin() {
            return From.App;
        }

        @Override
        public void askForSim(Callbacks.SimSelector simSelector) {

            List<SimReadable> simReadables = simRepository.getSims();

            if (isSimAvailable(simReadables)) {
                simSelector.onSimSelected(simReadables.get(0));
            }
        }

        @Override
        public void onSimDataRetrieved(SimReadable activeSim) {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onIdentityDataSent(IdentityData identityData) {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onIdentityDataError() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onIdentityDataReceived(IdentityDataAdapter identityData) {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onIdentityDataSaved() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onIdentityProcessFinished() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onMissingSimError() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onHistoricDataReceived() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onHistoricDataSaved() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onHistoricDataError() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onHistoricDataRequested() {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onHistoricDataProgressUpdate(int progressPercentage) {
            // Do nothing. No interested on notifications.
        }

        @Override
        public void onComparisonLaunched() {
            // Do nothing. No interested on notifications.
        }
    }

    /**
     * Hands SIM choice back to the process: getSims exposes the current list, and onSimSelected
     * continues with sendIdentityData for the chosen SIM. The listener must call onSimSelected for
     * the process to go on.
     */
    private class AskForActiveSim implements Callbacks.SimSelector {

        @Override
        public List<SimReadable> getSims() {
            return simRepository.getSims();
        }

        @Override
        public void onSimSelected(@NonNull SimReadable activeSim) {
            sendIdentityData(activeSim);
        }
    }


    /**
     * Handles the send result: an error logs the account out and reports onIdentityDataError; a
     * response is reported and then saved for the current account, with SaveDataListener waiting
     * on the outcome.
     */
    private class OnIdentityDataListener implements SendIdentityData.Callbacks.IdentityDataListener {

        @Override
        public void onIdentityDataError() {
            Timber.e("OnIdentityDataError");

            logUserOut();
            getCallback().onIdentityDataError();
        }

        /**
         * The listener sees the response before it is saved; the save runs through inBackground
         * afterwards.
         */
        @Override
        public void onIdentityDataResponseReceived(IdentityDataAdapter identityDataResponse) {
            getCallback().onIdentityDataReceived(identityDataResponse);
            saveIdentityData.ofCurrentAccount()
                    .setIdentityData(identityDataResponse)
                    .listening(new SaveDataListener())
                    .inBackground();
        }
    }

    /**
     * A successful save reports onIdentityDataSaved and starts the historic download directly,
     * without checking historicDataReady; a save error takes the same logout path as a send error.
     */
    private class SaveDataListener implements SaveIdentityData.Callbacks.SaveIdentityDataCallback {

        @Override
        public void onDataSaved() {
            getCallback().onIdentityDataSaved();
            getHistoricData();
        }

        @Override
        public void onDataError() {
            Timber.e("OnIdentityDataError");
            logUserOut();
            getCallback().onIdentityDataError();
        }
    }

    /**
     * Holds the builder prepared in sendIdentityData until the user id arrives; onUserId adds it,
     * builds the IdentityData and starts the send with OnIdentityDataListener.
     */
    private class GetUserIdListener implements UserIdRepository.Callback {

        private IdentityData.Builder identityDataBuilder;

        private GetUserIdListener(IdentityData.Builder identityDataBuilder) {
            this.identityDataBuilder = identityDataBuilder;
        }

        @Override
        public void onUserId(@NonNull String defaultAdmin) {

            IdentityData identityData = identityDataBuilder
                    .setUserId(defaultAdmin)
                    .build();


            // Reported before sending, so the listener sees the exact object that is sent.
            getCallback().onIdentityDataSent(identityData);

            sendIdentityData.with(identityData)
                    .listening(new OnIdentityDataListener())
                    .inBackground();
        }
    }

    /**
     * Forwards HistoricRepository events to the listener and ends the process on success.
     */
    private class GetHistoricDataListener implements HistoricRepository.Callback {

        @Override
        public void onProgressUpdate(double percentage) {
            // The cast truncates toward zero, e.g. 42.9 is reported as 42.
            getCallback().onHistoricDataProgressUpdate((int)percentage);
        }

        /**
         * Order matters: the flag is set and the save reported first, then the optional comparison
         * launch, then login and onIdentityProcessFinished, so onComparisonLaunched, when sent,
         * comes before the finish event.
         */
        @Override
        public void onHistoricDataSaved(boolean launchComparison) {
            historicDataReady = true;
            getCallback().onHistoricDataSaved();

            if (launchComparison) {
                launchComparisonProcess();
            }

            finishIdentityDataProcess();
        }

        @Override
        public void onHistoricDataRetrieved() {
            // Only reports that data arrived; saving, login and finishing come from
            // onHistoricDataSaved.
            getCallback().onHistoricDataReceived();

        }

        /**
         * Clears historicDataReady so getHistoric can retry, logs the account out, then reports
         * the error; onIdentityProcessFinished is not sent on this path.
         */
        @Override
        public void onHistoricDataError() {
            Timber.e("OnHistoricDataError");

            historicDataReady = false;

            logUserOut();

            getCallback().onHistoricDataError();
        }

        @Override
        public void onHistoricDataRequested() {
            getCallback().onHistoricDataRequested();
        }
    }


    /**
     * Groups the interfaces the process uses to talk to its caller.
     */
    public static class Callbacks {

        /**
         * Given to the listener by askForSim; the listener chooses from getSims and must call
         * onSimSelected to resume the process.
         */
        public interface SimSelector {

            List<SimReadable> getSims();

            void onSimSelected(@NonNull SimReadable activeSim);
        }

        public interface IdentityDataConfigurationListener {

            /**
             * Request some action to automatically or manually select sim
             *
             * @param simSelector SimSelector to get available sims and to notify the selected sim
             */
            void askForSim(SimSelector simSelector);

            /**
             * When the sim data has been retrieved from the device.
             *
             * @param activeSim Sim data
             */
            void onSimDataRetrieved(SimReadable activeSim);

            /***
             * Identity data is about to be sent to the backend
             * @param identityData The data to send
             */
            void onIdentityDataSent(IdentityData identityData);

            /**
             * An error has happened
             */
            void onIdentityDataError();

            /**
             * Identity data has been received but it has not been saved yet
             * @param identityData The data received
             */
            void onIdentityDataReceived(IdentityDataAdapter identityData);

            /**
             * The identity data has been saved
             */
            void onIdentityDataSaved();

            /**
             * Asynchronous identity data process has finished
             */
            void onIdentityProcessFinished();

            /**
             * Used to notice the user about the missing sim issue
             */
            void onMissingSimError();

            /**
             * Used to notice that historic data has been received. At this point
             * historic data has not been saved yet
             */
            void onHistoricDataReceived();

            /**
             * Used to notice that historic data has been saved.
             */
            void onHistoricDataSaved();

            /**
             * Used to notice that an error has occurred while historic data process
             */
            void onHistoricDataError();

            /**
             * Used to notice that historic data process has started
             */
            void onHistoricDataRequested();

            /**
             * Receives historic progress as a whole number truncated from the repository's double,
             * e.g. 99.9 arrives as 99.
             */
            void onHistoricDataProgressUpdate(int percentage);

            /**
             * Launched only if the user is registered
             */
            void onComparisonLaunched();

            /**
             * Used to know who has launched the config data. To know if it has been launched by
             * login or application started.
             * @return From.Login or From.App
             */
            @Origin int getOrigin();
        }
    }
}
