/*
 * Shows the splash layout and hands every routing decision to SplashPresenter, which calls back
 * into the SplashView methods here after checking permissions, app version, SIM and account.
 * Navigation methods start the chosen screen and close the splash with a blur transition. Most of
 * them go through startNextActivity, which also opens a URL or screen carried in the launching
 * intent's notification extras. Blocking conditions appear as non-cancelable dialogs, and closing
 * one finishes the activity. A notification launch is tracked once during creation.
 */
package com.zalrobex.tutarifa.clean.view.splash.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.change_sim.ChangeSimActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.clean.common.NotificationUtils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.zalrobex.tutarifa.clean.view.splash.SplashView;
import com.zalrobex.tutarifa.clean.view.splash.presenter.SplashPresenter;
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity;
import com.google.android.gms.auth.api.credentials.Credential;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

public class SplashActivity extends MvpActivity<SplashView, SplashPresenter> implements SplashView,
        DialogWarning.OnDialogWarningActions {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because MvpActivity creates the presenter here through
        // createPresenter; the presenter field is null before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Starts the presenter's gate checks, which may navigate away or show a blocking dialog
        // right away.
        presenter.onCreate();
        init();
    }

    private void init() {
        if (isFromNotification()) {
            presenter.trackFromNotification();
        }
    }

    /**
     * Starts the target screen, then opens any notification URL or screen, then finishes the
     * splash. Finishing keeps the splash out of the back stack, so Back from the next screen does
     * not return to it.
     */
    private void startNextActivity(Class<?> clazz)
    {
        Intent intent = new Intent(SplashActivity.this, clazz);
        startActivity(intent);

        // These run after the main screen is started, so any activity they open is launched later
        // and appears above it.
        openUrlFromNotificationIfNecessary();
        openScreenFromNotificationIfNecessary();

        Animations.activityTransitionInBlur(this);
        finish();
    }

    private void openUrlFromNotificationIfNecessary() {
        if (getIntent().hasExtra("url")) {
            // getExtras is non-null here because hasExtra succeeded. The null default together
            // with TextUtils.isEmpty skips both a missing value and an empty one.
            String url = getIntent().getExtras().getString("url", null);

            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    private void openScreenFromNotificationIfNecessary() {
        if (getIntent().hasExtra("screen")) {
            String screen = getIntent().getExtras().getString("screen", null);

            if (!TextUtils.isEmpty(screen)) {
                // The whole extras bundle is passed on, so NotificationUtils receives every
                // notification extra and not only "screen".
                Bundle bundle = getIntent().getExtras();
                Intent intent = NotificationUtils.getScreenIntent(this, bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Closes the splash without forwarding notification URL or screen extras, unlike
     * startNextActivity.
     */
    private void finishSplash() {
        Animations.activityTransitionInBlur(this);
        finish();
    }

    private boolean isFromNotification() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so only an intent that carries exactly this
        // marker value counts as a notification launch.
        return bundle != null && bundle.getInt("INTENT_FROM") == 777;
    }

    @NonNull
    @Override
    public SplashPresenter createPresenter() {
        // The activity is the presenter's Context, used for permission checks, preferences and the
        // Google API client.
        return new SplashPresenter(new TrackerManager(this), this);
    }

    /**
     * Both warning callbacks end the splash, so any button on a warning dialog closes the
     * activity.
     */
    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int id) {
        finish();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int id) {
        finish();
    }

    @Override
    public void openWelcome() {
        startNextActivity(WelcomeActivity.class);
    }

    @Override
    public void openPlanSetup() {
        startNextActivity(PlanSetupAssistantActivity.class);
    }

    @Override
    public void openApp() {
        startNextActivity(WeplanActivity.class);
    }

    @Override
    public void showSimNotPresentError() {
        // The dialog cannot be cancelled, so the only way out is the accept button. That dismisses
        // it, and the dismiss listener then finishes the activity.
        new MaterialDialog.Builder(this)
            .cancelable(false)
            .content(R.string.splash_close_app_without_sim)
            .positiveText(R.string.general_accept)
            .dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            })
            .show();
    }

    @Override
    public void showImeiNotFoundError() {
        // The dialog is not cancelable, so it stays until a button is pressed. Whichever button is
        // pressed is handled by the DialogWarning callbacks above, which finish the activity.
        DialogsCenter.with(this).warningMessage()
                .setId(12)
                .setNotCancelable()
                .setBody(R.string.error_message_unknown_error)
                .show();
    }

    @Override
    public void openV4UsersLogin() {
        startNextActivity(LoginActivity.class);
    }

    @Override
    public void openLogin() {
        // The login routes use finishSplash, so notification URL or screen extras are not acted on
        // when going to login.
        startActivity(LoginActivity.getIntent(this, 0));
        finishSplash();
    }

    @Override
    public void openLogin(Credential credential) {
        startActivity(LoginActivity.getIntent(this, credential));
        finishSplash();
    }

    @Override
    public void showNewRequiredVersionAvailable() {
        // With cancelable(false) Back cannot close it, and autoDismiss dismisses it after either
        // button. So both buttons lead to the dismiss listener, which finishes the activity.
        new MaterialDialog.Builder(this)
            .cancelable(false)
            .title(R.string.required_app_version_title)
            .content(R.string.required_app_version_message)
            .positiveText(R.string.required_app_version_ok)
            .negativeText(R.string.required_app_version_cancel)
            .autoDismiss(true)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Only the positive button opens the store listing, before the activity
                    // finishes.
                    String url = getString(R.string.app_market_url);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            })
            .dismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            })
            .show();
    }

    @Override
    public void openPermissionGranterActivity() {
        finishSplash();
    }

    @Override
    public void openChangeSim() {
        startNextActivity(ChangeSimActivity.class);
        finish();
    }
}
