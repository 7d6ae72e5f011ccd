/*
 * Settings screen where the user edits a tax value and a logout-on-close switch, then hands both
 * to the presenter on save. onCreate binds views, builds a custom toolbar, asks the presenter to
 * track the screen and load the starting values through initViews, and then runs a staggered entry
 * animation. The presenter answers through showMessage, which can finish the activity with
 * RESULT_OK once the snackbar is dismissed. It can also call showDebugSettings, which places a
 * fragment tagged "Settings" that is then also given this activity's results.
 */
package com.zalrobex.tutarifa.clean.view.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.settings.usecase.UpdateTaxes;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.debug.fragment.DebugSettingsFragment;
import com.zalrobex.tutarifa.clean.view.settings.SettingsView;
import com.zalrobex.tutarifa.clean.view.settings.presenter.SettingsPresenter;
import com.zalrobex.tutarifa.clean.view.utils.DimenUtils;
import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Switch;

public class SettingsActivity extends MvpActivity<SettingsView, SettingsPresenter> implements SettingsView {

    /**
     * Shared by the four intro animations; each runs for 300 ms and they are chained through start
     * delays.
     */
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private static final int ANIMATIONS_DURATION = 300;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lay_content)
    LinearLayout layContent;
    @BindView(R.id.flay_save)
    FrameLayout flaySave;
    @BindView(R.id.edt_taxes)
    EditText edtTaxes;
    @BindView(R.id.sw_logout_on_close)
    Switch swLogoutOnClose;

    /**
     * Not bound by ButterKnife: it is set in initializeToolbar, so that method must run before
     * animateToolbarTitle.
     */
    TextView txtToolbarTile;

    @NonNull
    @Override
    public SettingsPresenter createPresenter() {
        // Mosby's MvpActivity calls this during super.onCreate, so the presenter field can only be
        // used after that call.
        UpdateTaxes useCase = new UpdateTaxes(ApiCallerFactory.create());
        return new SettingsPresenter(new AccountRepositoryFactory().createRepository(this), useCase, new TrackerManager(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must precede presenter.onCreate, because initViews writes straight into the bound
        // edtTaxes and swLogoutOnClose.
        ButterKnife.bind(this);

        initializeToolbar();

        presenter.trackScreen();
        // Fills the form synchronously and, in debug builds, adds the debug fragment.
        presenter.onCreate();

        setupIntroAnimation();
    }

    private void initializeToolbar() {
        // Inflated without a parent, so the root's layout params are dropped; the view is attached
        // to the toolbar at the end of this method.
        View toolbarLayoutContainer = getLayoutInflater().inflate(R.layout.toolbar_app, null);
        ImageView imgApp = (ImageView) toolbarLayoutContainer.findViewById(R.id.img_app);
        imgApp.setVisibility(View.GONE);
        ImageView imgLeft = (ImageView) toolbarLayoutContainer.findViewById(R.id.img_left);
        imgLeft.setImageResource(R.drawable.ico_header_close);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon acts exactly like the back button.
                SettingsActivity.this.onBackPressed();
            }
        });
        txtToolbarTile = (TextView) toolbarLayoutContainer.findViewById(R.id.txt_app_name);
        txtToolbarTile.setText(R.string.navigation_drawer_preferences);
        toolbar.addView(toolbarLayoutContainer);
    }

    private void setupIntroAnimation() {
        animateToolbar();
        animateToolbarTitle();
        animateContent();
        animateSaveButton();
    }

    private void animateToolbar() {
        // The toolbar starts one 56 dp bar height above its place and slides down from time 0 to
        // 300 ms.
        int tBarSize = DimenUtils.dpToPx(56);
        toolbar.setTranslationY(-tBarSize);
        toolbar.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);
    }

    private void animateToolbarTitle() {
        int tBarSize = DimenUtils.dpToPx(56);
        // The title makes the same 56 dp slide, but only after a 300 ms delay, so it moves once
        // the toolbar has landed (300 to 600 ms).
        txtToolbarTile.setTranslationY(-tBarSize);
        txtToolbarTile.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);
    }

    private void animateContent() {
        // Content starts invisible and fades in from 400 to 700 ms.
        layContent.setAlpha(0);
        layContent.animate()
                .alpha(1)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION + 100);
    }

    private void animateSaveButton() {
        // The offset is 200 raw pixels, not dp; the button rises from 500 to 800 ms, last in the
        // sequence.
        flaySave.setTranslationY(200);
        flaySave.animate().translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION + 200)
                .setInterpolator(INTERPOLATOR);
    }

    @Override
    public void initViews(boolean logoutOnClose, float taxes) {
        // The float is shown in Java's default form, so 21f appears as "21.0".
        edtTaxes.setText(String.valueOf(taxes));
        swLogoutOnClose.setChecked(logoutOnClose);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the debug fragment, found by the same "Settings" tag used in
        // showDebugSettings; when that fragment was never added, the lookup returns null and
        // nothing is forwarded.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Settings");
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.btn_save)
    public void saveDataClick() {
        // Tracked before parsing and validation, so every tap counts, including taps with invalid
        // input.
        presenter.trackEvent("settings_save");
        // A decimal comma is read as a point. An empty or unparseable field becomes 0, which the
        // presenter rejects as invalid taxes.
        float taxes;
        try {
            taxes = !TextUtils.isEmpty(edtTaxes.getText()) ? Float.parseFloat(edtTaxes.getText().toString().replace(',', '.')) : 0;
        } catch (NumberFormatException e) {
            taxes = 0;
        }
        presenter.saveData(taxes, swLogoutOnClose.isChecked());
    }

    @Override
    public void showMessage(@StringRes int message, boolean finishOnDismiss) {
        // Anchored to layContent with the short duration.
        Snackbar snackbar = Snackbar.make(layContent, message, Snackbar.LENGTH_SHORT);
        if(finishOnDismiss) {
            // Only callers that pass true, as the presenter does for a successful save, close the
            // screen.
            addFinishCallBackToSnackbar(snackbar);
        }
        snackbar.show();
    }

    @Override
    public void showDebugSettings() {
        // replace rather than add, so repeated calls leave a single fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.debugSettingsContainer, DebugSettingsFragment.newInstance(), "Settings")
                .commit();
    }

    private void addFinishCallBackToSnackbar(Snackbar snackbar) {
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Runs on any kind of dismissal, whether timeout, swipe or replacement, and always
                // reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
