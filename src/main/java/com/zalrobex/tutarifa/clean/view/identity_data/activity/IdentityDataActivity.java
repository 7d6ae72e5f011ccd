/*
 * Shows the identity-data setup screen and plays the animations that go with it, while
 * IdentityDataPresenter does the work. onCreate binds views, tracks the screen and resets the
 * texts and loader, and onStart starts the presenter, which then pushes progress, the user's name,
 * a SIM choice or error dialogs. When the presenter calls welcomeUser, the account text fades out,
 * the welcome text fades in, and only at the end of that second fade does the presenter route to
 * the next step. Navigation goes to the main app or the plan setup assistant, or closes with
 * RESULT_OK.
 */
package com.zalrobex.tutarifa.clean.view.identity_data.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.ConfigureIdentityData;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.SendIdentityData;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.VerifyIdentityDataReceived;
import com.zalrobex.tutarifa.clean.repository.ContextResourceRepository;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.device.FullDeviceRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.identity_data.GoogleAdUserIdRepository;
import com.zalrobex.tutarifa.clean.repository.identity_data.HistoricRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.identity_data.IdentityDataRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.splash.SimDataLazyRepository;
import com.zalrobex.tutarifa.clean.task.BillingProcessLauncher;
import com.zalrobex.tutarifa.clean.task.ComparisonProcessLauncher;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.identity_data.IdentityDataView;
import com.zalrobex.tutarifa.clean.view.identity_data.model.SimSelection;
import com.zalrobex.tutarifa.clean.view.identity_data.presenter.IdentityDataPresenter;
import com.github.jorgecastillo.FillableLoader;
import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import java.util.List;

import timber.log.Timber;

