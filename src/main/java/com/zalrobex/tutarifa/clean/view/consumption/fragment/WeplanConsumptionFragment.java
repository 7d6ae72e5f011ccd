/*
 * Shows one billing period's phone consumption: a main carrier ball, call, SMS and data balls with
 * progress bars, a sliding invoice panel, a period line and navigator, an annual-saving button and
 * a rating dialog. The ConsumptionPresenter drives the screen through the ConsumptionView methods.
 * Taps go back to the presenter, which tracks them, or open the statistics, plan, settings and
 * help activities. The billing period navigator holds the current period that most actions read.
 * The host activity must implement PeriodsNavigatorCallback, and views are bound in onCreateView
 * before presenter.onCreate runs in onViewCreated.
 */
package com.zalrobex.tutarifa.clean.view.consumption.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.plan_detail.PlanDetailActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.fragments.WeplanFragmentable;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.controls.PeriodIndicator;
import com.zalrobex.tutarifa.classic.controls.PeriodLine;
import com.zalrobex.tutarifa.classic.controls.TextProgressBar;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter.BillingPeriodNavigatorPresenter;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.consumption.ConsumptionView;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.ConsumptionPresenter;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.GlobalExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.MainBallConsumptionStatus;
import com.zalrobex.tutarifa.clean.view.settings.activity.SettingsActivity;
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsCallsActivity;
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsDataActivity;
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsSmsActivity;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class WeplanConsumptionFragment
        extends MvpFragment<ConsumptionView, ConsumptionPresenter>
        implements WeplanFragmentable, ConsumptionView {

    //region View > XML

    //Balls
    @BindView(R.id.ball_total_consumption) Ball ballTotalConsumption;
    /**
     * The call and SMS balls can be single or double type, and openStatisticsCalls and
     * openStatisticsSms read different texts depending on which type is set.
     */
    @BindView(R.id.ball_call) Ball ballCalls;
    @BindView(R.id.ball_sms) Ball ballSms;
    @BindView(R.id.ball_data) Ball ballData;
    /**
     * The three progress bars share the rlayProgress container, which hideProgressBar hides only
     * once all three are hidden.
     */
    @BindView(R.id.pb_call) TextProgressBar pbCalls;
    @BindView(R.id.pb_sms) TextProgressBar pbSms;
    @BindView(R.id.pb_data) TextProgressBar pbData;
    @BindView(R.id.img_calls) ImageView imgCall;
    @BindView(R.id.img_sms) ImageView imgSms;
    @BindView(R.id.img_data) ImageView imgData;
    /**
     * Holds all three progress bars and stays visible while at least one of the progressBar*Hidden
     * flags is false.
     */
    @BindView(R.id.rlayProgress) RelativeLayout rlayProgress;
    @BindView(R.id.global_progress_bar) ProgressBar globalProgressBar;
    /**
     * This panel content is hidden, and panel sliding is disabled, by
     * updateInvoiceVisibility(false).
     */
    @BindView(R.id.drag_view) LinearLayout layInvoice;

    //Invoice
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout invoiceSlidingUpPanel;
    /**
     * Shown only for prepaid invoices; printDefaultInvoice hides it.
     */
    @BindView(R.id.slideuppanel_credit_left_holder) LinearLayout linearInvoiceCreditLeftHolder;
    @BindView(R.id.slideuppanel_credit_left) TextView txtInvoiceCreditLeftTitle;
    @BindView(R.id.slideuppanel_credit_left_value) TextView txtInvoiceCreditLeftValue;
    @BindView(R.id.txt_taxes) TextView txtTaxesIncluded;
    @BindView(R.id.txt_invoice) TextView txtTitleInvoice;
    @BindView(R.id.txt_total) TextView txtTotal;
    @BindView(R.id.txt_call_consumption_value) TextView txtCallsInvoice;
    @BindView(R.id.txt_period) TextView txtPeriodInvoice;
    @BindView(R.id.txt_sms_consumption_value) TextView txtSMSInvoice;
    @BindView(R.id.txt_quota_value) TextView txtQuotaInvoice;
    @BindView(R.id.txt_discount_value) TextView txtDiscountInvoice;
    @BindView(R.id.txt_internet_data_consumption_value) TextView txtInternetDataInvoice;
    @BindView(R.id.txt_total_value) TextView txtTotalInvoice;
    @BindView(R.id.img_invoice_up) ImageView imgInvoiceUp;
    @BindView(R.id.txt_minimum_consumption_value) TextView txtMinimumConsumptionInvoice;
    @BindView(R.id.lay_quota) LinearLayout layQuotaInvoice;
    @BindView(R.id.lay_minimum_consumption) LinearLayout layMinimumConsumptionInvoice;
    @BindView(R.id.lay_discount) LinearLayout layDiscountInvoice;

    // Period
    @BindView(R.id.txt_day) TextView txtDay;
    /**
     * Source of the current period for data loads, the period line, the indicator and the period
     * index passed to the statistics screens.
     */
    @BindView(R.id.billing_period_navigator) BillingPeriodNavigator billingPeriodNavigator;
    @BindView(R.id.period_line) PeriodLine periodLine;
    @BindView(R.id.period_indicator) PeriodIndicator periodIndicator;

    // Data Usage
    @BindView(R.id.txt_plan_value) TextView txtPlan;
    @BindView(R.id.lay_anual_saving) LinearLayout layAnualSaving;
    @BindView(R.id.btn_anual_saving) Button btnAnualSaving;
    @BindView(R.id.img_plan_info) ImageView imgPlanInfo;
    @BindView(R.id.txt_bottom) TextView bottomText;
    @BindView(R.id.img_info_taxes) ImageView imgInfoTaxes;

    //endregion

    //region View > Variables

    public static final String NAME = "WeplanConsumptionFragment";
    /**
     * The request code passed with the contacts permission request made through the hosting
     * activity.
     */
    private static final int CONTACTS_PERMISSION_REQUEST_CODE = 65434;
    /**
     * Optional: stays null unless the context passed to onAttach implements
     * OnInvoiceSlideListener, and every use is guarded by canNotifyInvoiceChange.
     */
    private OnInvoiceSlideListener mInvoiceListener;
    /**
     * Required: onAttach fails with a ClassCastException when the host context does not implement
     * this callback, so later uses assume it is set.
     */
    private BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback periodListener;
    /**
     * Built at most once by showRateWeplanDialog; while it is non-null, later calls to that method
     * do nothing.
     */
    private AlertDialog dialogFaces;
    private TrackerManager trackerManager;
    /**
     * These three flags record which bars are hidden so hideProgressBar knows when the shared
     * container can be hidden too.
     */
    private boolean progressBarCallHidden;
    private boolean progressBarSmsHidden;
    private boolean progressBarDataHidden;
    /**
     * Starts empty and holds whatever text the host last passed to setFragmentName.
     */
    private String fragmentName = "";
    /**
     * Set to true when the rating dialog is first shown, and can also be overwritten by the host
     * through setRateWeplan.
     */
    private boolean rateWeplan = false;

    //endregion

    //region Init / Lifecycle Methods

    public WeplanConsumptionFragment() {
    }

    @NonNull
    @Override
    public ConsumptionPresenter createPresenter() {
        // The presenter keeps the context current at creation time, so the fragment must already
        // be attached.
        return new ConsumptionPresenter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Binding must come before the init calls below, because each of them touches bound views.
        View view = inflater.inflate(R.layout.slide_page_consumption, container, false);
        ButterKnife.bind(this, view);
        // Balls start fully transparent and fade in through updateBallAlpha once data for them
        // arrives.
        initBallsAlphaStatus();
        underlineTaxesOfInvoice();
        initializeInvoicePanel();
        initializeBillingPeriodNavigator();
        // Sets all three hidden flags so a bar only appears after updateProgressBar receives a
        // nonzero maximum.
        hideAllProgressBar();


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views are bound, so the presenter can call back into view methods right
        // away.
        presenter.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // trackEvent depends on this tracker, so it only works after onStart has run.
        initTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view lifecycle, so the presenter stops when the views are destroyed, not
        // when the fragment is.
        presenter.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The invoice slide listener is optional, so a host without it is accepted silently.
        if (context instanceof OnInvoiceSlideListener) {
            mInvoiceListener = (OnInvoiceSlideListener) context;
        }

        // The period callback is mandatory: the cast failure is rethrown with a message naming the
        // host.
        try {
            periodListener = (BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PeriodsNavigatorCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //endregion

    //region BillingPeriodNavigator ##

    private void initializeBillingPeriodNavigator() {
        // Forwards navigator moves both to the host activity and to the presenter, and sends the
        // period count to the presenter once the periods are loaded.
        billingPeriodNavigator.setListener(new BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback() {

            @Override
            public void nextPeriodLoaded(BillingPeriod period) {
                periodListener.nextPeriodLoaded(period);
                presenter.goToNextPeriod(period);
            }

            @Override
            public void periodsLoaded(List<BillingPeriod> periods) {
                if (periods != null) {
                    // A null list is ignored, and otherwise only the number of periods is passed
                    // on.
                    presenter.loadBillingPeriodsData(periods.size());
                }
            }

            @Override
            public void previousPeriodLoaded(BillingPeriod period) {
                periodListener.previousPeriodLoaded(period);
                presenter.goToPreviousPeriod(period);
            }
        });
    }

    public void goToPeriod(BillingPeriod period) {
        // The period must be non-null. Nothing happens when it equals the navigator's current
        // period, which avoids reloading the same data.
        if (billingPeriodNavigator != null && !period.equals(billingPeriodNavigator.getCurrent())) {
            billingPeriodNavigator.goToPeriod(period);
            presenter.loadDataByPeriod(billingPeriodNavigator.getCurrent());
            // The host is notified with nextPeriodLoaded whichever direction the jump went.
            periodListener.nextPeriodLoaded(billingPeriodNavigator.getCurrent());
        }
    }

    //endregion

    //region Invoice ##

    private void initializeInvoicePanel() {
        // The panel can rest at 70% of its travel; both the ANCHORED and EXPANDED states count as
        // the invoice being shown.
        invoiceSlidingUpPanel.setAnchorPoint(0.7f);
        invoiceSlidingUpPanel.addPanelSlideListener(new InvoiceListener());
    }


    /**
     * Each optional row is shown only when its amount is strictly positive, so zero or negative
     * values hide it.
     */
    private void checkInvoiceItemsVisibility(double quota, double minimumConsumption, double discount) {
        if (quota > 0) {
            layQuotaInvoice.setVisibility(View.VISIBLE);
        } else {
            layQuotaInvoice.setVisibility(View.GONE);
        }
        if (minimumConsumption > 0) {
            layMinimumConsumptionInvoice.setVisibility(View.VISIBLE);
        } else {
            layMinimumConsumptionInvoice.setVisibility(View.GONE);
        }
        if (discount > 0) {
            layDiscountInvoice.setVisibility(View.VISIBLE);
        } else {
            layDiscountInvoice.setVisibility(View.GONE);
        }
    }

    private void openSettings() {
        Intent openSettingsIntent = new Intent(getActivity(), SettingsActivity.class);
        // Uses the hosting activity's startActivityForResult, so the result first arrives at that
        // activity under SETTINGS_ACTIVITY.
        getActivity().startActivityForResult(openSettingsIntent, RequestCode.SETTINGS_ACTIVITY);
    }

    private void underlineTaxesOfInvoice() {
        // Wraps the current layout text and underlines every character, from 0 to its length.
        SpannableString mySpannableString = new SpannableString(txtTaxesIncluded.getText());
        mySpannableString.setSpan(new UnderlineSpan(), 0, mySpannableString.length(), 0);
        txtTaxesIncluded.setText(mySpannableString);
    }

    //endregion

    //region PeriodLine () ##

    private void hidePeriodLine() {
        // Hides both the line and its day label together.
        periodLine.setVisibility(View.GONE);
        txtDay.setVisibility(View.GONE);
    }

    private void showPeriodLine() {
        periodLine.setVisibility(View.VISIBLE);
        txtDay.setVisibility(View.VISIBLE);
    }

    /**
     * Counts whole days between the period start and end, for example the 1st 00:00 to the 31st
     * 00:00 gives 30.
     */
    private int getDaysOfCurrentPeriod(Interval period) {
        return Days.daysBetween(period.getStart(), period.getEnd()).getDays();
    }

    /**
     * Counts whole days from the period start to now, truncated. For example, a start on the 10th
     * at 00:00 and now on the 15th at 12:00 give 5.
     */
    private int getCurrentDayIndexInPeriod(Interval period) {
        return Days.daysBetween(period.getStart(), new DateTime()).getDays();
    }

    private void setCurrentDayInPeriodLine(int currentDay) {
        // The label uses a date in the current month with the given day, printed with the format
        // string from resources and then upper-cased.
        DateTimeFormatter patternFormat = DateTimeFormat.forPattern(getActivity().getString(R.string.format_consumption));
        LocalDate currentDate = new LocalDate().withDayOfMonth(currentDay);
        txtDay.setText(patternFormat.print(currentDate).toUpperCase());
    }

    private void setMarginLeftForPeriodLine(int margin) {
        // Assumes the period line sits in a RelativeLayout. Only the left margin is set, and the
        // other margins are reset to 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) periodLine.getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
        periodLine.setLayoutParams(params);
    }

    //endregion

    //region View > Progress Bars (Balls)

    private void hideAllProgressBar() {
        // Resets every flag to hidden so later showProgressBar and hideProgressBar calls start
        // from a known state.
        progressBarCallHidden = true;
        progressBarSmsHidden = true;
        progressBarDataHidden = true;
        pbCalls.setVisibility(View.INVISIBLE);
        pbSms.setVisibility(View.INVISIBLE);
        pbData.setVisibility(View.INVISIBLE);
        imgCall.setVisibility(View.INVISIBLE);
        imgSms.setVisibility(View.INVISIBLE);
        imgData.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the bars' layout space, so the ball positions do not
        // shift when bars appear.
        rlayProgress.setVisibility(View.INVISIBLE);
    }

    private void showProgressBar(TextProgressBar pb) {
        // Dispatches on the view id to show the matching icon and clear its flag. An unknown id
        // still makes the container and the bar visible.
        switch (pb.getId()) {
            case R.id.pb_call:
                imgCall.setVisibility(View.VISIBLE);
                pbCalls.setVisibility(View.VISIBLE);
                progressBarCallHidden = false;
                break;
            case R.id.pb_data:
                imgData.setVisibility(View.VISIBLE);
                pbData.setVisibility(View.VISIBLE);
                progressBarDataHidden = false;
                break;
            case R.id.pb_sms:
                imgSms.setVisibility(View.VISIBLE);
                pbSms.setVisibility(View.VISIBLE);
                progressBarSmsHidden = false;
                break;
        }
        rlayProgress.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(TextProgressBar pb) {

        // Hides only the icon here; the bar itself is hidden after the container check below.
        switch (pb.getId()) {
            case R.id.pb_call:
                imgCall.setVisibility(View.INVISIBLE);
                progressBarCallHidden = true;
                break;
            case R.id.pb_data:
                imgData.setVisibility(View.INVISIBLE);
                progressBarDataHidden = true;
                break;
            case R.id.pb_sms:
                imgSms.setVisibility(View.INVISIBLE);
                progressBarSmsHidden = true;
                break;
        }

        // The container is hidden only when all three flags are set. For example, hiding the call
        // bar while the SMS bar is shown keeps it visible.
        if (progressBarCallHidden && progressBarSmsHidden && progressBarDataHidden) {
            rlayProgress.setVisibility(View.INVISIBLE);
        }
        pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Enabled bars get an empty text, and disabled bars show the given text.
     */
    private void changeProgressBarStatus(TextProgressBar pb, boolean enabled, String leftText) {
        pb.setText(leftText);
        pb.setEnabled(enabled);
    }

    private void updateProgressBar(TextProgressBar pb, int max, int progress, String leftText) {
        pb.setMax(max);
        pb.setProgress(progress);

        // A maximum of 0 marks a bar with no limit. For example, max 500 with progress 120 is
        // enabled with empty text and shown, while max 0 is disabled and shows leftText.
        boolean enabled = max != 0;
        String txt = enabled ? "" : leftText; //es ilimitado

        changeProgressBarStatus(pb, enabled, txt);

        // A zero maximum never hides the bar here; setupProgressNoLimit hides it first.
        if (enabled) {
            showProgressBar(pb);
        }
    }

    private void initBallsAlphaStatus() {
        // Alpha 0 keeps the balls invisible but still laid out and clickable until data arrives.
        ballTotalConsumption.setAlpha(0);
        ballCalls.setAlpha(0);
        ballSms.setAlpha(0);
        ballData.setAlpha(0);
    }

    private void updateBallAlpha(Ball ball) {
        // Animates only while below full opacity, so repeated updates do not replay the fade-in.
        if (ball.getAlpha() < 1) {
            ball.animate().alpha(1);
        }
    }

    //endregion

    // region NoLimit ()

    private void setupProgressNoLimit(TextProgressBar pb, Ball ball, String ballCenterText, String ballBottomText) {
        // Resets one bar and ball to the not-included state. The updateCall/Sms/InternetData
        // methods call this before applying the real progress data, so leftover values from a
        // previous period are cleared.
        String noLimit = getString(R.string.my_consumption_not_included);

        hideProgressBar(pb);

        // With max 0 the bar ends disabled and labelled with the not-included text.
        updateProgressBar(pb, 0, 0, noLimit);

        updateSingleBall(ball, ballCenterText, ballBottomText);
    }

    /**
     * Calls variant of the reset, tying pbCalls to ballCalls.
     */
    private void setupCallProgressNoLimit(String ballCenterText, String ballBottomText) {
        setupProgressNoLimit(pbCalls, ballCalls, ballCenterText, ballBottomText);
    }

    private void setupSmsProgressNoLimit(String ballCenterText, String ballBottomText) {
        setupProgressNoLimit(pbSms, ballSms, ballCenterText, ballBottomText);
    }

    private void setupDataProgressNoLimit(String ballCenterText, String ballBottomText) {
        setupProgressNoLimit(pbData, ballData, ballCenterText, ballBottomText);
    }

    private boolean isContacPermissionGranted() {
        // Only READ_CONTACTS is checked, although the request below asks for GET_ACCOUNTS as well.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestContactPermission() {
        // The request goes through the hosting activity. When it is made, the calls statistics
        // screen is not opened by that tap.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS},
                CONTACTS_PERMISSION_REQUEST_CODE);
    }

    //endregion

    //region Tracker ()

    private void initTracker() {
        trackerManager = new TrackerManager(getActivity());
    }

    private void trackEvent(String eventCategory, String eventAction) {
        // Every event is filed under the "s_consumption" screen name with the given category and
        // action.
        trackerManager.sendEvent("s_consumption", eventCategory, eventAction);
    }

    //endregion

    //region Carriers

    private void loadCurrentCarrierInfo(BasePlan mostRecentPlan) {
        // The carrier is refreshed before its colors, type, name and image URL are read.
        Carrier carrier = mostRecentPlan.getCarrier();
        carrier.refresh();

        // The carrier's fore color goes to all ball texts and its back color to the ball body.
        initCarrierColors(ballTotalConsumption, carrier.getForeColor(), carrier.getBackColor());

        // Text is shown and the image hidden first, so the text remains as a fallback when no
        // image loads.
        ballTotalConsumption.hideTopImage();
        ballTotalConsumption.showTopText();

        // A nonzero contractible type takes the image path. Otherwise the top text is "undefined"
        // for unknown plans, the upper-cased carrier name, or blank after the presenter logs the
        // missing name.
        if (carrier.getContractibleType() != 0) {
            loadImageCarrier(ballTotalConsumption, carrier.getName(), carrier.getUrlImage());
        } else {
            if(mostRecentPlan.isUnknownPlan()) {
                ballTotalConsumption.setTopText(getActivity().getString(R.string.general_undefined));
            } else if(carrier.getName() != null ){
                ballTotalConsumption.setTopText(carrier.getName().toUpperCase());
            } else {
                presenter.logCarrierErrorToCrashlytics(mostRecentPlan, carrier);
                ballTotalConsumption.setTopText("");
            }
        }

        // The main ball fades in here, the first time carrier info loads.
        updateBallAlpha(ballTotalConsumption);
    }

    /**
     * The parameter shadows the field of the same name. It is final so the Picasso callback can
     * reach it, and the name must be non-null because it is upper-cased.
     */
    private void loadImageCarrier(final Ball ballTotalConsumption, String name, String urlImage) {
        final ImageView imgTopContainer = ballTotalConsumption.getTopImageContainer();


        ballTotalConsumption.setTopText(name.toUpperCase());

        // An empty or null URL leaves only the upper-cased name as text.
        if (!TextUtils.isEmpty(urlImage)) {
            // Shows an indeterminate progress drawable while loading. On success the image
            // replaces the text, and on error the text stays visible.
            Picasso.with(imgTopContainer.getContext())
                    .load(urlImage)
                    .placeholder(imgTopContainer.getResources().getDrawable(R.drawable.progress_bar_custom_rotate_indeterminate))
                    .into(imgTopContainer, new Callback() {
                        @Override
                        public void onSuccess() {
                            ballTotalConsumption.showTopImage();
                            ballTotalConsumption.hideTopText();
                        }

                        @Override
                        public void onError() {
                            ballTotalConsumption.hideTopImage();
                            ballTotalConsumption.showTopText();
                        }
                    });
        }


    }

    private void initCarrierColors(Ball ball, int txtColor, int ballColor) {
        ball.setTopTextColor(txtColor);
        ball.setCenterTextColor(txtColor);
        ball.setBottomTextColor(txtColor);
        ball.setBallColor(ballColor);
    }

    //endregion

    //region Update View

    private void updateCallProgressBall(ConsumptionData model) {
        // The unlimited label appears only when the model's bar maximum is 0.
        updateProgressBar(pbCalls, model.getBarMaximum(), model.getBarProgress(), getString(R.string.general_unlimited));

        updateBall(ballCalls, model);
    }

    private void updateSmsProgressBall(ConsumptionData model) {
        updateProgressBar(pbSms, model.getBarMaximum(), model.getBarProgress(), getString(R.string.general_unlimited));

        updateBall(ballSms, model);
    }

    private void updateBall(Ball ball, ConsumptionData model) {
        // Copies every text slot from the model, so double-type balls get their left and right
        // pairs and single-type balls their center and bottom.
        ball.setBallType(model.getBallType());

        ball.setCenterText(model.getBallCenterText());
        ball.setBottomText(model.getBallBottomText());

        ball.setLeftText(model.getBallLeftText());
        ball.setLeftBottomText(model.getBallLeftBottomText());

        ball.setRightText(model.getBallRightText());
        ball.setRightBottomText(model.getBallRightBottomText());

        updateBallAlpha(ball);
    }

    private void updateSingleBall(Ball ball, String centerText, String bottomText) {
        // Forces type 1 and clears the four side texts with null, so text from an earlier
        // double-type state does not remain.
        ball.setBallType(1);

        ball.setCenterText(centerText);
        ball.setBottomText(bottomText);
        ball.setLeftText(null);
        ball.setLeftBottomText(null);
        ball.setRightText(null);
        ball.setRightBottomText(null);

        updateBallAlpha(ball);
    }

    private void updateDataProgressBall(ConsumptionData model) {
        // The data ball always uses the single layout with the model's center and bottom texts.
        updateProgressBar(pbData, model.getBarMaximum(), model.getBarProgress(), getString(R.string.general_unlimited));

        updateSingleBall(ballData, model.getBallCenterText(), model.getBallBottomText());
    }

    //endregion

    //region Card > Show Mode ()

    private void setCenterBallAsDefault(String totalConsumption) {
        // The text size is computed in pixels from the display density. For example, at density
        // 2.0 it is ceil(32×2)=64 px when the text contains the cents string and 60 px otherwise.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dp = metrics.density;

        int centerTextSize = totalConsumption.contains(getString(R.string.general_cent))? (int) (Math.ceil(32 * dp)) : (int) (Math.ceil(30 * dp));

        ballTotalConsumption.setCenterTextSize(centerTextSize);
        ballTotalConsumption.setCenterText(totalConsumption);
    }

    private void setCenterBallAsCurrentPrepaidPeriod(double creditLeft) {
        // The credit is shown as a formatted price, and the bottom text becomes the credit label.
        String txt = Utils.formatPrice(creditLeft, true);
        ballTotalConsumption.setCenterText(txt);
        ballTotalConsumption.setBottomText(getString(R.string.plan_credit));
        // Adds a programmatic click listener with the same effect as the @OnClick binding on this
        // ball.
        ballTotalConsumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainBallClicked();
            }
        });

    }

    //endregion

    //region Callbacks ## Interfaces && Listeners

    @Override
    public CharSequence getFragmentName() {
        return fragmentName;
    }

    @Override
    public void setFragmentName(CharSequence sequence) {
        // The sequence must be non-null because it is converted with toString.
        fragmentName = sequence.toString();
    }

    /**
     * @return BillingPeriod
     */
    @Override
    public BillingPeriod getCurrentPeriod() {
        return billingPeriodNavigator.getCurrent();
    }

    @Override
    public BillingPeriod getMostRecentPeriod() {
        return billingPeriodNavigator.getMostRecentPeriod();
    }

    //----------------------------//

    @OnClick(R.id.ball_call)
    public void callBallClickListener() {
        // Each ball tap marks the ball as not opaque before navigating.
        ballCalls.setOpaqueBall(false);
        // Without contacts permission the tap only requests it. The presenter still tracks the
        // click in both cases.
        if (isContacPermissionGranted()) {
            openStatisticsCalls();
        } else {
            requestContactPermission();
        }
        presenter.trackBallCallClicked();
    }

    @OnClick(R.id.ball_data)
    public void dataBallClickListener() {
        ballData.setOpaqueBall(false);
        openStatisticsData();
        presenter.trackBallDataClicked();
    }

    @OnClick(R.id.ball_sms)
    public void smsBallClickListener() {
        ballSms.setOpaqueBall(false);
        openStatisticsSms();
        presenter.trackBallSmsClicked();
    }

    @OnClick(R.id.ball_total_consumption)
    public void mainBallClicked() {
        ballTotalConsumption.setOpaqueBall(false);
        openMyPlanActivity();
        presenter.trackMainBallClicked();
    }

    @Override
    public void updateActivePeriodIndicator() {
        // The indicator highlights the navigator's current index, so the navigator must have moved
        // first.
        periodIndicator.setActiveIndicator(billingPeriodNavigator.getCurrentPeriodIndex());
    }

    @Override
    public void reloadPeriods() {
        billingPeriodNavigator.reload();
    }

    @Override
    public void movePeriodLineToCurrentDay() {

        // The line is placed only when the shown period equals the most recent one; if either is
        // null it is treated as not current and only the day label is hidden.
        BillingPeriod currentPeriod = billingPeriodNavigator.getCurrent();
        BillingPeriod mostRecentPeriod = billingPeriodNavigator.getMostRecentPeriod();
        boolean isCurrentPeriod = currentPeriod != null && mostRecentPeriod != null
                                       && currentPeriod.equals(mostRecentPeriod);

        if (isCurrentPeriod) {
            DateTime todayDateTime = DateTime.now();
            int currentDayOfMonth = todayDateTime.getDayOfMonth();
            Interval currentPeriodInterval = currentPeriod.getPeriod();

            setCurrentDayInPeriodLine(currentDayOfMonth);

            // Left margin proportional to the days elapsed in the period
            float daysInMonth = (float) pbSms.getWidth() / getDaysOfCurrentPeriod(currentPeriodInterval);
            float currentDayInMonth = daysInMonth * getCurrentDayIndexInPeriod(currentPeriodInterval);
            double roundDay = Utils.round(currentDayInMonth, 2);

            // The cast drops any fraction left after rounding to two decimals.
            int margin = (int) roundDay;

            setMarginLeftForPeriodLine(margin);
            txtDay.setVisibility(View.VISIBLE);

        } else {
            txtDay.setVisibility(View.GONE);
        }
    }

    @Override
    public void drawInvoiceByPeriod(BillingPeriod currentPeriod) {
        // Formats the start and end with the long date style of the default locale, one per line.
        DateTimeFormatter formatter = DateTimeFormat.longDate().withLocale(Locale.getDefault());
        String firstDate = formatter.print(currentPeriod.getPeriod().getStart());
        String secondDate = formatter.print(currentPeriod.getPeriod().getEnd());
        txtPeriodInvoice.setText(firstDate + "\n" + secondDate);
    }

    @Override
    public void loadPeriodIndicators(int periodsCount) {
        periodIndicator.showIndicators(periodsCount);
    }

    //endregion

    // region NavigateOptions ##

    @OnClick(R.id.img_plan_info)
    public void onPlanInfoClicked() {
        trackEvent("click", "plan_info");
        // The help screen receives image option 0 and the plan-info text under the key
        // "text_share".
        Intent showInfoHelpActivityIntent = new Intent(getContext(), ShowInfoHelpActivity.class);
        showInfoHelpActivityIntent.putExtra("option_image", 0);
        showInfoHelpActivityIntent.putExtra("text_share", getContext().getString(R.string.my_consumption_info));
        getContext().startActivity(showInfoHelpActivityIntent);
    }

    @OnClick(R.id.img_info_taxes)
    public void onInfoTaxesClicked() {
        trackEvent("click", "taxes_info");
        // Same help screen as plan info, but with the bill-info text.
        Intent showInfoHelpActivityIntent = new Intent(getContext(), ShowInfoHelpActivity.class);
        showInfoHelpActivityIntent.putExtra("option_image", 0);
        showInfoHelpActivityIntent.putExtra("text_share", getContext().getString(R.string.my_bill_info));
        getContext().startActivity(showInfoHelpActivityIntent);
    }

    @OnClick(R.id.btn_anual_saving)
    public void onAnnualSavingClick() {
        // The click goes to the presenter; the comparison row is stored as this button's tag by
        // setAnnualSaving.
        presenter.onAnnualButtonClicked();
    }

    @Override
    public void hideAnnualSavingButton() {
        // The null check allows this to be called when the view is not bound.
        if (layAnualSaving != null) {
            layAnualSaving.setVisibility(View.GONE);
        }
    }

    private void showAnnualSavingButton() {
        if (layAnualSaving != null) {
            layAnualSaving.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRateWeplanDialog() {
        // The dialog is built and shown only once per fragment instance, and later calls while
        // dialogFaces is set do nothing even after it was dismissed.
        if (dialogFaces == null) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View dialogLayout = inflater.inflate(R.layout.dialog_contact_weplan, null);

            dialog.setView(dialogLayout);
            // Consumes every key event. Only an uncanceled release of the back key counts as
            // "later", which keeps the dialog from being dismissed by the default back handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()
                            == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                        viewLater();
                    }
                    return true;
                }
            });

            ImageButton imageBtnUnHappy = (ImageButton) dialogLayout.findViewById(R.id
                    .btn_face_unhappy);
            ImageButton imageBtnHappy = (ImageButton) dialogLayout.findViewById(R.id
                    .btn_face_happy);
            TextView txtLater = (TextView) dialogLayout.findViewById(R.id.txt_view_later);
            TextView txtNever = (TextView) dialogLayout.findViewById(R.id.txt_view_never);

            Animation anim = AnimationUtils.loadAnimation(getActivity().getBaseContext(),
                    R.anim.view_rotate_effect_boat);
            // Only the happy face gets the rotate animation.
            Animations.animationView(imageBtnHappy, anim);

            // The dialog is created and shown before the listeners below are attached; they all
            // use dialogFaces to dismiss it.
            dialogFaces = dialog.create();
            dialogFaces.show();
            rateWeplan = true;

            imageBtnUnHappy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unhappy face opens the contact dialog first and then closes this one.
                    showContactWeplanDialog();
                    dialogFaces.dismiss();
                }
            });

            imageBtnHappy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the market URL from resources and records that the user has voted.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(
                            Uri.parse(getString(R.string.app_market_url)));
                    startActivity(intent);
                    Preferences.getInstance(getActivity())
                            .setAlreadyVote();
                    dialogFaces.dismiss();
                }
            });

            txtLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewLater();
                }
            });

            // "Never" records a vote without opening anything, which has the same stored effect as
            // rating.
            txtNever.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.getInstance(getActivity())
                            .setAlreadyVote();
                    dialogFaces.dismiss();
                }
            });
        }
    }

    private void viewLater() {
        // "Later" resets the app-open counter instead of recording a vote.
        Preferences.getInstance(getActivity())
                .resetCountOpenApp();
        dialogFaces.dismiss();
    }


    @OnClick(R.id.txt_taxes)
    public void onMyTaxesClicked() {
        // The taxes label opens settings.
        openSettings();
    }

    public void setRateWeplan(boolean alreadyVote) {
        // Overwrites the flag that showRateWeplanDialog sets.
        rateWeplan = alreadyVote;
    }

    public boolean isWeplanRated() {
        return rateWeplan;
    }

    //endregion

    //region MyPlan Activity

    private void openMyPlanActivity() {
        // Started from the fragment with no result requested.
        Intent intent = new Intent(getActivity(), MyPlanActivity.class);
        startActivity(intent);
    }

    //endregion

    //region onActivityResult()

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, but super is still called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.STATISTICS_CALLS_ACTIVITY:
                case RequestCode.STATISTICS_DATA_ACTIVITY:
                case RequestCode.STATISTICS_SMS_ACTIVITY:

                    // The statistics screens can return a period index. When present, the
                    // navigator jumps to it, data reloads and the host is notified.
                    if (data != null) {
                        Bundle bundle = data.getExtras();

                        if (bundle != null && bundle.containsKey("initialPeriodIndex")) {
                            int initialPeriod = bundle.getInt("initialPeriodIndex");
                            // Uses the index form of goToPeriod with no equality check, unlike
                            // goToPeriod(BillingPeriod).
                            billingPeriodNavigator.goToPeriod(initialPeriod);
                            presenter.loadDataByPeriod(billingPeriodNavigator.getCurrent());
                            periodListener.nextPeriodLoaded(billingPeriodNavigator.getCurrent());
                        }
                    }

                    break;
                case RequestCode.SETTINGS_ACTIVITY:
                    // Settings changes reload the current index, so the same period is redrawn
                    // with fresh data.
                    billingPeriodNavigator.goToPeriod(billingPeriodNavigator.getCurrentPeriodIndex());
                    presenter.loadDataByPeriod(billingPeriodNavigator.getCurrent());
                    periodListener.nextPeriodLoaded(billingPeriodNavigator.getCurrent());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    //region ConsumptionView ##

    @Override
    public void setAnnualSaving(ComparisonRow row, @NonNull BasePlan planToCompare) {
        // The button is hidden when the row is null or the plan is unknown.
        if (row != null) {
            //button only appears for a known plan
            if (!planToCompare.isUnknownPlan()) {
                //Yearly saving with taxes, rounded to a whole unit
                double noTaxesPrice = row.getOfferSaving();
                double priceWithTaxes = Utils.priceWithTaxes(noTaxesPrice);
                // The monthly saving with taxes is scaled to a year and rounded. For example, a
                // monthly value of 0.04 gives 0.48, which rounds to 0 and hides the button, while
                // 0.05 gives 0.6, which rounds to 1 and shows it.
                double savingAnual = priceWithTaxes * 12;
                double roundSaving = Math.round(savingAnual);

                if (roundSaving < 1) {
                    hideAnnualSavingButton();
                } else {
                    showAnnualSavingButton();

                    // The rounded yearly amount is inserted into the resource format string.
                    String anual_saving = String.format(getString(R.string.my_consumption_anual_saving), Utils.formatPrice(roundSaving, true));
                    btnAnualSaving.setText(anual_saving);
                    btnAnualSaving.setTag(row);
                }
            } else {
                Timber.d("is Unknown plan");
                hideAnnualSavingButton();
            }
        } else {
            Timber.d("FirstRowContractible is null use the last one used");
            hideAnnualSavingButton();
        }
    }

    @Override
    public void loadPlan(BasePlan plan) {
        // A null plan or plan name leaves the plan text and carrier ball unchanged.
        if (plan != null && plan.getName() != null) {
            if (plan.isUnknownPlan()) {
                // Unknown plans show "undefined" instead of their name.
                txtPlan.setText(getString(R.string.general_undefined).toUpperCase());
            } else {
                txtPlan.setText(plan.getName().toUpperCase());
            }
            loadCurrentCarrierInfo(plan);
        }
    }

    @Override
    public void updateCallData(BallStatus status) {
        // The reset runs first, then the real data: a nonzero maximum re-shows the bar, and
        // updateBall overwrites the reset texts.
        setupCallProgressNoLimit(status.getBallCenterText(), status.getBallBottomText());
        updateCallProgressBall(status.getProgressBarData());
    }

    @Override
    public void updateSmsData(BallStatus status) {
        // Same reset-then-apply order as calls, for SMS.
        setupSmsProgressNoLimit(status.getBallCenterText(), status.getBallBottomText());
        updateSmsProgressBall(status.getProgressBarData());
    }

    @Override
    public void updateInternetData(BallStatus status) {
        // Same order for data, with both steps using the single ball layout.
        setupDataProgressNoLimit(status.getBallCenterText(), status.getBallBottomText());
        updateDataProgressBall(status.getProgressBarData());
    }

    @Override
    public void loadTotalConsumption(GlobalExceedingBallStatus globalExceedingBallStatus) {
        // Each exceeding ball is hidden first, and new text is set only when its status is
        // visible.
        ballCalls.hideExceedingBall();
        if(globalExceedingBallStatus.getCallExceedingBall().isVisible()) {
            ballCalls.setExeedingBallText(globalExceedingBallStatus.getCallExceedingBall().getText());
        }

        ballSms.hideExceedingBall();
        if(globalExceedingBallStatus.getSmsExceedingBall().isVisible()) {
            ballSms.setExeedingBallText(globalExceedingBallStatus.getSmsExceedingBall().getText());
        }

        ballData.hideExceedingBall();
        if(globalExceedingBallStatus.getDataExceedingBall().isVisible()) {
            ballData.setExeedingBallText(globalExceedingBallStatus.getDataExceedingBall().getText());
        }

        MainBallConsumptionStatus mainBallStatus = globalExceedingBallStatus.getMainBallStatus();
        // Type 0 uses the default center text. Any other type shows prepaid credit and sets the
        // credit label as bottom text.
        if (mainBallStatus.getType() == 0) {
            setCenterBallAsDefault(mainBallStatus.getCenterText());
        } else {
            setCenterBallAsCurrentPrepaidPeriod(mainBallStatus.getCreditLeft());
        }

        // When the bottom text is not visible, the bottom text already set stays in place.
        if (mainBallStatus.isBottomTextVisible()) {
            ballTotalConsumption.setBottomText(mainBallStatus.getBottomText());
        }
    }

    @Override
    public void printDefaultInvoice(@NonNull ConsumptionSummary bcs,
                                    double quota,
                                    double minimumConsumption) {
        // Shared rows are filled first, then titles are set and the optional rows are filtered by
        // amount.
        printCommonInvoice(bcs, quota, minimumConsumption);
        txtTitleInvoice.setText(R.string.general_invoice);
        txtTotal.setText(R.string.general_total);
        // Default invoices never show the credit-left row.
        linearInvoiceCreditLeftHolder.setVisibility(View.GONE);
        checkInvoiceItemsVisibility(quota, minimumConsumption, bcs.getDiscount());
    }

    @Override
    public void printPrepaidInvoice(@NonNull ConsumptionSummary bcs,
                                    double quota,
                                    double minimumConsumption) {
        printCommonInvoice(bcs, quota, minimumConsumption);
        txtTitleInvoice.setText(R.string.general_spending);
        txtTotal.setText(R.string.general_amount_spending);
        // Positive credit is shown in green, and zero or negative credit in red.
        double creditLeft = bcs.getCreditLeft();
        linearInvoiceCreditLeftHolder.setVisibility(View.VISIBLE);
        txtInvoiceCreditLeftValue.setText(Utils.formatPrice(creditLeft, true));
        if (creditLeft > 0) {
            txtInvoiceCreditLeftValue.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
        } else {
            txtInvoiceCreditLeftValue.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        }

        // Adds the underline flag to the existing paint flags so other flags are kept, and the
        // title opens the plan screen on tap.
        txtInvoiceCreditLeftTitle.setPaintFlags(txtInvoiceCreditLeftTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtInvoiceCreditLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyPlanActivity();
            }
        });
        checkInvoiceItemsVisibility(quota, minimumConsumption, bcs.getDiscount());
    }

    private void printCommonInvoice(@NonNull ConsumptionSummary bcs,
                                    double quota,
                                    double minimumConsumption) {

        // Summary amounts arrive already formatted with taxes.
        txtCallsInvoice.setText(bcs.getFormattedArpuCallsWithTaxes());
        txtSMSInvoice.setText(bcs.getFormattedArpuSmsWithTaxes());
        // Quota and minimum consumption arrive without taxes, so taxes are added here before
        // formatting them in cents.
        txtQuotaInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(quota), true));
        txtMinimumConsumptionInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(minimumConsumption), true));
        txtDiscountInvoice.setText(bcs.getFormattedDiscountWithTaxes());
        txtInternetDataInvoice.setText(bcs.getFormattedArpuInternetWithTaxes());
        txtTotalInvoice.setText(bcs.getFormattedArpuWithDiscountWithTaxes());
    }

    @Override
    public void updateInvoiceVisibility(boolean isVisible) {
        // Hiding the invoice also disables the panel so it cannot be dragged open empty.
        if (isVisible) {
            layInvoice.setVisibility(View.VISIBLE);
        } else {
            layInvoice.setVisibility(View.GONE);
        }
        invoiceSlidingUpPanel.setEnabled(isVisible);
    }

    @Override
    public void updatePeriodLineVisibility(boolean isHistoric) {
        // True shows the line and day label, and false hides both.
        if (isHistoric) {
            showPeriodLine();
        } else {
            hidePeriodLine();
        }
    }

    @Override
    public void hideLoading() {
        // Only ever hidden here; the progress bar starts visible from the layout.
        globalProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showUnknownError() {
        // The only action is OK, which finishes the hosting activity.
        new MaterialDialog.Builder(getActivity()).title(R.string.error_message_unknown_error)
                .positiveText(R.string.general_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    @Override
    public void openPlanActivity(int planId, boolean fromComparison) {
        PlanDetailActivity.openActivity(getContext(), planId, fromComparison);
        // Applies the custom transition right after the plan screen is started.
        Animations.activityTransitionRightInNoAlphaRightNoAnimation(getActivity());
    }

    //endregion

    //region Private Inner Classes

    private class InvoiceListener implements SlidingUpPanelLayout.PanelSlideListener {
        /**
         * Forwards slide offsets only when a host listener exists.
         */
        @Override
        public void onPanelSlide(View panel, float slideOffset) {


            if (canNotifyInvoiceChange()) {
                mInvoiceListener.onBillSlide(invoiceSlidingUpPanel, slideOffset);
            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {

            // ANCHORED and EXPANDED both track "show_invoice" and turn the arrow down. COLLAPSED
            // turns it up, HIDDEN only notifies, and other states are ignored.
            if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                trackEvent("show", "show_invoice");
                rotateInvoiceArrow(false);
                if (canNotifyInvoiceChange()) {
                    mInvoiceListener.onPanelAnchored(invoiceSlidingUpPanel);
                }
            } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                rotateInvoiceArrow(true);
                if (canNotifyInvoiceChange()) {
                    mInvoiceListener.onPanelCollapsed(invoiceSlidingUpPanel);
                }
            } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                trackEvent("show", "show_invoice");
                rotateInvoiceArrow(false);
                if (canNotifyInvoiceChange()) {
                    mInvoiceListener.onPanelExpanded(invoiceSlidingUpPanel);
                }
            } else if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                if (canNotifyInvoiceChange()) {
                    mInvoiceListener.onPanelHidden(invoiceSlidingUpPanel);
                }
            }
        }

        private void rotateInvoiceArrow(boolean goUp) {
            // Going up rotates from 180 to 0 degrees, and the other direction from 0 to 180, so
            // each call starts from the angle the previous one ended on.
            float fromDegrees = goUp ? 180F : 0F;
            float toDegrees = goUp ? 0F : 180F;
            // The pivot is the arrow's center in pixels, which depends on the view already being
            // laid out.
            RotateAnimation startArrowRotateInvoiceAnimation = new RotateAnimation(fromDegrees,
                    toDegrees, imgInvoiceUp
                            .getWidth() / 2,
                    imgInvoiceUp.getHeight()
                            / 2);
            startArrowRotateInvoiceAnimation.setInterpolator(new LinearInterpolator());
            startArrowRotateInvoiceAnimation.setDuration(200);
            // Keeps the final angle after the 200 ms animation ends.
            startArrowRotateInvoiceAnimation.setFillAfter(true);
            imgInvoiceUp.startAnimation(startArrowRotateInvoiceAnimation);
        }
    }

    //endregion

    //region On Invoice Slide Listener interface

    public interface OnInvoiceSlideListener {

        /**
         * Implemented by the host activity to follow the invoice panel; all callbacks receive the
         * panel itself.
         */
        void onPanelAnchored(SlidingUpPanelLayout panel);

        void onPanelExpanded(SlidingUpPanelLayout panel);

        void onPanelCollapsed(SlidingUpPanelLayout panel);

        void onPanelHidden(SlidingUpPanelLayout panel);

        void onBillSlide(SlidingUpPanelLayout panel, float slideOffset);
    }

    private boolean canNotifyInvoiceChange() {
        // Guards every call to the optional host listener.
        return mInvoiceListener != null;
    }

    //endregion

    //region Message Dialog

    private void showContactWeplanDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Builds a separate dialog with one email button; it is created and shown before its
        // listener is set.
        View dialogLayout = inflater.inflate(R.layout.dialog_rate_weplan, null);

        dialog.setView(dialogLayout);


        Button btnEmail = (Button) dialogLayout.findViewById(R.id.btn_email);

        final AlertDialog dialogEmail = dialog.create();
        dialogEmail.show();

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a mailto with the resource address and subject. NEW_TASK starts the
                    // mail app as its own task.
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", getString(R.string.rate_email_contact),
                                    null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.rate_weplan_email_subject));
                    startActivity(intent);
                } catch (Exception ex) {
                    Timber.e(ex, "Error to start activity");
                }
                // The vote is recorded even when the mail app failed to open.
                Preferences.getInstance(getActivity())
                        .setAlreadyVote();
                dialogEmail.dismiss();
            }
        });
    }

    //endregion

    //region Class > Constants ##

    public static final class RequestCode {
        /**
         * The statistics codes are private but still usable by the outer fragment; only
         * SETTINGS_ACTIVITY is public.
         */
        private static final int STATISTICS_DATA_ACTIVITY = 1001;
        private static final int STATISTICS_CALLS_ACTIVITY = 1002;
        private static final int STATISTICS_SMS_ACTIVITY = 1003;
        public static final int SETTINGS_ACTIVITY = 2000;
    }

    //endregion

    //region Open View ##

    private void openStatisticsData() {
        Intent intent = new Intent(getActivity(), StatisticsDataActivity.class);
        // The current period index goes to the statistics screen, which may return a different
        // index handled in onActivityResult.
        int billingPeriodNavigatorCurrentIndex = billingPeriodNavigator.getCurrentPeriodIndex();

        intent.putExtra("initialPeriodIndex", billingPeriodNavigatorCurrentIndex);
        intent.putExtra("ballCenterText", ballData.getCenterText());
        intent.putExtra("ballBottomText", ballData.getBottomText());

        // On Lollipop and later, the data ball is a shared element, matched by its transition
        // name.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            startActivityForResult(intent, RequestCode.STATISTICS_DATA_ACTIVITY, ActivityOptions
                    .makeSceneTransitionAnimation(getActivity(), ballData, ballData
                            .getTransitionName())
                    .toBundle());
        } else {
            startActivityForResult(intent, RequestCode.STATISTICS_DATA_ACTIVITY);
        }
        // Replaces the default activity animation with none.
        getActivity().overridePendingTransition(0, 0);
    }

    private void openStatisticsCalls() {
        Intent intent = new Intent(getActivity(), StatisticsCallsActivity.class);
        int billingPeriodNavigatorCurrentIndex = billingPeriodNavigator.getCurrentPeriodIndex();

        //call and sms have 2 behaviours
        String centerText, bottomText;
        // Single-type balls pass their center and bottom texts; double-type balls pass their left
        // pair instead.
        if (ballCalls.isSingleType()) {
            //singleType
            centerText = ballCalls.getCenterText();
            bottomText = ballCalls.getBottomText();
        } else {
            //doubleType
            centerText = ballCalls.getLeftText();
            bottomText = ballCalls.getLeftBottomText();
        }

        intent.putExtra("initialPeriodIndex", billingPeriodNavigatorCurrentIndex);
        intent.putExtra("ballCenterText", centerText);
        intent.putExtra("ballBottomText", bottomText);

        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            startActivityForResult(intent, RequestCode.STATISTICS_CALLS_ACTIVITY, ActivityOptions
                    .makeSceneTransitionAnimation(getActivity(), ballCalls, ballCalls
                            .getTransitionName())
                    .toBundle());
        } else {
            startActivityForResult(intent, RequestCode.STATISTICS_CALLS_ACTIVITY);
        }

        getActivity().overridePendingTransition(0, 0);
    }

    private void openStatisticsSms() {
        Intent intent = new Intent(getActivity(), StatisticsSmsActivity.class);
        int billingPeriodNavigatorCurrentIndex = billingPeriodNavigator.getCurrentPeriodIndex();

        //call and sms have 2 behaviours
        String centerText, bottomText;
        // Same choice as for calls: the left texts of a double-type SMS ball are passed on.
        if (ballSms.isSingleType()) {
            //singleType
            centerText = ballSms.getCenterText();
            bottomText = ballSms.getBottomText();
        } else {
            //doubleType
            centerText = ballSms.getLeftText();
            bottomText = ballSms.getLeftBottomText();
        }

        intent.putExtra("initialPeriodIndex", billingPeriodNavigatorCurrentIndex);
        intent.putExtra("ballCenterText", centerText);
        intent.putExtra("ballBottomText", bottomText);

        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            startActivityForResult(intent, RequestCode.STATISTICS_SMS_ACTIVITY, ActivityOptions
                    .makeSceneTransitionAnimation(getActivity(), ballSms, ballSms.getTransitionName
                            ())
                    .toBundle());
        } else {
            startActivityForResult(intent, RequestCode.STATISTICS_SMS_ACTIVITY);
        }


        // Disables the default transition, as the other statistics launchers do.
        getActivity().overridePendingTransition(0, 0);
    }

    //endregion
}
