/*
 * Shows data statistics per billing period: a pager with one page per period, a header of totals,
 * a ball summary and a bottom tab bar that switches the kind of list. A Mosby presenter drives the
 * screen. The activity forwards clicks, tab picks, page changes and period moves to the presenter,
 * and the presenter answers through the view methods below. The BillingPeriodNavigator is the
 * shared source of periods: the pager takes its page count and each page's period from it, and
 * period moves keep the pager page in step with its index. On back, the current period index goes
 * back to the caller under the same extra key read at start.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Transition;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.free_apps.FreeAppsActivity;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter.BillingPeriodNavigatorPresenter;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsDataView;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsAppConsumptionListFragment;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsAppUsageListFragment;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsBaseListFragment;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsVoipCallListFragment;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsDataPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalUsage;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the usage-stats permission callback for the app-usage list fragment, reloading
 * data when the user comes back from that settings screen.
 */
public class StatisticsDataActivity extends MvpActivity<StatisticsDataView, StatisticsDataPresenter> implements StatisticsDataView, StatisticsAppUsageListFragment.UsageStatsPermissionRequest {

    /**
     * Shared by all slide-in animations so the header, period bar and bottom bar decelerate alike.
     */
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private static final int ANIMATIONS_DURATION = 300;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.lay_header)
    View layHeader;
    @BindView(R.id.lay_total_values)
    View layTotalValues;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Not bound by ButterKnife; it is found inside the inflated custom toolbar view in
     * initializeToolbar, so setTitle only works after that method has run.
     */
    TextView txtTitle;
    @BindView(R.id.vp_statistics_data)
    ViewPager viewPager;
    @BindView(R.id.lay_mobile)
    LinearLayout layMobile;
    @BindView(R.id.lay_wifi)
    LinearLayout layWifi;
    @BindView(R.id.lay_voip_saving)
    LinearLayout layVoipSaving;
    @BindView(R.id.lay_mobile_voip)
    LinearLayout layMobileVoip;
    @BindView(R.id.lay_wifi_voip)
    LinearLayout layWifiVoip;
    @BindView(R.id.lay_free_apps)
    LinearLayout layFreeApps;
    @BindView(R.id.lay_time_usage)
    LinearLayout layTimeUsage;
    @BindView(R.id.txt_mobile_value)
    TextView txtMobileValue;
    @BindView(R.id.txt_wifi_value)
    TextView txtWifiValue;
    @BindView(R.id.txt_time_usage_value)
    TextView txtTimeUsageValue;
    @BindView(R.id.txt_voip_saving_value)
    TextView txtVoipSavingValue;
    @BindView(R.id.txt_free_app_value)
    TextView txtFreeAppsValue;
    @BindView(R.id.txt_voip_mobile_value)
    TextView txtMobileValueVoip;
    @BindView(R.id.txt_voip_wifi_value)
    TextView txtWifiValueVoip;
    @BindView(R.id.edt_mobile_value)
    EditText edtMobileValue;
    @BindView(R.id.imb_mobile_value_save)
    ImageButton imbMobileValueSave;
    @BindView(R.id.imb_mobile_value_edit)
    ImageButton imbMobileValueEdit;
    @BindView(R.id.pb_loading_mobile_data)
    ProgressBar pbLoadingMobileData;
    @BindView(R.id.pb_loading_wifi_data)
    ProgressBar pbLoadingWifiData;
    @BindView(R.id.pb_loading_period)
    ProgressBar pbLoadingPeriod;
    @BindView(R.id.billing_period_navigator)
    BillingPeriodNavigator billingPeriodNavigator;
    @BindView(R.id.ball_data)
    Ball ballData;
    /**
     * Period to open first; stays 0 (the first period) unless the launching intent carries
     * INITIAL_PERIOD_INDEX.
     */
    private int initialPeriodIndex = 0;
    /**
     * Null until initializeBottomNavigationBar runs, so tab setup must come after it.
     */
    private BottomBar bottomBar;
    private LocalPageAdapter statisticsListPagerAdapter;
    /**
     * Set only on Lollipop and later, in setupTransitionAnimation; onDestroy checks the same
     * version before using these two fields.
     */
    private Transition transition;
    private Transition.TransitionListener transitionListener;

    @OnEditorAction(R.id.edt_mobile_value)
    boolean onEditorAction(int actionId) {
        // Only the keyboard's Done action saves, with the same call the save button makes;
        // returning true consumes it so the editor does not also run its default action, and any
        // other action returns false and is left to the system.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.onClickSaveCurrentDataConsumption(edtMobileValue.getText().toString());
            return true;
        }

        return false;
    }

    private void activityTransitionUp() {
        // Paired with startActivityForResult in showFreeAppsActivity, so the window animation
        // applies to the screen just launched.
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    private void animateBottomSheetBar() {
        // Starts the bar one full height below its resting place, then slides it up to 0 over 300
        // ms.
        bottomBar.setTranslationY(bottomBar.getHeight());
        bottomBar.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);
    }

    private void animatePeriodNavigationBar() {
        // Starts the navigator one height above its place and slides it down after a 200 ms delay,
        // so it arrives after the header begins moving.
        billingPeriodNavigator.setTranslationY(-billingPeriodNavigator.getHeight());
        billingPeriodNavigator.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(200)
                .setInterpolator(INTERPOLATOR);
    }

    private void animateTotalsHeader() {
        layHeader.setTranslationY(-layHeader.getHeight());
        // Both header parts are pushed up by their own height; the heights are read when the enter
        // transition starts, after layout has measured them.
        layTotalValues.setTranslationY(-layTotalValues.getHeight());

        layHeader.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);
        layTotalValues.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION - 200)
                .setInterpolator(INTERPOLATOR);
    }

    private void initializeBottomNavigationBar() {
        // Needs coordinatorLayout and viewPager already bound, which onCreate ensures by binding
        // first; the presenter then decides which tabs exist through showBottomTabs.
        bottomBar = BottomBar.attachShy(coordinatorLayout, viewPager, null);

        presenter.loadBottomTabs();
    }

    private void initializeToolbar() {
        // The custom bar is inflated with no parent and then added to the toolbar; only the left
        // close icon and the title stay in use.
        View customView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        ImageView imgLeft = (ImageView) customView.findViewById(R.id.img_left);
        imgLeft.setImageResource(R.drawable.ico_header_close);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed so the current period index is still returned
                // to the caller.
                onBackPressed();
            }
        });
        ImageView imgCenter = (ImageView) customView.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);
        ImageView imgRight = (ImageView) customView.findViewById(R.id.img_right);
        imgRight.setVisibility(View.GONE);
        txtTitle = (TextView) customView.findViewById(R.id.txt_title);
        toolbar.addView(customView);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(R.string.statistics_data_consumption);
    }

    private void initializeViewPagerAdapter() {
        // The adapter starts on the app-consumption list; it is attached to the pager later, in
        // loadViewPager.
        statisticsListPagerAdapter = new LocalPageAdapter(getSupportFragmentManager(), LocalPageAdapter.Type.APP_CONSUMPTION);
    }

    private void initializeViews() {
        // Order matters: the toolbar sets txtTitle before the adapter can call setTitle, and the
        // adapter exists before the presenter can ask for loadViewPager.
        initializeToolbar();
        initializeViewPagerAdapter();
        initializeBottomNavigationBar();

        billingPeriodNavigator.setListener(new BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback() {

            @Override
            public void periodsLoaded(List<BillingPeriod> periodList) {
                // Once the periods are known, the presenter is told first, then the navigator
                // moves to the requested period and data for it is loaded.
                presenter.onLoadPeriodsComplete(initialPeriodIndex);
                goToPeriod(initialPeriodIndex);
            }

            @Override
            public void previousPeriodLoaded(BillingPeriod previous) {
                presenter.goToPreviousPeriod(previous);
                // Pager pages and periods share one index, so after a move the page is set to the
                // navigator's new index.
                setCurrentPage(billingPeriodNavigator.getCurrentPeriodIndex());
            }

            @Override
            public void nextPeriodLoaded(BillingPeriod next) {
                presenter.goToNextPeriod(next);
                setCurrentPage(billingPeriodNavigator.getCurrentPeriodIndex());
            }
        });
    }

    /**
     * Each pair holds the tab's bit key and the tab itself; only the tabs go to the bar, and the
     * full list goes to the click listener to turn a position back into a key.
     */
    private void setBottomBarTabs(List<Pair<Integer, BottomBarTab>> tabs) {
        int tabsSize = tabs.size();
        BottomBarTab[] bottomBarTabs = new BottomBarTab[tabsSize];

        for (int i = 0; i < tabsSize; i++) {
            Pair<Integer, BottomBarTab> item = tabs.get(i);
            bottomBarTabs[i] = item.second;
        }

        bottomBar.setItems(bottomBarTabs);
        bottomBar.setOnTabClickListener(new DataBottomTabNavigation(tabs));
    }

    private void setDataFromIntentParams() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey(Extra.INITIAL_PERIOD_INDEX)) {
                // The default of -1 applies only if the key is present but holds no int; if the
                // key is absent the field keeps 0.
                initialPeriodIndex = b.getInt(Extra.INITIAL_PERIOD_INDEX, -1);
            }
            if (b.containsKey(Extra.BALL_CENTER_TEXT)) {
                // Ball texts passed by the caller fill the ball at once, before drawBall supplies
                // the full data.
                ballData.setCenterText(b.getString(Extra.BALL_CENTER_TEXT));
            }
            if (b.containsKey(Extra.BALL_BOTTOM_TEXT)) {
                ballData.setBottomText(b.getString(Extra.BALL_BOTTOM_TEXT));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitionAnimation() {
        // Hooks into the window's shared-element enter transition, so the slide-in animations
        // start together with it.
        transition = getWindow().getSharedElementEnterTransition();
        transitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // All three slide-ins begin at the moment the shared element starts to move.
                animateTotalsHeader();
                animatePeriodNavigationBar();
                animateBottomSheetBar();
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removes itself once the transition ends so it runs only once; onDestroy removes
                // it again in case the end never came.
                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        };
        transition.addListener(transitionListener);
    }

    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the service and the view are checked, so a missing input service just skips showing
        // the keyboard.
        if (imm != null && v != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void disableDataConsumptionEdition() {
        // Leaving edit mode first means disabling never leaves a visible, still-editable field
        // behind the disabled edit button.
        hideEditMobileConsumptionMode();
        imbMobileValueEdit.setEnabled(false);
    }

    @Override
    public void drawBall(ConsumptionData consumptionData) {
        // Every ball field is overwritten here, replacing the center and bottom texts that came
        // from the intent.
        ballData.setBallType(consumptionData.getBallType());
        ballData.setCenterText(consumptionData.getBallCenterText());
        ballData.setBottomText(consumptionData.getBallBottomText());
        ballData.setLeftText(consumptionData.getBallLeftText());
        ballData.setLeftBottomText(consumptionData.getBallLeftBottomText());
        ballData.setRightText(consumptionData.getBallRightText());
        ballData.setRightBottomText(consumptionData.getBallRightBottomText());
    }

    @Override
    public void enableDataConsumptionEdition() {
        hideEditMobileConsumptionMode();
        imbMobileValueEdit.setEnabled(true);
    }

    @Override
    public void goToPeriod(int position) {
        // The navigator moves first so getCurrent returns the new period when the presenter loads
        // it.
        billingPeriodNavigator.goToPeriod(position);
        presenter.loadDataByPeriod(billingPeriodNavigator.getCurrent());
    }

    @Override
    public void hideEditMobileConsumptionMode() {
        edtMobileValue.setVisibility(View.GONE);
        imbMobileValueSave.setVisibility(View.GONE);
        txtMobileValue.setVisibility(View.VISIBLE);
        imbMobileValueEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingTotals() {
        pbLoadingMobileData.setVisibility(View.GONE);
        // Only the spinners are hidden; showTotals is what makes the value texts visible again.
        pbLoadingWifiData.setVisibility(View.GONE);
    }

    @Override
    public void loadViewPager() {
        // The adapter's page count comes from the navigator, so the pager shows one page per
        // billing period.
        viewPager.setAdapter(statisticsListPagerAdapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the page index is passed on; the presenter maps it to a period.
                presenter.onAppPageSelected(position);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is refreshed for the period on screen only when the free-apps screen reports
        // RESULT_OK; super is called in every case.
        if (requestCode == RequestCode.FREE_APPS_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.updateViewsAfterFreeAppsAdd(billingPeriodNavigator.getCurrent());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result reuses the launching intent, so the ball texts it carried go back to the
        // caller too, beside the updated period index.
        int initialPeriod = billingPeriodNavigator.getCurrentPeriodIndex();
        Intent data = getIntent();
        data.putExtra(Extra.INITIAL_PERIOD_INDEX, initialPeriod);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @OnClick(R.id.lay_free_apps)
    public void onClickFreeApps() {
        presenter.onClickFreeApps();
    }

    @OnClick(R.id.imb_mobile_value_save)
    public void onClickSaveCurrentDataConsumption() {
        // Sends the raw field text; the presenter decides whether it is valid before
        // updateDataValueText parses it.
        presenter.onClickSaveCurrentDataConsumption(edtMobileValue.getText().toString());
    }

    @OnClick(R.id.imb_mobile_value_edit)
    public void onClickSetCurrentDataConsumption() {
        presenter.onClickSetCurrentDataConsumption();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_data);
        ButterKnife.bind(this);
        // Runs after binding and before the intent extras are read, so initialPeriodIndex still
        // holds 0 at this point.
        presenter.onCreate();
        // Must come before initializeViews, whose periodsLoaded callback uses initialPeriodIndex.
        setDataFromIntentParams();
        initializeViews();
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            setupTransitionAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page listener added in loadViewPager refers to the presenter, so it is removed when
        // the screen is destroyed.
        viewPager.clearOnPageChangeListeners();
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            transition.removeListener(transitionListener);
        }
    }

    @Override
    public void onResumeFromUsageStatsActivity() {
        presenter.loadData();
    }

    @Override
    public void openNotificationListenerActivity() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void refreshViewPager() {
        // Because getItemPosition always returns POSITION_NONE, this rebuilds every page instead
        // of keeping the old fragments.
        statisticsListPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCurrentPage(int position) {
        // Position equals the billing period index, since each page holds one period.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        txtTitle.setText(titleRes);
    }

    @Override
    public void showAppConsumptionList() {
        layMobile.setVisibility(View.VISIBLE);
        layWifi.setVisibility(View.VISIBLE);
        layMobileVoip.setVisibility(View.GONE);
        layWifiVoip.setVisibility(View.GONE);
        layFreeApps.setVisibility(View.VISIBLE);
        layTimeUsage.setVisibility(View.GONE);
        layVoipSaving.setVisibility(View.GONE);
        // Consumption mode shows the mobile, wifi and free-apps totals and hides the usage and
        // VoIP ones; switching the adapter type rebuilds every page with consumption lists.
        statisticsListPagerAdapter.updateType(LocalPageAdapter.Type.APP_CONSUMPTION);
    }

    @Override
    public void showAppUsageList() {
        layMobile.setVisibility(View.VISIBLE);
        layWifi.setVisibility(View.VISIBLE);
        layMobileVoip.setVisibility(View.GONE);
        layWifiVoip.setVisibility(View.GONE);
        layFreeApps.setVisibility(View.GONE);
        layTimeUsage.setVisibility(View.VISIBLE);
        layVoipSaving.setVisibility(View.GONE);
        // Same as consumption mode, except the time-usage total takes the free-apps slot.
        statisticsListPagerAdapter.updateType(LocalPageAdapter.Type.APP_USAGE);
    }

    @Override
    public void showBottomTabs(int options) {
        List<Pair<Integer, BottomBarTab>> visibleTabs = new ArrayList<>();
        // options is a bit mask: 1 = consumption, 2 = usage, 4 = VoIP
        if (shouldAddBottomTab(options, 1)) {
            // Each tab is stored with its bit key. For example, options 6 (2 | 4) gives usage and
            // VoIP tabs at positions 0 and 1 with keys 2 and 4.
            visibleTabs.add(new Pair(1, new BottomBarTab(R.drawable.ic_public_grey600_24dp, R.string.general_consumption)));
        }
        if (shouldAddBottomTab(options, 2)) {
            visibleTabs.add(new Pair(2, new BottomBarTab(R.drawable.ic_minutes_24dp, R.string.general_usage)));
        }
        if (shouldAddBottomTab(options, 4)) {
            visibleTabs.add(new Pair(4, new BottomBarTab(R.drawable.ic_voip_24dp, R.string.general_voip)));
        }

        // With fewer than two tabs, such as options 4 alone, setBottomBarTabs is not called and no
        // tab is set.
        if (visibleTabs.size() >= 2) {
            setBottomBarTabs(visibleTabs);
        }
    }

    @Override
    public void showEditMobileConsumptionMode() {
        edtMobileValue.setVisibility(View.VISIBLE);
        imbMobileValueSave.setVisibility(View.VISIBLE);
        txtMobileValue.setVisibility(View.GONE);
        imbMobileValueEdit.setVisibility(View.GONE);
        // Focus is taken before asking for the keyboard, since the soft input is shown for the
        // focused field.
        edtMobileValue.requestFocus();
        showKeyboard(edtMobileValue);
    }

    @Override
    public void showFreeAppsActivity() {
        // The request code is the one onActivityResult checks to refresh after free apps are
        // added.
        startActivityForResult(new Intent(this, FreeAppsActivity.class), RequestCode.FREE_APPS_ACTIVITY);
        activityTransitionUp();
    }

    @Override
    public void showLoadingTotals() {
        pbLoadingMobileData.setVisibility(View.VISIBLE);
        pbLoadingWifiData.setVisibility(View.VISIBLE);
        // The value texts are hidden while loading and come back in showTotals.
        txtMobileValue.setVisibility(View.GONE);
        txtWifiValue.setVisibility(View.GONE);
    }

    @Override
    public void showNotificationListenerDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.general_whatsapp_calls_control)
                .content(R.string.general_whatsapp_calls_control_info)
                .positiveText(R.string.general_accept)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.onPositiveShowNotificationListenerDialog();
                    }
                })
                .negativeText(R.string.general_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.onNegativeShowNotificationListenerDialog();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public void showNumberOfFreeApps(int numberOfFreeApps) {
        txtFreeAppsValue.setText(String.valueOf(numberOfFreeApps));
    }

    @Override
    public void showTotals(TotalUsage totalUsage) {
        txtMobileValue.setVisibility(View.VISIBLE);
        txtWifiValue.setVisibility(View.VISIBLE);
        txtMobileValue.setText(Utils.convertDataUnitsFromBytes(totalUsage.getMobile(), true));
        txtWifiValue.setText(Utils.convertDataUnitsFromBytes(totalUsage.getWifi(), true));
        txtTimeUsageValue.setText(Utils.formatMillisToMinutesAndSeconds(totalUsage.getTimeUsageInMillis()));
        // The VoIP saving is kept in cents and passes through priceWithTaxes before it is
        // formatted as a price.
        txtVoipSavingValue.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(totalUsage.getVoipSavingInCents()), true));
        txtMobileValueVoip.setText(Utils.convertDataUnitsFromBytes(totalUsage.getMobileVoip(), true));
        txtWifiValueVoip.setText(Utils.convertDataUnitsFromBytes(totalUsage.getWifiVoip(), true));
    }

    @Override
    public void showVoipCallList() {
        layMobile.setVisibility(View.GONE);
        layWifi.setVisibility(View.GONE);
        layMobileVoip.setVisibility(View.VISIBLE);
        layWifiVoip.setVisibility(View.VISIBLE);
        layFreeApps.setVisibility(View.GONE);
        layTimeUsage.setVisibility(View.GONE);
        // VoIP mode swaps the plain mobile and wifi totals for their VoIP counterparts and shows
        // the saving total.
        layVoipSaving.setVisibility(View.VISIBLE);
        statisticsListPagerAdapter.updateType(LocalPageAdapter.Type.VOIP_CALLS);
    }

    @Override
    public void updateDataValueText() {
        // The field text is read as megabytes before it is cleared, so the clear must stay after
        // the parse; text that is not a number makes parseDouble throw.
        double valueInMb = Double.parseDouble(edtMobileValue.getText().toString());
        txtMobileValue.setText(Utils.convertDataUnitsFromMB(valueInMb, true));
        edtMobileValue.setText("");
    }

    @NonNull
    @Override
    public StatisticsDataPresenter createPresenter() {
        // Mosby calls this once to create the presenter that the inherited presenter field holds
        // for the rest of the activity.
        return new StatisticsDataPresenter(new TrackerManager(this));
    }

    private boolean shouldAddBottomTab(int options, int option) {
        // True only when every bit of option is set in options; for example, options 5 matches
        // option 1 and 4 but not 2.
        return (options & option) == option;
    }

    /**
     * Keys used both to read the launching intent and to write the result in onBackPressed.
     */
    public static final class Extra {
        public static final String INITIAL_PERIOD_INDEX = "initialPeriodIndex";
        public static final String BALL_CENTER_TEXT = "ballCenterText";
        public static final String BALL_BOTTOM_TEXT = "ballBottomText";
    }

    public static final class RequestCode {
        public static final int FREE_APPS_ACTIVITY = 1001;
    }

    /**
     * Tab keys (1, 2, 4) are the bits from showBottomTabs and are not the same numbers as
     * LocalPageAdapter.Type (1, 2, 3); a tab leads to a presenter call, not to an adapter type.
     */
    private class DataBottomTabNavigation implements OnTabClickListener {

        final List<Pair<Integer, BottomBarTab>> tabsList;

        DataBottomTabNavigation(List<Pair<Integer, BottomBarTab>> tabsList) {
            this.tabsList = tabsList;
        }

        @Override
        public void onTabSelected(int position) {
            // The position indexes the filtered list, not the bit value: with options 6, position
            // 0 gives key 2 (usage).
            int menuItem = tabsList.get(position).first;

            switch (menuItem) {
                case 1: {
                    presenter.onClickAppConsumptionItemMenu();
                    break;
                }
                case 2: {
                    presenter.onClickAppUsageItemMenu();
                    break;
                }
                case 4: {
                    presenter.onClickVoipItemMenu();
                    break;
                }
            }
        }

        @Override
        public void onTabReSelected(int position) {

        }
    }

    /**
     * A state pager adapter with one page per billing period; type picks which list fragment every
     * page gets.
     */
    private class LocalPageAdapter extends FragmentStatePagerAdapter {

        private int type = -1;

        LocalPageAdapter(FragmentManager fragmentManager, int type) {
            super(fragmentManager);
            this.type = type;
        }

        @Override
        public int getCount() {
            // Read from the navigator each time, so the page count follows the periods it has
            // loaded.
            return billingPeriodNavigator.getPeriodCount();
        }

        @Override
        public Fragment getItem(int position) {
            BillingPeriod statisticsPeriod = billingPeriodNavigator.getPeriodAt(position);

            StatisticsBaseListFragment newFragment;
            switch (type) {
                // Unknown types, including the -1 start value, fall through to the consumption
                // list.
                default:
                case Type.APP_CONSUMPTION: {
                    // Each fragment built also resets the screen title to match the current type.
                    setTitle(R.string.statistics_data_consumption);
                    newFragment = StatisticsAppConsumptionListFragment.newInstance(statisticsPeriod);
                    break;
                }
                case Type.APP_USAGE: {
                    setTitle(R.string.statistics_app_usage);
                    newFragment = StatisticsAppUsageListFragment.newInstance(statisticsPeriod);
                    break;
                }
                case Type.VOIP_CALLS: {
                    setTitle(R.string.statistics_voip);
                    newFragment = StatisticsVoipCallListFragment.newInstance(statisticsPeriod);
                    break;
                }
            }

            return newFragment;
        }

        /**
         * This is needed if you want to update the fragment, by calling notifyDataSetChanged
         */
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every fragment makes the pager drop and rebuild all
            // pages on each notifyDataSetChanged call.
            return POSITION_NONE;
        }

        void updateType(int type) {
            this.type = type;
            // Rebuilding all pages at once makes every period switch to the new list kind.
            notifyDataSetChanged();
        }

        class Type {
            static final int APP_CONSUMPTION = 1;
            static final int APP_USAGE = 2;
            static final int VOIP_CALLS = 3;
        }
    }
}
