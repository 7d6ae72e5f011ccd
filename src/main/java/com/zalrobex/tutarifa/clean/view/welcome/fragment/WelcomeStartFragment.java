/*
 * Final welcome page in Mosby MVP form: the fragment builds a WelcomeStartPresenter from its host
 * activity, forwards start, login, retry and terms taps together with the terms checkbox state,
 * and the presenter answers through the WelcomeStartView methods by switching panels, showing
 * dialogs or toasts, or leaving for plan setup, identity data, login or the permission request.
 * Three panels (start, progress and connection error) share the screen, and the show*UI methods
 * fade one in and the others out. Views are bound in onCreateView and released in onDestroyView
 * through the stored Unbinder.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.permissions.model.BasicPermission;
import com.zalrobex.permissions.model.SdkPermission;
import com.zalrobex.permissions.model.SpecialPermission;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.WeplanSettings;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.dialogs.DialogFactory;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.zalrobex.tutarifa.clean.view.welcome.WelcomeStartView;
import com.zalrobex.tutarifa.clean.view.welcome.listener.CheckAccountStatusListener;
import com.zalrobex.tutarifa.clean.view.welcome.listener.WelcomeStartActionsListener;
import com.zalrobex.tutarifa.clean.view.welcome.presenter.WelcomeStartPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class WelcomeStartFragment extends MvpFragment<WelcomeStartView, WelcomeStartPresenter>
        implements
        WelcomeStartView
{
    /**
     * Request code for the login screen started in openMainLoginActivity, so its result can be
     * told apart from others.
     */
    private static final int REQUEST_FROM_WELCOME_START_FRAGMENT = 27;


    /**
     * Filled with drawables by loadImages, which runs from initViews.
     */
    @BindView(R.id.welcome_background4) ImageView imgBackground;
    @BindView(R.id.welcome_coin) ImageView imgCoin;
    @BindView(R.id.welcome_pig) ImageView imgPig;

    /**
     * The show*UI methods make one of these panels visible and hide the other two.
     */
    @BindView(R.id.lay_start) RelativeLayout layStart;
    @BindView(R.id.lay_connection_error) RelativeLayout layConnectionError;
    @BindView(R.id.lay_progress) RelativeLayout layProgress;

    /**
     * showDefaultUI shows btnStart with the secondary login button, while showLoginAsMainButtonUI
     * shows only the primary login button; both login buttons route to onLoginClicked.
     */
    @BindView(R.id.btn_start) Button btnStart;
    @BindView(R.id.btn_start_login_secondary) Button btnStartLoginSecondary;
    @BindView(R.id.btn_start_login_primary) Button btnStartLoginPrimary;

    @BindView(R.id.chk_terms) CheckBox chkTerms;
    @BindView(R.id.txt_terms) TextView txtTerms;

    /**
     * Kept from onCreateView so onDestroyView can release the bound fields.
     */
    private Unbinder unbinder;
    /**
     * Set by showLoading; null until it first runs.
     */
    @Nullable private MaterialDialog waitingDialog;

    /**
     * The host activity must be an MvpActivity or the cast below throws ClassCastException. The
     * actions listener is the activity itself and the status listener is the activity's presenter,
     * each passed as null when it does not implement the matching interface.
     */
    @Override
    public WelcomeStartPresenter createPresenter() {

        FragmentActivity activity = getActivity();

        WelcomeStartActionsListener actionsListener = null;
        if (getActivity() instanceof WelcomeStartActionsListener){
            actionsListener = (WelcomeStartActionsListener) activity;
        }

        MvpActivity mvpActivity = (MvpActivity) activity;

        CheckAccountStatusListener checkAccountStatus = null;
        if (mvpActivity.getPresenter() instanceof CheckAccountStatusListener){
            checkAccountStatus = (CheckAccountStatusListener) mvpActivity.getPresenter();
        }

        AccountRepository<Account> loginRepo = (new AccountRepositoryFactory()).createRepository(getContext());

        return new WelcomeStartPresenter(actionsListener,
                checkAccountStatus,
                new TrackerManager(activity),
                new DoLogin(),
                new RegisterUser(),
                loginRepo);
    }

    public static WelcomeStartFragment newInstance() {
        return new WelcomeStartFragment();
    }

    private void loadImages() {
        loadDrawableInImageView(imgBackground, R.drawable.welcome_background4);
        loadDrawableInImageView(imgCoin, R.drawable.welcome_coin);
        loadDrawableInImageView(imgPig, R.drawable.welcome_pig);
    }

    /**
     * Same Picasso load as in BaseWelcomeFragment, repeated here because this class does not
     * extend it.
     */
    public void loadDrawableInImageView(ImageView view, @DrawableRes int drawableRes) {
        Picasso.with(view.getContext()).load(drawableRes).into(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.welcome_fragment4, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // From here until the next onCreateView the bound fields are null, so any view method that
        // touches them in that span would meet null.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        presenter.onStart();
    }

    @Override
    public void openPlanAssistantActivity() {
        Activity activity = getActivity();

        Animations.activityTransitionUpInNoAlphaDownNoAnimation(activity);

        Intent intent = new Intent(activity, PlanSetupAssistantActivity.class);
        // finish() after startActivity removes the welcome activity, so going back from the
        // assistant does not return to this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_welcome", true);
        // The result is set before finish so the activity that started the welcome screen receives
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void openConfigureIdentityDataActivity(){
        Activity activity = getActivity();
        Intent intent = new Intent(activity, IdentityDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same flags and finish as the plan assistant path, but no result is set and no transition
        // is applied.
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void openMainLoginActivity() {
        Intent intent = LoginActivity.getIntent(getContext(), 0);
        // Started from the fragment, so the result comes back to this fragment tagged with
        // REQUEST_FROM_WELCOME_START_FRAGMENT.
        startActivityForResult(intent, REQUEST_FROM_WELCOME_START_FRAGMENT);
    }

    @Override
    public void openPermissionsActivity(final Callable<Void> resultCallback) {
        // The raw List type lets the SpecialPermission below be added to the same list as these
        // four basic permissions.
        List permissions = new ArrayList<>(Arrays.asList(
                BasicPermission.READ_PHONE_STATE.INSTANCE,
                BasicPermission.ACTIVITY_RECOGNITION.INSTANCE,
                BasicPermission.ACCESS_FINE_LOCATION.INSTANCE,
                BasicPermission.ACCESS_COARSE_LOCATION.INSTANCE
        ));

        // Usage stats is only requested on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissions.add(SpecialPermission.USAGE_STATS.INSTANCE);
        }

        // The result is not inspected: whatever the user granted, the SDK is initialised and
        // resultCallback runs; an exception it throws is printed and dropped, and Unit.INSTANCE
        // satisfies the Kotlin function's return type.
        SdkPermission.Companion.request(getContext(), permissions, result -> {
            WeplanSettings.Companion.initSdk(this.getContext());
            try {
                resultCallback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void showConnectionError(){
        Utils.showErrorDialog(getActivity(), getString(R.string.general_error), getString(R.string.error_message_internet_not_available));
    }

    @Override
    public void hideLoading() {
        waitingDialog.dismiss();
    }

    @OnClick({R.id.btn_start_login_secondary, R.id.btn_start_login_primary})
    public void onLoginClicked(){
        // Both login buttons land here and pass the current terms checkbox state to the presenter.
        presenter.onLoginClicked(chkTerms.isChecked());
    }

    @OnClick(R.id.btn_retry)
    public void onRetryClicked(){
        presenter.onRetryClicked();
    }

    @OnClick(R.id.btn_start)
    public void onStartClicked(){
        presenter.onStartClicked(chkTerms.isChecked());
    }

    @OnClick(R.id.txt_terms)
    public void onTermsClicked(){
        presenter.onTermsClicked();
    }

    @Override
    public void initViews() {
        loadImages();
    }

    @Override
    public void showSIMError() {
        DialogsCenter.with(getActivity())
                .warningMessage()
                .setId(6)
                .setBody(R.string.general_no_sim)
                .show();
    }

    @Override
    public void showCheckingAccountUI() {
        // Fades the start and error panels out and the progress panel in; panels already hidden
        // are left as they are.
        hideViewWithFading(layStart);
        hideViewWithFading(layConnectionError);

        showViewWithFading(layProgress);
    }

    @Override
    public void showErrorUI() {
        hideViewWithFading(layProgress);
        hideViewWithFading(layStart);

        showViewWithFading(layConnectionError);
    }

    @Override
    public void showDefaultUI() {
        // The other panels are hidden at once, not faded, before the start panel fades in with
        // btnStart and the secondary login button.
        layConnectionError.setVisibility(View.INVISIBLE);
        layProgress.setVisibility(View.INVISIBLE);

        btnStartLoginSecondary.setVisibility(View.VISIBLE);
        btnStartLoginPrimary.setVisibility(View.INVISIBLE);
        btnStart.setVisibility(View.VISIBLE);

        showViewWithFading(layStart);
    }

    @Override
    public void showLoginAsMainButtonUI() {
        // Like showDefaultUI, but only the primary login button is shown on the start panel.
        layConnectionError.setVisibility(View.INVISIBLE);
        layProgress.setVisibility(View.INVISIBLE);

        btnStart.setVisibility(View.INVISIBLE);
        btnStartLoginSecondary.setVisibility(View.INVISIBLE);
        btnStartLoginPrimary.setVisibility(View.VISIBLE);

        showViewWithFading(layStart);
    }

    @Override public void showLoading() {
        // The dialog is kept in waitingDialog so hideLoading can dismiss it; the host must be an
        // AppCompatActivity for the cast.
        waitingDialog = DialogFactory.showWaitingDialog(
                (AppCompatActivity) getActivity(),
                getString(R.string.general_checking_data));
    }

    @Override
    public void showSignUpError(ErrorUtils.ErrorCode errorCode, int serverCode) {
        ErrorUtils.manageErrorSignup(getActivity(), errorCode, serverCode);
    }

    @Override
    public void showTerms() {
        DialogFactory.showDialogDisclaimer((AppCompatActivity) getActivity());
    }

    @Override
    public void showTermsNotAcceptedError() {
        ToastController.showToastShort(getString(R.string.general_terms_must_be_accepted));
    }

    /**
     * A view that is already hidden is left as it is. A visible view fades from its current alpha
     * to 0 and then becomes INVISIBLE.
     */
    private void hideViewWithFading(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        // Visibility stays VISIBLE while alpha falls to 0 and switches to INVISIBLE only in the
        // end action, after the fade finishes.
        view.animate().alpha(0f).withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }

    /**
     * A hidden view is first set to alpha 0 and made VISIBLE so it fades in from transparent; a
     * view that is already visible animates from its current alpha to 1.
     */
    private void showViewWithFading(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }

        view.animate().alpha(1f);
    }
}
