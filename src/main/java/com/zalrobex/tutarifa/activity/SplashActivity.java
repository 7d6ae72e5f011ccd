/*
 * Shows a loading screen while LoadApplicationAsyncTask checks the SIM state, then picks the next
 * screen from the stored account, the login flag and the current plan. The task answers through
 * onLoadWithAnySimReady or onLoadWithoutSim. The first of these sets isAnySimReady, which is saved
 * in the instance state so that a recreated activity can go straight to routing without loading
 * again. Only a fresh start sends the version table and stores the last-access timestamp. Each
 * route finishes the splash so it is not kept on the back stack, while the no-SIM path waits for
 * the warning's OK before finishing.
 */
package com.zalrobex.tutarifa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.change_sim.ChangeSimActivity;
import com.zalrobex.tutarifa.activity.login.LoginActivity;
import com.zalrobex.tutarifa.activity.login.LoginMainActivity;
import com.zalrobex.tutarifa.activity.welcome.WelcomeActivity;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.dialogs.DialogWarning;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.task.LoadApplicationAsyncTask;
import com.zalrobex.tutarifa.task.ReadPhoneHistory;
import com.zalrobex.tutarifa.task.SendVersionTableToSCAsyncTask;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class SplashActivity extends BaseActivity
        implements LoadApplicationAsyncTask.OnLoadApplication, DialogWarning.OnDialogWarningActions {

    /**
     * Bundle key under which onSaveInstanceState stores isAnySimReady and onCreate reads it back.
     */
    private static final String IS_ANY_SIM_READY = "isAnySimReady";

    private TextView txtLoading;
    private ProgressBar progressBar;
    /**
     * Set to true by onLoadWithAnySimReady and to false by onLoadWithoutSim; it decides whether a
     * recreated activity routes at once or reloads.
     */
    private boolean isAnySimReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.pb_img_loader);
        progressBar.setVisibility(View.VISIBLE);
        txtLoading = (TextView) findViewById(R.id.txt_loading);
        Utils.upperCaseStrings(txtLoading);

        // On recreation routing resumes if a SIM was already ready; otherwise the load task is
        // started again.
        if (savedInstanceState != null) {
            Timber.d("savedInstanceState has data");
            isAnySimReady = savedInstanceState.getBoolean(IS_ANY_SIM_READY);
            if (isAnySimReady) {
                onLoadWithAnySimReady();
            } else {
                new LoadApplicationAsyncTask(this, this).executeTask();
            }
        } else {
            Timber.d("savedInstanceState is null");
            LoadApplicationAsyncTask loadApplicationAsyncTask = new LoadApplicationAsyncTask(this, this);
            loadApplicationAsyncTask.executeTask();
            // These two steps run only when savedInstanceState is null, so a rotation or
            // recreation does not resend the table or refresh the last-access time.
            new SendVersionTableToSCAsyncTask(this).executeTask();
            updateLastAccessShared();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishing after starting ChangeSimActivity means that pressing back there does not return to
     * the splash.
     */
    private void openChangeSimActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ChangeSimActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.d("onSaveInstanceState");
        outState.putBoolean(IS_ANY_SIM_READY, isAnySimReady);
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the target screen. With no account it goes to WelcomeActivity. A signup type other
     * than 0 with no logged account goes to LoginMainActivity for -1 or LoginActivity for any
     * other value. In every other case it goes to PlanConfigActivity when there is no current plan
     * and WeplanActivity when there is one. Example: signup type 2 and not logged leads to
     * LoginActivity, while signup type 0 skips login whatever the flag says.
     */
    private void routeToNextActivity() {
        WeplanAccount account = WeplanAccount.getCurrent();

        if (account == null) {
            openActivity(WelcomeActivity.class);
        } else {
            if (account.getSignupType() != 0 && !isAccountLogged()) {
                if (account.getSignupType() == -1) {
                    openActivity(LoginMainActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
            } else {
                if (WeplanAccount.getCurrentPlan() == null) {
                  openActivity(PlanConfigActivity.class);
                } else {
                  openActivity(WeplanActivity.class);
                }
            }
        }

        // The transition is applied after startActivity and before finish, so it animates the
        // switch into the chosen screen.
        Animations.activityTransitionInBlur(this);
        finish();
    }

    private void updateLastAccessShared() {
        // In Joda "kk" is the 1–24 clock hour, so midnight is stored as 24 rather than 00.
        DateTimeFormatter pattern = DateTimeFormat.forPattern("yyyy-MM-dd kk:mm:ss");
        String dateAfter = pattern.print(DateTime.now());

        Preferences.getInstance(this).setLastAccessApp(dateAfter);
    }

    private boolean isAccountLogged() {
        return Preferences.getInstance(this).isAccountLogged();
    }

    /**
     * Starts the blur animation on the progress bar through the Animations helper and then marks
     * the bar invisible.
     */
    private void setAnim(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.view_blur_offset_cero);
        Animations.animationView(progressBar,anim);
        progressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onLoadWithAnySimReady() {
        isAnySimReady = true;
        Preferences pref = Preferences.getInstance(this);
        if (pref.isNewSimNotConfigurated()) {
            Timber.w("is New Sim Not Configurated");
            openChangeSimActivity();
        } else {

            // The history task lives on the application singleton and is shared across activities.
            // A new one is created and started unless the current one is RUNNING, so a PENDING or
            // FINISHED task is replaced.
            if (AppWePlan.getInstance().readingHistoryTask == null
                    || AppWePlan.getInstance().readingHistoryTask.getStatus() != AsyncTask.Status.RUNNING) {

                AppWePlan.getInstance().readingHistoryTask = new ReadPhoneHistory(AppWePlan.getInstance());
                AppWePlan.getInstance().readingHistoryTask.executeTask();
            }
            setAnim();
            routeToNextActivity();
        }
    }

    @Override
    public void onLoadWithoutSim() {
        isAnySimReady = false;
        DialogsCenter.with(this).warningMessage().setNotCancelable().
                setBody(R.string.splash_close_app_without_sim).show();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog) {
        finish();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog) {

    }
}
