/*
 * Decides where the app goes after the splash through a chain of gates: permission and
 * device-identity checks, a required-version check, a SIM read reported through GetSimInfo
 * callbacks, a SIM-configuration check, and then the stored account or a Smart Lock credential
 * lookup. Control runs from start to init to onSimLoaded or onSimError, then to
 * routeToNextActivity, and from there to letUserIn or the Google API client callbacks. Every view
 * call goes through getView, so calls made after detachment land on EmptySplashView.
 * googleApiClient is created only on the Smart Lock path and is released in onDestroy.
 */
package com.zalrobex.tutarifa.clean.view.splash.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrobex.permissions.model.BasicPermission;
import com.zalrobex.sdk.core.permissions.model.SdkPermission;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.task.SendVersionTableToSCAsyncTask;
import com.zalrobex.tutarifa.classic.task.UpdateRelationLinePlanFromSC;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.domain.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.domain.splash.usecase.GetSimInfo;
import com.zalrobex.tutarifa.clean.domain.splash.usecase.ReadHistory;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.splash.SimDataLazyRepository;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.utils.WeplanPermissionUtils;
import com.zalrobex.tutarifa.clean.view.splash.EmptySplashView;
import com.zalrobex.tutarifa.clean.view.splash.SplashView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import timber.log.Timber;

