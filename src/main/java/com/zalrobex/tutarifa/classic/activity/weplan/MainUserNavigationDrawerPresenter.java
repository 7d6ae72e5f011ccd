/*
 * Runs WeplanActivity's main navigation drawer. It builds the drawer view, wires the toolbar
 * toggle, and answers each item click by sending a "main_menu" event and opening a screen. On
 * every onResume it rebuilds the menu: defaults first, then account state, then the current plan,
 * which decides the top-ups item and whether carrier ratings are asked about. The activity and
 * drawer layout are held through weak references. The activity must forward onPostCreate and
 * onConfigurationChanged for the toggle icon to stay in step.
 */
package com.zalrobex.tutarifa.classic.activity.weplan;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.AboutActivity;
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity;
import com.zalrobex.tutarifa.classic.activity.alert.AlertActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.MyPromotionsActivity;
import com.zalrobex.tutarifa.classic.activity.my_top_ups.MyTopUpsActivity;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierRatingsConfigParams;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class MainUserNavigationDrawerPresenter implements MainUserNavigationDrawerView.OnMainUserNavigationDrawerActions {
    private MainUserNavigationDrawerView mainUserNavigationDrawerView;
    /**
     * Read on every resume and on each alerts click, so registration changes take effect without
     * recreating the presenter.
     */
    private AccountRepository accountRepository;

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private final WeakReference<DrawerLayout> drawerLayoutReference;
    private final WeakReference<WeplanActivity> activityWeakReference;
    private final TrackerManager trackerManager;
    private final GetCarrierRatingsConfigParams getCarrierRatingsConfigParamsUseCase;

    /**
     * Both weak references are assigned before initView and initNavigationToggleIcon run, because
     * those methods read them.
     */
    public MainUserNavigationDrawerPresenter(TrackerManager trackerManager,
                                             WeplanActivity activity,
                                             GetCarrierRatingsConfigParams getCarrierRatingsConfigParamsUseCase) {
        this.trackerManager = trackerManager;
        this.activityWeakReference = new WeakReference<>(activity);
        this.drawerLayoutReference
                = new WeakReference<>((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        this.getCarrierRatingsConfigParamsUseCase = getCarrierRatingsConfigParamsUseCase;
        this.mainUserNavigationDrawerView = initView();
        this.accountRepository = new AccountRepositoryFactory().
                createRepository(activity);
        initNavigationToggleIcon();
    }

    private void initNavigationToggleIcon() {
        // The overridden callbacks refresh the activity's options menu each time the drawer
        // finishes opening or closing. An open also sends a "show"/"main_menu" event.
        actionBarDrawerToggle = new ActionBarDrawerToggle(
                activityWeakReference.get(),
                drawerLayoutReference.get(),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                activityWeakReference.get().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                activityWeakReference.get().supportInvalidateOptionsMenu();
                trackEvent("show", "main_menu");
            }
        };
        drawerLayoutReference.get().setDrawerListener(actionBarDrawerToggle);
    }

    private MainUserNavigationDrawerView initView() {
        View contentView = activityWeakReference.get().findViewById(R.id.activity_weplan_navigation_drawer_content);
        return new MainUserNavigationDrawerView(
                contentView,
                this);
    }

    /**
     * Passes the use case's answer on to onCarrierRatingsEnabled.
     */
    private class CarrierRatingsEnabledCallBack implements GetCarrierRatingsConfigParams.CallBacks.CarrierRatingsConfigParamsCallback {
        @Override
        public void areCarrierRatingsEnabled(boolean areCarrierRatingsEnabled) {
            onCarrierRatingsEnabled(areCarrierRatingsEnabled);
        }
    }

    /**
     * setDefaultView resets the user image, signup button and promotions, and
     * updateNavigationDrawerMenu then applies the account on top, so the early returns below still
     * leave a consistent menu. Rate-carrier and top-ups are not among the defaults. When no
     * current relation exists they keep the visibility from the previous run.
     */
    private void initViewByUserConfig(){
        mainUserNavigationDrawerView.setDefaultView();
        updateNavigationDrawerMenu();

        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if(relationLinePlan == null){
            Timber.w("No current Relation Line Plan obtained, init view by default");
            return;
        }


        BasePlan plan = relationLinePlan.getActivePlan();
        // The active plan is refreshed before its unknown flag and type are read, so the choices
        // below use current data.
        plan.refresh();

        // For an unknown plan the use case is not asked, and the rate-carrier item keeps its
        // earlier state.
        if(!plan.isUnknownPlan()) {
            getCarrierRatingsConfigParamsUseCase.areCarrierRatingsEnabled(new CarrierRatingsEnabledCallBack());
        }

        // plan types 2, 5 and 6 are prepaid plans
        if(plan.getType() == 2
                || plan.getType() == 5
                || plan.getType() == 6) {
            Timber.i("current plan %s is a prepaid, show my Top Ups", plan.getType());
            mainUserNavigationDrawerView.showMyTopUps();
        }else{
            mainUserNavigationDrawerView.hideMyTopUps();
        }

        // The relation is refreshed again before its line is read. A missing line ends the update
        // after the plan-based items were already set.
        relationLinePlan.refresh();
        Line current = relationLinePlan.getLine();
        if(current == null){
            Timber.w("No Line obtained, init view by default");
            return;
        }
        current.refresh();

        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity
                = relationLinePlan.getRelationWeplanDevice();

        // A NullPointerException from a missing device identity, or from inside refresh, is
        // reported to Crashlytics and logged instead of ending the resume with a crash.
        try {
            relationWeplanDeviceIdentity.refresh();
        }catch (NullPointerException ex){
            FirebaseCrashlytics.getInstance()
                    .recordException(ex);
            Timber.e(ex, "Can not refresh to relationWeplanDeviceIdentity");
        }
    }

    /**
     * Called from the activity's onPostCreate so the toggle icon matches whether the drawer was
     * restored open or closed.
     */
    public void onPostCreate() {
        actionBarDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when it closed an open start drawer, so a caller can tell whether the call
     * did anything. It returns false and leaves the drawer alone otherwise.
     */
    public boolean closeNavigationDrawerIfOpen() {
        if(drawerLayoutReference.get().isDrawerOpen(Gravity.START)) {
            drawerLayoutReference.get().closeDrawer(Gravity.START);
            return true;
        }else{
            return false;
        }
    }

    /**
     * The menu is rebuilt on every resume, so account or plan changes made on other screens show
     * when the user comes back.
     */
    public void onResume() {
        initViewByUserConfig();
    }

    /**
     * Shows or hides the carrier ratings menu option
     * @param areCarrierRatingsEnabled to know if its necessary show the carrier ratings menu option
     */
    private void onCarrierRatingsEnabled(boolean areCarrierRatingsEnabled){
        if(areCarrierRatingsEnabled){
            mainUserNavigationDrawerView.showRateYourCarrier();
        }else{
            mainUserNavigationDrawerView.hideRateYourCarrier();
        }
    }

    /**
     * Items are clicked while the drawer is open, so calling switchVisibility after opening the
     * screen closes the drawer.
     */
    @Override
    public void onClickContact() {
        trackEvent("show", "menu_contact");
        activityWeakReference.get().openActivity(AboutActivity.class);
        switchVisibility();
    }

    @Override
    public void onClickCreateAccount() {
        trackEvent("show", "menu_signup");
        activityWeakReference.get().onClickCreateAccount();
        switchVisibility();
    }

    @Override
    public void onClickLicenses() {
        trackEvent("show", "menu_licenses");
        activityWeakReference.get().openActivity(OssLicensesMenuActivity.class);
        switchVisibility();
    }

    /**
     * No switchVisibility here. The drawer stays open behind the profile screen, whose opening can
     * use the user image as a shared element.
     */
    @Override
    public void onClickMyAccount() {
        trackEvent("show", "menu_my_account");
        mainUserNavigationDrawerView.openMyAccount(activityWeakReference.get());
    }

    @Override
    public void onClickMyAlerts() {
        trackEvent("show", "menu_my_alerts");
        openAlertActivity();
    }

    @Override
    public void onClickMyPlan() {
        trackEvent("show", "menu_my_plan");
        activityWeakReference.get().openActivity(MyPlanActivity.class);
        switchVisibility();
    }

    @Override
    public void onClickMyPromotions() {
        trackEvent("show", "menu_my_promotions");
        openMyPromotionsActivity();
    }

    @Override
    public void onClickRateCarrier() {
        trackEvent("show", "menu_rate_carrier");
        activityWeakReference.get().openActivity(CarrierRatingActivity.class);
        switchVisibility();
    }

    /**
     * Opens the app_market_url string with ACTION_VIEW, then toggles the drawer closed.
     */
    @Override
    public void onClickRateUs() {
        trackEvent("show", "menu_rate_weplan");
        String appMarketUrl = activityWeakReference.get().getString(R.string.app_market_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appMarketUrl));
        activityWeakReference.get().startActivity(intent);
        switchVisibility();
    }

    @Override
    public void onClickSettings() {
        trackEvent("show", "menu_settings");
        mainUserNavigationDrawerView.openSettings(activityWeakReference.get());
        switchVisibility();
    }

    @Override
    public void onClickTopUps() {
        trackEvent("show", "menu_my_top_ups");
        activityWeakReference.get().openActivity(MyTopUpsActivity.class);
        switchVisibility();
    }

    /**
     * Registered users get the alerts screen and the drawer closes. Others are sent to login and
     * the drawer is left open.
     */
    private void openAlertActivity() {
        if(accountRepository.getCurrentAccount().isRegistered()) {
            activityWeakReference.get().openActivity(AlertActivity.class);
            switchVisibility();
        } else {
            activityWeakReference.get().openActivity(LoginActivity.class);
        }
    }

    private void openMyPromotionsActivity() {
        activityWeakReference.get().openActivity(MyPromotionsActivity.class);
        switchVisibility();
    }

    /**
     * Closes the start drawer if it is open and opens it otherwise. Called from an item click, it
     * therefore closes the drawer.
     */
    public void switchVisibility(){
        if(drawerLayoutReference.get().isDrawerOpen(Gravity.START)){
            drawerLayoutReference.get().closeDrawer(Gravity.START);
        }else{
            drawerLayoutReference.get().openDrawer(Gravity.START);
        }
    }

    /**
     * Registered accounts get the account header, edit icons and profile picture (or the fallback
     * icon). Others get the signup button and a cleared user image.
     */
    private void updateNavigationDrawerMenu() {
        WeplanAccount account = accountRepository.getCurrentAccount();
        if(account.isRegistered()) {
            mainUserNavigationDrawerView.showMyAccount();
            mainUserNavigationDrawerView.showUserImage();
            mainUserNavigationDrawerView.setImageUser(account.getProfileUri());
        } else {
            mainUserNavigationDrawerView.showSignup();
            mainUserNavigationDrawerView.hideUserImage();
        }
    }

    /**
     * All events share the "main_menu" category, and callers give the action and label, e.g.
     * "show" and "menu_settings".
     */
    public void trackEvent(String action, String label) {
        trackerManager.sendEvent("main_menu", action, label);
    }
}