public class IdentityDataActivity extends MvpActivity<IdentityDataView, IdentityDataPresenter>
        implements IdentityDataView {

    /**
     * Fade length for the welcome and account texts; hideUserProfileLoading uses its own literal
     * 1000 ms delay and duration.
     */
    private static final int DEFAULT_ANIMATION_DURATION_IN_MILLIS = 1000;

    @BindView(R.id.data_retrieval_configuring_account)
    TextView loadingUserProfileDataTextView;

    @BindView(R.id.data_retrieval_welcome)
    TextView welcomeTextView;

    @BindView(R.id.background)
    View background;

    @BindView(R.id.weplanito_loader)
    FillableLoader weplanitoLoader;

    /**
     * Last percentage passed to updateProgress; once it has reached 100, later updates no longer
     * move the loader.
     */
    private int currenPercentage;

    /**
     * Assembles the ConfigureIdentityData use case the presenter runs, wiring SIM and device data,
     * identity-data saving with its account repository and receipt check, the billing and
     * comparison launchers, daily internet data, historic data and the user id repository.
     */
    private ConfigureIdentityData getConfigureIdentityData() {
        return new ConfigureIdentityData.Builder()
                .setSimRepository(new SimDataLazyRepository())
                .setDeviceRepository(FullDeviceRepositoryFactory.createRepository(this))
                .setSaveIdentityDataUsecase(
                        IdentityDataRepositoryFactory.createRepository(),
                        new AccountRepositoryFactory().createRepository(this),
                        new VerifyIdentityDataReceived()
                )
                .setSendIdentityDataUsecase(new SendIdentityData())
                .setBillingProcessLauncher(new BillingProcessLauncher(this))
                .setComparisonProcessLauncher(new ComparisonProcessLauncher(this))
                .setInternetDataDailyRepository(InternetDataDailyRepositoryFactory.Companion.createRepository())
                .setHistoricRepositoryFactory(new HistoricRepositoryFactory())
                .setUserIdRepository(new GoogleAdUserIdRepository(this))
                .build();
    }

    private void hideUserProfileLoading() {
        // Waits 1000 ms, fades the account text out over 1000 ms and, when the fade ends, starts
        // showWelcome; this chains the welcome sequence.
        loadingUserProfileDataTextView.animate().alpha(0).setStartDelay(1000).setDuration(1000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showWelcome();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Both texts start GONE and fully transparent so the later fades begin from invisible; the
     * loader starts at 0 percent and runs before any progress arrives.
     */
    private void init() {
        loadingUserProfileDataTextView.setVisibility(View.GONE);
        loadingUserProfileDataTextView.setAlpha(0);
        welcomeTextView.setVisibility(View.GONE);
        welcomeTextView.setAlpha(0);
        currenPercentage = 0;
        weplanitoLoader.setPercentage(0);
        weplanitoLoader.start();
    }

    /**
     * Short Snackbar anchored on the background view.
     */
    private void showSnackBarMessage(int resource) {
        Snackbar.make(background, resource, Snackbar.LENGTH_SHORT).show();
    }

    private void showWelcome() {

        // Alpha is reset before making the view visible so it does not flash at full opacity.
        welcomeTextView.setAlpha(0);
        welcomeTextView.setVisibility(View.VISIBLE);
        welcomeTextView.animate()
                .alpha(1)
                .setDuration(DEFAULT_ANIMATION_DURATION_IN_MILLIS)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Routing waits for the fade to finish, so the welcome text is fully shown
                        // before leaving.
                        presenter.routeToNextStep();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    @Override
    public void close() {
        // Sets RESULT_OK for any caller waiting on this screen and stops the presenter before
        // finishing.
        setResult(RESULT_OK);
        presenter.stop();
        finish();
    }

    @Override
    public void goToApp() {
        Intent weplanIntent = new Intent(this, WeplanActivity.class);
        // CLEAR_TOP removes activities above an existing WeplanActivity in the task; this activity
        // is not finished here.
        weplanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(weplanIntent);
    }

    @Override
    public void goToPlanAssistant() {
        Intent intent = new Intent(this, PlanSetupAssistantActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_retrieval);
        // Binding follows setContentView because it looks views up in the inflated layout, and
        // must precede init, which uses them.
        ButterKnife.bind(this);

        // Track
        presenter.trackScreen();

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is started on each onStart, not only on creation.
        presenter.start();
    }

    @Override
    public void selectSim(final List<SimSelection> sims) {
        AlertDialog.Builder builder = new AlertDialog.Builder(IdentityDataActivity.this);
        // Titles are copied in list order, so the clicked index maps straight back to the matching
        // SimSelection.
        String[] items = new String[sims.size()];
        for (int i = 0; i < sims.size(); i++) {
            items[i] = sims.get(i).getTitle();
        }
        // The dialog cannot be cancelled, so it closes only when a SIM is picked.
        builder.setTitle(R.string.general_pick_sim)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectSim(sims.get(which));
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void showError() {
        showSnackBarMessage(R.string.general_error);
    }

    @Override
    public void showHistoricDataNotSavedError() {
        // Blocking dialog: retry asks the presenter to fetch historic data again, cancel finishes
        // the activity without setting a result.
        new MaterialDialog.Builder(this)
                .title(R.string.general_error)
                .content(R.string.error_message_unknown_error)
                .positiveText(R.string.general_retry)
                .negativeText(R.string.general_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.retryGetHistoric();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        IdentityDataActivity.this.finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public void showIdentityDataNotSavedError() {
        // Same dialog shape as the historic error, but retry restarts the whole flow through
        // presenter.start.
        new MaterialDialog.Builder(this)
                .title(R.string.general_error)
                .content(R.string.error_message_unknown_error)
                .positiveText(R.string.general_retry)
                .negativeText(R.string.general_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.start();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        IdentityDataActivity.this.finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public void showLoadingUserProfile(String userName) {

        // Builds the piece inserted into the format string: an empty or null name gives ", " and a
        // name N gives " N, ".
        String user = ", ";
        if(!TextUtils.isEmpty(userName)) {
            user = " " + userName + ", ";
        }
        loadingUserProfileDataTextView.setText(String.format(getString(R.string.data_retrieval_configuring_account), user));
        // Reset to transparent before showing so the fade-in runs from zero each time.
        loadingUserProfileDataTextView.setAlpha(0);
        loadingUserProfileDataTextView.setVisibility(View.VISIBLE);
        loadingUserProfileDataTextView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION_IN_MILLIS);

    }

    @Override
    public void showMissingSimError() {
        // Only OK is offered and the dialog cannot be dismissed, so acknowledging it ends this
        // activity.
        new MaterialDialog.Builder(this)
                .title(R.string.general_error)
                .content(R.string.general_no_sim)
                .positiveText(R.string.general_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        IdentityDataActivity.this.finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public void updateProgress(int percentage) {
        Timber.i("Loading: " + percentage);
        // The check uses the previously stored value, so the call that first reports 100 still
        // moves the loader; only later calls are ignored.
        if(currenPercentage < 100) {
            int correction = 95;
            // Scales progress to 95 percent of the loader: 60 becomes 60 * 95 / 100 = 57 in
            // integer math, and 100 becomes 95.
            weplanitoLoader.setPercentage(percentage * correction / 100);
        }
        this.currenPercentage = percentage;
    }

    @Override
    public void welcomeUser() {
        // Starts the fade chain that ends in routing to the next step.
        hideUserProfileLoading();

    }

    @NonNull
    @Override
    public IdentityDataPresenter createPresenter() {
        // Each presenter gets its own use case from getConfigureIdentityData plus the resource,
        // account and tracking dependencies.
        return new IdentityDataPresenter(
                new ContextResourceRepository(this),
                new AccountRepositoryFactory().createRepository(),
                getConfigureIdentityData(),
                new TrackerManager(this));
    }
}