public class SplashPresenter extends MvpBasePresenter<SplashView>
    implements GetSimInfo.CallBacks.SimLoaded {

    /**
     * Returns empty strings and slot type 1, and is passed to onSimLoaded when the SIM cannot be
     * read. onSimLoaded never reads its argument, so these values do not affect routing.
     */
    private static class FakeSim implements SimReadable
    {
        @Override
        public String getSubscriberId() {
            return "";
        }

        @Override
        public String getSerialNumber() {
            return "";
        }

        @Override
        public String getDisplayName() {
            return "";
        }

        @Override
        public String getImei() {
            return "";
        }

        @Override
        public String getCountryIso() {
            return "";
        }

        @Override
        public String getCarrierName() {
            return "";
        }

        @Override
        public int getSlotType() {
            return 1;
        }
    }

    /**
     * Used only to send notification tracking events.
     */
    private final TrackerManager trackerManager;

    private Context context;
    private GetSimInfo getSimInfo;
    /**
     * Stays null until routeToNextActivity reaches the Smart Lock branch.
     */
    private GoogleApiClient googleApiClient;

    public SplashPresenter(TrackerManager trackerManager, Context context) {
        // The public constructor builds GetSimInfo over a SimDataLazyRepository. The private one
        // takes it as an argument.
        this(trackerManager, context, new GetSimInfo(new SimDataLazyRepository()));
    }

    private SplashPresenter(TrackerManager trackerManager, Context context, GetSimInfo getSimInfo)
    {
        this.trackerManager = trackerManager;
        this.context = context;
        this.getSimInfo = getSimInfo;
    }

    /**
     * Example: on API 30 with location granted, canEnter is true, so the version check runs and
     * then init. Without location, canGoToNextActivity is false as well, so the welcome screen
     * opens. On API 28 with READ_PHONE_STATE granted but no device ID, and with location granted,
     * the IMEI error appears instead.
     */
    private void start()
    {
        if (canEnter()) {
            // Example: a stored required version of 120 and a current version of 118 show the
            // update dialog, and init never runs.
            if (shouldShowAppRequiredVersionDialog(AppVersionUtils.getAppVersion(context))) {
                getView().showNewRequiredVersionAvailable();
            } else {
                init();
            }
        } else if (canGoToNextActivity()) {
            getView().showImeiNotFoundError();
        } else {
            getView().openWelcome();
        }
    }

    private void checkRelationLinePlanProcessIfNecessary() {
        //If was updated to a new version and wasn't upgraded, badly upgraded from a previous version
        if (AppVersionUtils.isRelationFixerAppVersionOrHigher() && !RelationLinePlan.isCurrentRelationLinePlanUpgraded())
            new UpdateRelationLinePlanFromSC(context).execute();
    }

    /**
     * On API 28 or lower with READ_PHONE_STATE granted, entry depends on a readable device ID.
     * Otherwise it depends only on fine location permission.
     */
    private boolean canEnter(){
        return canGetSimInfo() ? isImeiPresent() : isLocationPermissionGranted();
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. Fine location is always required, and notification
     * permission is also required only when isNotificationPermissionRequired holds.
     */
    private boolean canGoToNextActivity() {
        return ContextCompat.checkSelfPermission(context, BasicPermission.ACCESS_FINE_LOCATION.INSTANCE.getValue()) == 0
            && (!isNotificationPermissionRequired() || isNotificationPermissionGranted());
    }

    private boolean isLocationPermissionGranted() {
        return WeplanPermissionUtils.isPermissionGranted(context, SdkPermission.ACCESS_FINE_LOCATION.INSTANCE);
    }

    private boolean isNotificationPermissionRequired() {
        // This is true only on API 26 and 27. For example, API 27 requires the notification check
        // and API 28 does not.
        return OSVersionUtils.INSTANCE.isGreaterOrEqualThanOreo() && !OSVersionUtils.INSTANCE.isGreaterOrEqualThanPie();
    }

    /**
     * Requires API 28 or lower as well as READ_PHONE_STATE, so on newer releases the SIM and
     * device ID are never treated as readable.
     */
    private boolean canGetSimInfo() {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                && WeplanPermissionUtils.isPermissionGranted(context, SdkPermission.READ_PHONE_STATE.INSTANCE);
    }

    @SuppressLint("MissingPermission")
    private boolean isImeiPresent() {
        // The permission is checked again so the TelephonyManager call runs only when it is
        // granted. A null device ID counts as absent.
        return WeplanPermissionUtils.isPermissionGranted(context, SdkPermission.READ_PHONE_STATE.INSTANCE) &&
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() != null;
    }

    private boolean isNotificationPermissionGranted() {
        return new WeplanPermissionUtils().isNotificationPermissionGranted(context);
    }

    /**
     * The SIM read reports back through onSimLoaded or onSimError on this presenter. The
     * version-table upload, relation check and first-use update start whatever that result is.
     */
    private void init() {
        getSimInfo.getActiveSimInfo(this);
        new SendVersionTableToSCAsyncTask(context).executeTask();
        checkRelationLinePlanProcessIfNecessary();
        checkFirstUse();
    }

    /**
     * On first use this only clears the flag. Nothing else in this class reads it.
     */
    private void checkFirstUse() {
        Preferences preferences = Preferences.getInstance(context);
        if (preferences.isFirstUse()) {
            preferences.setNotFirstUse();
        }
    }

    /**
     * The client is built with the Credentials API, and its connection callbacks drive the
     * credential lookup. connect() is called separately by routeToNextActivity.
     */
    private void initSmartLock(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.CREDENTIALS_API)
                .addConnectionCallbacks(new GoogleApiConnectionCallback())
                .build();
    }

    private void routeToNextActivity() {
        // This is checked again because canEnter on API 28 or lower can pass on the device ID
        // alone, without location permission.
        if(canGoToNextActivity()) {
            WeplanAccount account = WeplanAccount.getCurrent();
            if (isValidWeplanAccount(account)) {
                letUserIn(account);
            }
            else {
                // With no stored account, a Smart Lock lookup follows. Its result opens login with
                // the credential, or opens welcome.
                initSmartLock(context);
                googleApiClient.connect();
            }
        } else
            getView().openWelcome();
    }

    private boolean isValidWeplanAccount(WeplanAccount account) {
        // Any non-null account counts as valid. No other field is checked.
        return account != null;
    }

    private void letUserIn(WeplanAccount account) {
        // A registered account that is not logged in goes to one of the login screens. Otherwise
        // routing depends on whether the current plan is defined.
        if(account.isRegistered() && !isAccountLogged())
        {
            if(account.isRegisteredFromV4())
                getView().openV4UsersLogin();
            else
                getView().openLogin();
        } else {

            RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();

            // A missing relation, or one whose active plan is undefined, sends the user to plan
            // setup instead of the main app.
            if(currentRelationLinePlan != null && !currentRelationLinePlan.getActivePlan().isUndefinedPlan()) {
                Timber.d("openActivity WeplanActivity");

                getView().openApp();
            } else {
                getView().openPlanSetup();
            }
        }
    }

    private boolean isAccountLogged() {
        return new AccountRepositoryFactory().createRepository(context).getCurrentAccount().isLogged();
    }

    private void requestCredentials() {
        // Asks for saved password credentials or Google and Facebook accounts. The result goes to
        // CredentialsRequestCallback.
        CredentialRequest request = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.FACEBOOK)
                .build();

        Auth.CredentialsApi.request(googleApiClient, request).setResultCallback(new CredentialsRequestCallback());
    }

    private void checkCredentials() {
        // This is reached from onConnected. The isConnected guard falls back to welcome if the
        // client is not connected.
        if (googleApiClient.isConnected()) {
            requestCredentials();
        } else {
            getView().openWelcome();
        }
    }

    public void onCreate() {
        start();
    }

    @Override @NonNull
    public SplashView getView() {
        SplashView view = super.getView();

        // Detached or missing views get a no-op stand-in so callers never hit null
        if(!isViewAttached() || view == null) {
            return new EmptySplashView();
        } else {
            return view;
        }
    }

    public void onDestroy() {
        // The null check covers sessions that never reached the Smart Lock branch.
        if(googleApiClient != null && googleApiClient.isConnected())
            googleApiClient.disconnect();
    }

    private boolean isNewSimConfigurated() {
        // The stored flag is negative, so it is inverted here: a true "not configured" value sends
        // the user to the change-SIM screen.
        return !Preferences.getInstance(context).isNewSimNotConfigurated();
    }

    @Override
    public void onSimError() {
        // When the SIM should be readable, a failure closes the app through the error dialog.
        // Otherwise the flow goes on as if a SIM had loaded.
        if (canGetSimInfo()) {
            getView().showSimNotPresentError();
        } else {
            onSimLoaded(new FakeSim());
        }
    }

    @Override
    public void onSimLoaded(SimReadable sim) {
        // Only a configured SIM continues to account routing. The SIM argument itself is not
        // inspected.
        if (isNewSimConfigurated()) {
            Timber.w("New Sim Configurated");
            // Starts reading history before navigation is chosen.
            new ReadHistory().start();
            routeToNextActivity();
        } else {
            Timber.w("New Sim is Not Configurated");
            getView().openChangeSim();
        }
    }

    private boolean shouldShowAppRequiredVersionDialog(int currentVersion) {
        return Preferences.getInstance(context).getAppVersionRequired() > currentVersion;
    }

    /**
     * All events share the "notification" category. Only the action and label vary.
     */
    private void trackNotificationEvent(String action, String label) {
        String category = "notification";
        trackerManager.sendEvent(category, action, label);
    }

    public void trackFromNotification() {
        trackNotificationEvent("click", "notif_app_awakens");
    }

    /**
     * A successful connection triggers the credential request. A suspension at any time falls back
     * to the welcome screen.
     */
    private class GoogleApiConnectionCallback implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            checkCredentials();
        }

        @Override
        public void onConnectionSuspended(int i) {
            getView().openWelcome();
        }
    }

    /**
     * Maps the Smart Lock result to either login with the retrieved credential or the welcome
     * screen.
     */
    private class CredentialsRequestCallback implements ResultCallback<CredentialRequestResult> {

        private void onCredentialRetrieved(Credential credential) {
            // All stored accounts are removed before login opens with the retrieved credential, so
            // no earlier account stays alongside it.
            clearPreviousAccounts();

            getView().openLogin(credential);
        }

        private void onError() {
            getView().openWelcome();
        }

        private void clearPreviousAccounts() {
            new AccountRepositoryFactory()
                    .createRepository()
                    .removeAllAccounts();
        }

        @Override
        public void onResult(@NonNull CredentialRequestResult credentialRequestResult) {
            Status status = credentialRequestResult.getStatus();

            // Any status that is not success, whatever its cause, leads to the welcome screen.
            if(status.isSuccess())
                onCredentialRetrieved(credentialRequestResult.getCredential());
            else
                onError();
        }
    }
}
