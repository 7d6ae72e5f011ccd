/*
 * Shows the user's mobile consumption for one billing period at a time. The screen has call, SMS
 * and data balls with progress bars measured against the plan's limits, a total-cost ball, a
 * sliding invoice breakdown and an annual-saving button. On each resume it loads the current plan
 * and builds up to six monthly periods, newest first. It then runs loadAllData and
 * drawCurrentPeriod against periods[currentPeriod]; the previous and next labels move that index
 * and repeat the same loads. The per-service loaders pick limits from the plan and hand the
 * figures to the update helpers, which write them into a TextProgressBar and a Ball. The saving
 * button is fed by an Otto bus event while the fragment is resumed, and a rating dialog appears
 * once the app-open count reaches a threshold.
 */
package com.zalrobex.tutarifa.activity.weplan.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.MyPlanActivity;
import com.zalrobex.tutarifa.activity.PlanConfigActivity;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.carrier.CarrierActivity;
import com.zalrobex.tutarifa.activity.profile.ProfileActivity;
import com.zalrobex.tutarifa.activity.statistics.ActivityStatisticsCall;
import com.zalrobex.tutarifa.activity.statistics.ActivityStatisticsData;
import com.zalrobex.tutarifa.activity.statistics.ActivityStatisticsSms;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.controls.Ball;
import com.zalrobex.tutarifa.controls.PeriodIndicator;
import com.zalrobex.tutarifa.controls.PeriodLine;
import com.zalrobex.tutarifa.controls.TextProgressBar;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.ComparisonRow;
import com.zalrobex.tutarifa.models.ConsumptionData;
import com.zalrobex.tutarifa.models.Discount;
import com.zalrobex.tutarifa.models.InfoCurrentUser;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnLoadComparisonRows;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Every view reference and all per-period state live in fields. Most methods read periods and
 * currentPeriod directly, so any method that indexes periods must run after getBillingPeriods has
 * filled the list in onResume.
 */
public class WeplanConsumptionFragment extends Fragment {

    /**
     * Open-count threshold for the rating dialog. onCreateView increments the count and onResume
     * compares it with >=, so the sixth view creation and every later one show the dialog until
     * the user votes or chooses "later".
     */
    private static final int MAX_NUMBER_OPEN_APP = 6;

    /**
     * Position codes for getConsumptionFromCallLimit and getConsumptionFromSmsLimit. UNIQUE_LIMIT
     * fills the single-ball layout and the bar. LEFT_LIMIT fills the left side of a multi ball
     * plus the bar. RIGHT_LIMIT fills only the right-side texts.
     */
    private static final int UNIQUE_LIMIT = 1;
    private static final int LEFT_LIMIT = 2;
    private static final int RIGHT_LIMIT = 3;

    /**
     * Intent extra keys that openStatistics writes. PERIODS carries the whole period list and
     * CURRENT_PERIOD the selected index. TXT_PROGRESS_BAR_MAX and ID_LIMIT carry the bar maximum
     * and the limit id for the service being opened.
     */
    public static final class Extras {
        public static final String TXT_PROGRESS_BAR_MAX = "pbMax";
        public static final String ID_LIMIT = "idLimit";
        public static final String CURRENT_PERIOD = "currentPeriod";
        public static final String PERIODS = "periods";
    }

    // Layout
    private View content;
    private LinearLayout layInvoice;
    /**
     * Container of the three bars, looked up on the activity rather than on the inflated page.
     * hideProgressBar makes it invisible once all three bars are hidden, and showAllProgressBar
     * shows it again.
     */
    private RelativeLayout rlayProgress;
    private PeriodIndicator periodIndicator;
    private TextProgressBar pbCalls, pbSms, pbData;
    private PeriodLine periodLine;
    private ImageView imgCall, imgSms, imgData;
    private ImageView imgPlanInfo, imgInfoTaxes;
    private ImageView imgInvoiceUp;
    private Ball ballTotalConsumption, ballCalls, ballInternetData, ballSms;
    private TextView txtPeriodStart, txtPeriodEnd, txtPeriodNext,
            txtPeriodPrevious, txtPeriodInvoice;
    private TextView txtPlan;
    private LinearLayout layAnualSaving;
    private Button btnAnualSaving;
    private TextView bottomText;
    private TextView txtDay;

    // Variables
    private ArrayList<Interval> periods;
    /**
     * Index into periods. Index 0 is the period returned as current by RelationLinePlan and larger
     * values go back in time, so "previous" increments it and "next" decrements it.
     * getBillingPeriods resets it to 0 on every resume.
     */
    private int currentPeriod = 0;
    /**
     * hideProgressBar sets these flags and only showAllProgressBar, called from onResume, clears
     * them. A bar hidden while browsing periods therefore stays hidden until the next resume.
     */
    private boolean progressBarCallHidden;
    private boolean progressBarSmsHidden;
    private boolean progressBarDataHidden;
    /**
     * Bottom panel holding the invoice breakdown; its slide callbacks rotate imgInvoiceUp and
     * report analytics.
     */
    private SlidingUpPanelLayout invoiceSlidingUpPanel;

    // Models
    private Plan currentPlan;
    /**
     * setupCallProgressBy* and setupSmsProgressBy* replace these objects before calling
     * getConsumptionFrom*Limit. This lets the left and right halves of a two-limit ball build up
     * in the same object before updateBall copies it into the view.
     */
    private ConsumptionData callData;
    private ConsumptionData smsData;
    /**
     * Holds the last non-null comparison row received through setAnualSaving. onResume replays it
     * via loadAnualSaving, so the button can show again without waiting for a new bus event.
     */
    private ComparisonRow firstComparisonRow;

    private TextView txtCallsInvoice, txtInternetDataInvoice, txtSMSInvoice,
            txtQuotaInvoice, txtMinimumConsumptionInvoice, txtDiscountInvoice,
            txtTotalInvoice, txtTaxesIncluded;

    // Datos a mostrar en la ProgressBar
    private Limit limitCallToShowOnProgress;
    /**
     * The load*Data methods set these fields to the limit that drives each bar. openStatistics
     * passes a limit's id and the bar maximum only when the matching field is non-null. A null
     * limit list in a loader leaves the previous value in place.
     */
    private Limit limitSmsToShowOnProgress;
    private Limit limitDataToShowOnProgress;

    //Valoración
    private boolean rateWeplan = false;

    // Picasso holds its targets weakly, so the logo target is kept here until it completes.
    private Target carrierLogoTarget;

    /**
     * Inflates the page and counts one app open per view creation. The counter feeds the
     * rating-dialog check in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        content = inflater.inflate(R.layout.slide_page_consumption, container,
                false);

        //Sumamos 1 al contador para mirar cuantas veces se ha abierto la App
        Preferences.getInstance(getActivity()).addCountOpenApp();
        return content;
    }

    /**
     * Control setup waits until here because initializeControls also looks up views on the
     * activity (rlayProgress and the three bar icons), which must already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeControls();
    }

    /**
     * Rebuilds the whole screen each time the fragment resumes. The order matters: the plan must
     * be loaded before anything reads currentPlan, and periods must exist before loadAllData and
     * drawCurrentPeriod index them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registrar bus do Otto
        BusProvider.getInstance().register(this);
        // Sets currentPlan, the plan label and carrier branding. The else branch relies on
        // currentPlan being null when no plan exists.
        loadCurrentPlan();
        if (currentPlan != null) {
            // Bars are made visible and their hidden flags cleared before loadAllData, which may
            // hide some of them again for the freshly loaded plan.
            showAllProgressBar();
            // Rebuilding the list also resets currentPeriod to 0, so a resume always returns to
            // the current period.
            periods = getBillingPeriods();
            loadAllData();
            checkButtonsVisibility();
            loadAnualSaving();
            drawCurrentPeriod();
        } else {
            // With no plan there is nothing to show: the user is sent to plan configuration and
            // the hosting activity is closed.
            openPlanConfig();
            getActivity().finish();
        }
        // The rating check runs whether or not a plan was found. It is skipped once the user has
        // voted, and reset via resetCountOpenApp when they choose "later".
        Preferences preferences = Preferences.getInstance(getActivity());
        if ((preferences.getCountOpenApp() >= MAX_NUMBER_OPEN_APP) && !preferences.isAlreadyVote()) {
            showRateWeplanDialog();
        }
    }

    /**
     * Shows the saving button again from the cached row. A null row hides the button.
     */
    private void loadAnualSaving() {
        setAnualSaving(firstComparisonRow);
    }


    /**
     * Undoes hideProgressBar for all three services, including the shared container, so each
     * resume starts with every bar visible.
     */
    private void showAllProgressBar() {
        progressBarCallHidden = false;
        progressBarSmsHidden = false;
        progressBarDataHidden = false;
        pbCalls.setVisibility(TextProgressBar.VISIBLE);
        pbSms.setVisibility(TextProgressBar.VISIBLE);
        pbData.setVisibility(TextProgressBar.VISIBLE);
        imgCall.setVisibility(ImageView.VISIBLE);
        imgSms.setVisibility(ImageView.VISIBLE);
        imgData.setVisibility(ImageView.VISIBLE);
        rlayProgress.setVisibility(ImageView.VISIBLE);
    }

    /**
     * Pairs with the register call in onResume, so onLoadComparisonRows is delivered only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Finds every view and wires the click handlers. The whole body is skipped if the view was
     * never inflated. The invoice panel is set up first because it only needs the inflated page.
     */
    private void initializeControls() {
        if (content != null) {
            initializeInvoicePanel();
            layInvoice = (LinearLayout) content.findViewById(R.id.drag_view);
            periodIndicator = (PeriodIndicator) content
                    .findViewById(R.id.period_indicator);
            txtPeriodStart = (TextView) content
                    .findViewById(R.id.txt_period_start);
            txtPeriodEnd = (TextView) content.findViewById(R.id.txt_period_end);
            txtPeriodPrevious = (TextView) content
                    .findViewById(R.id.txt_period_previous);
            txtPeriodNext = (TextView) content
                    .findViewById(R.id.txt_period_next);

            Utils.upperCaseStrings(txtPeriodNext);
            Utils.upperCaseStrings(txtPeriodPrevious);

            // rlayProgress and the three icons come from the activity's hierarchy, not from this
            // fragment's page.
            rlayProgress = (RelativeLayout) getActivity().findViewById(
                    R.id.rlayProgress);
            periodLine = (PeriodLine) content.findViewById(R.id.period_line);
            pbCalls = (TextProgressBar) content.findViewById(R.id.pb_call);
            imgCall = (ImageView) getActivity().findViewById(R.id.img_calls);
            pbData = (TextProgressBar) content.findViewById(R.id.pb_data);
            imgData = (ImageView) getActivity().findViewById(R.id.img_wifi);
            pbSms = (TextProgressBar) content.findViewById(R.id.pb_sms);
            imgSms = (ImageView) getActivity().findViewById(R.id.img_sms);
            ballCalls = (Ball) content.findViewById(R.id.ball_call);
            ballSms = (Ball) content.findViewById(R.id.ball_sms);
            ballInternetData = (Ball) content.findViewById(R.id.ball_data);
            ballTotalConsumption = (Ball) content
                    .findViewById(R.id.ball_total_consumption);
            bottomText = (TextView) content.findViewById(R.id.txt_bottom);
            layAnualSaving = (LinearLayout) content
                    .findViewById(R.id.lay_anual_saving);
            btnAnualSaving = (Button) content
                    .findViewById(R.id.btn_anual_saving);
            txtDay = (TextView) content.findViewById(R.id.txt_day);
            txtPlan = (TextView) content.findViewById(R.id.txt_plan_value);
            imgPlanInfo = (ImageView) content
                    .findViewById(R.id.img_plan_info);
            imgInfoTaxes = (ImageView) content
                    .findViewById(R.id.img_info_taxes);
            TextView txtTotal = (TextView) content.findViewById(R.id.txt_total);
            Utils.upperCaseStrings(txtTotal);

            TextView textPlan = (TextView) content
                    .findViewById(R.id.txt_plan);
            Utils.upperCaseStrings(textPlan);


            imgInvoiceUp = (ImageView) content.findViewById(R.id.img_invoice_up);

            txtPeriodInvoice = (TextView) content.findViewById(R.id.txt_period);
            txtCallsInvoice = (TextView) content
                    .findViewById(R.id.txt_call_consumption_value);
            txtInternetDataInvoice = (TextView) content
                    .findViewById(R.id.txt_internet_data_consumption_value);
            txtSMSInvoice = (TextView) content
                    .findViewById(R.id.txt_sms_consumption_value);
            txtQuotaInvoice = (TextView) content
                    .findViewById(R.id.txt_quota_value);
            txtMinimumConsumptionInvoice = (TextView) content
                    .findViewById(R.id.txt_minimum_consumption_value);
            txtDiscountInvoice = (TextView) content
                    .findViewById(R.id.txt_discount_value);
            txtTotalInvoice = (TextView) content
                    .findViewById(R.id.txt_total_value);
            txtTaxesIncluded = (TextView) content
                    .findViewById(R.id.txt_taxes);
            // From here on the name content refers to this local SpannableString, which shadows
            // the field. Any later lookup on the page inside this method would have to use
            // this.content.
            SpannableString content = new SpannableString(txtTaxesIncluded.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            txtTaxesIncluded.setText(content);
            txtTaxesIncluded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The taxes link opens the profile only when the current account's signup type
                    // is non-zero; otherwise the tap does nothing.
                    if (WeplanAccount.getCurrent().getSignupType() != 0) {
                        openMyProfile();
                    }
                }
            });

            // Both info icons open ShowInfoHelpActivity with image option 0 and a help text
            // resource. Only the plan-info tap is tracked.
            imgPlanInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intentShowHelpInfoActivity = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                    intentShowHelpInfoActivity.putExtra("option_image", 0);
                    intentShowHelpInfoActivity.putExtra("text_share", v.getContext().getString(R.string.my_consumption_info));
                    v.getContext().startActivity(intentShowHelpInfoActivity);
                    AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_Info");
                }
            });

            imgInfoTaxes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intentShowHelpInfoActivity = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                    intentShowHelpInfoActivity.putExtra("option_image", 0);
                    intentShowHelpInfoActivity.putExtra("text_share", v.getContext().getString(R.string.my_bill_info));
                    v.getContext().startActivity(intentShowHelpInfoActivity);
                }
            });

            // After moving to another period, checkPeriodLineVisibility shows the today line only
            // when the current period (index 0) is on screen.
            txtPeriodPrevious
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPreviousPeriod();
                            checkPeriodLineVisibility();
                            AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_Anterior");

                        }
                    });
            txtPeriodNext
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToNextPeriod();
                            checkPeriodLineVisibility();
                            AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_Siguiente");
                        }
                    });

            ballTotalConsumption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ballTotalConsumption.setMyPlanactivity(false);
                    openMyPlanActivity();
                    AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_BolaGorda");
                }
            });

            ballCalls.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ballCalls.setMyPlanactivity(false);
                    openStatistics(ActivityStatisticsCall.class);
                    AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_BolaLLamadas");
                }
            });

            ballSms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ballSms.setMyPlanactivity(false);
                    openStatistics(ActivityStatisticsSms.class);
                    AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_BolaSms");
                }
            });

            ballInternetData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ballInternetData.setMyPlanactivity(false);
                    openStatistics(ActivityStatisticsData.class);
                    AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_BolaDatos");
                }
            });

            // The button's tag is the ComparisonRow stored by setAnualSaving. With no tag the tap
            // is ignored, so the handler cannot run without a row.
            btnAnualSaving.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btnAnualSaving.getTag() != null) {
                        ComparisonRow row = (ComparisonRow) btnAnualSaving.getTag();
                        AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_Ahorra");
                        // The Mixpanel savings event is sent only when a Weplan account exists.
                        // The carrier screen still opens either way.
                        if (WeplanAccount.getCurrent() != null) {
                            MixpanelTrack eventSaving = new MixpanelTrack.Builder().event(MixpanelTrack.Events.SAVINGS)
                                    .addImei()
                                    .addCurrentWeplanGender()
                                    .addCurrentWeplanBirthday()
                                    .addCurrentCarrier()
                                    .addCurrentWeplanEmail()
                                    .addCurrentPlan()
                                    .planWish(row.getNamePlan())
                                    .addCurrentCountry()
                                    .build();

                            AnalyticUtils.trackEventInMixpanel(eventSaving);
                        }

                        // Opens the carrier screen with the recommended plan's name and id taken
                        // from the comparison row.
                        Intent i = new Intent(getActivity(), CarrierActivity.class);
                        i.putExtra("plan_value", row.getNamePlan());
                        i.putExtra("plan_id", row.getIdPlan());
                        startActivity(i);
                        Animations.activityTransitionRightInNoAlphaRightNoAnimation(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Sets up the sliding invoice panel and keeps the arrow icon in step with its state.
     */
    private void initializeInvoicePanel() {
        invoiceSlidingUpPanel = (SlidingUpPanelLayout) content.findViewById(R.id.sliding_layout);
        // An anchor point of 0.7f lets the panel stop at 70% of its range; onPanelAnchored is
        // reported there in addition to full expansion.
        invoiceSlidingUpPanel.setAnchorPoint(0.7f);
        invoiceSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
            }

            // Expanded and anchored both count as "opened": they log the same event and turn the
            // arrow to 180 degrees, while collapsing turns it back.
            @Override
            public void onPanelExpanded(View view) {
                AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_CortinaFactura");
                rotateInvoiceArrow(false);
            }

            @Override
            public void onPanelCollapsed(View view) {
                rotateInvoiceArrow(true);
            }

            @Override
            public void onPanelAnchored(View view) {
                AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo", "Click", "Boton_MiConsumo_CortinaFactura");
                rotateInvoiceArrow(false);
            }

            @Override
            public void onPanelHidden(View view) {
            }
        });
    }

    /**
     * Animates the invoice arrow half a turn. Opening goes 0 to 180 degrees and reverse goes 180
     * to 0, so each animation starts where the previous one left the icon.
     */
    private void rotateInvoiceArrow(boolean reverse) {
        float fromDegrees = .0f, toDegrees = 180f;
        if (reverse) {
            fromDegrees = 180f;
            toDegrees = .0f;
        }
        // The pivot is given in pixels and is the icon's centre. For a 48 by 48 icon the pivot is
        // (24, 24), so the arrow spins in place.
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
                imgInvoiceUp.getWidth() / 2, imgInvoiceUp.getHeight() / 2);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(200);
        // fillAfter keeps the final angle after the 200 ms animation ends; without it the arrow
        // would snap back to its resting drawable.
        anim.setFillAfter(true);
        imgInvoiceUp.startAnimation(anim);
    }

    /**
     * Starts one of the statistics activities with the period list and the selected index, so it
     * can show the same period. Limit extras are added only for the service whose class is passed
     * and only when that service has a limit.
     */
    private void openStatistics(Class<?> statisticClass) {
        Intent intent = new Intent(getActivity(), statisticClass);
        // ArrayList and Joda Interval are both Serializable, so the list travels as one
        // serializable extra.
        intent.putExtra(Extras.PERIODS, periods); // Passar lista de períodos por
        // parâmetro
        intent.putExtra(Extras.CURRENT_PERIOD, currentPeriod); // Período atual
        // selecionado
        if ((statisticClass == ActivityStatisticsCall.class) && (limitCallToShowOnProgress != null)) {
            intent.putExtra(Extras.TXT_PROGRESS_BAR_MAX, pbCalls.getMax());
            intent.putExtra(Extras.ID_LIMIT, limitCallToShowOnProgress.getId());
        } else if ((statisticClass == ActivityStatisticsSms.class) && (limitSmsToShowOnProgress != null)) {
            intent.putExtra(Extras.TXT_PROGRESS_BAR_MAX, pbSms.getMax());
            intent.putExtra(Extras.ID_LIMIT, limitSmsToShowOnProgress.getId());
        } else if ((statisticClass == ActivityStatisticsData.class) && (limitDataToShowOnProgress != null)) {
            intent.putExtra(Extras.TXT_PROGRESS_BAR_MAX, pbData.getMax());
            intent.putExtra(Extras.ID_LIMIT, limitDataToShowOnProgress.getId());
        }
        startActivity(intent);

    }

    private void openMyPlanActivity() {
        Intent intent = new Intent(getActivity(), MyPlanActivity.class);
        startActivity(intent);

    }

    private void openMyProfile() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("moveScrollToTax", true);
        startActivity(intent);
    }

    private void openPlanConfig() {
        Intent intent = new Intent(getActivity(), PlanConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Carrega o plano atual do usuário
     */
    private void loadCurrentPlan() {

        // Reads the plan from the current account. The label and carrier branding are set only
        // when the plan has a name, but currentPlan is assigned in every case.
        currentPlan = WeplanAccount.getCurrentPlan();

        if (currentPlan != null && currentPlan.getName() != null) {

            // Plan id -2 is shown with the general_undefined string instead of its stored name;
            // checkUnkownPlan and loadCurrentCarrierInfo test the same id.
            if (currentPlan.getId() == -2) {
                txtPlan.setText(getString(R.string.general_undefined)
                        .toUpperCase());
            } else {
                txtPlan.setText(currentPlan.getName().toUpperCase());
            }
            loadCurrentCarrierInfo();
            checkUnkownPlan(currentPlan);
        }

    }

    /**
     * For plan id -2 the saving button and the invoice panel are hidden. Any other id shows the
     * invoice panel again, since a resume can follow a plan change.
     */
    private void checkUnkownPlan(Plan plan) {
        if (plan.getId() == -2) {
            hideAnualSavingButton();
            layInvoice.setVisibility(View.GONE);
        } else {
            layInvoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both visibility helpers tolerate a null layout, so they are safe to call before
     * initializeControls has run.
     */
    private void showAnualSavingButton() {
        if (layAnualSaving != null) {
            layAnualSaving.setVisibility(View.VISIBLE);
        }
    }

    private void hideAnualSavingButton() {
        if (layAnualSaving != null) {
            layAnualSaving.setVisibility(View.GONE);
        }
    }

    /**
     * Brands the total-consumption ball with the carrier's colours and either its logo or its
     * name. Nothing changes when the plan has no carrier.
     */
    private void loadCurrentCarrierInfo() {
        Carrier currentCarrier = currentPlan.getCarrier();
        if (currentCarrier != null) {
            // The carrier is refreshed before its colours, type, name and image URL are read.
            currentCarrier.refresh();
            initCarrierColors(ballTotalConsumption, currentCarrier.getForeColor(), currentCarrier.getBackColor());
            ballTotalConsumption.hideTopImage();
            ballTotalConsumption.showTopText();

            // A non-zero contractible type makes the ball try the logo; loadImageCarrier sets the
            // name text first, so the name stays visible if the download fails.
            if (currentCarrier.getContractibleType() != 0) {
                loadImageCarrier(ballTotalConsumption, currentCarrier.getName(), currentCarrier.getUrlImage());
            } else {
                if (currentPlan.getId() == -2) {
                    ballTotalConsumption.setTopText(getActivity().getString(R.string.general_undefined));
                } else {
                    ballTotalConsumption.setTopText(currentCarrier.getName().toUpperCase());
                }
            }
        }
    }

    /**
     * Retorna o intervalo de datas agrupadas em períodos de consumo. Funciona de
     * Array do último período (mês atual) até o primeiro período (mês mais
     * antigo)
     *
     * @return ArrayList's
     */
    private ArrayList<Interval> getBillingPeriods() {
        Timber.d("loadBillingPeriods");

        // Returns the billing periods newest first, capped at six. The first entry is the current
        // billing period exactly as RelationLinePlan returns it. Each later entry is the month
        // before: it starts one month earlier and ends one millisecond before the next period's
        // start.
        ArrayList<Interval> periods = new ArrayList<Interval>();

        // Obter data da primeira ligação registrada
        MutableDateTime firstCallDate = new MutableDateTime(
                Call.getFirstCallDate());
        Timber.d("loadBillingPeriods firstCallDate: %s", firstCallDate.toString());

        // Copiar ultimo período do plano (mês atual)
        Interval currentBillingPeriod = RelationLinePlan.getCurrentBillingPeriod();
        // Start and end are copied into mutable values so the loop can shift them. Each Interval
        // added to the list is immutable and keeps the instants it was built from.
        MutableDateTime periodStart = new MutableDateTime(currentBillingPeriod
                .getStart());
        MutableDateTime periodEnd = new MutableDateTime(currentBillingPeriod.getEnd());
        // The do-while always adds the current period, even when the first call is later than its
        // start. After that a period is added only when the first call is on or before its start,
        // or falls inside it. Example: current period 1–31 March and first call on 15 February
        // gives [March, February]; January is rejected because the call is after its end.
        do {

            Timber.d("loadBillingPeriods Start: %s, End: %s",
                    periodStart.toString(), periodEnd.toString());

            // Criar objeto período e adicionar à lista
            periods.add(new Interval(periodStart, periodEnd));

            // Atualizar o próximo período
            periodStart.addMonths(-1); // Subtrair um mês => -1
            // periodEnd is a fresh copy of the new start, one month later minus one millisecond.
            // For a 1 February start it ends at 28 February 23:59:59.999 in a non-leap year.
            periodEnd = periodStart.copy();
            periodEnd.addMonths(1); // Adicionar um mês => +1
            periodEnd.addMillis(-1); // Remover o último milisegundo
        } while (((firstCallDate.isBefore(periodStart) || firstCallDate.isEqual(periodStart)) ||
                (firstCallDate.isAfter(periodStart) && firstCallDate.isBefore(periodEnd)))
                && periods.size() < 6);

        // Selection always restarts at the newest period whenever the list is rebuilt.
        currentPeriod = 0;
        return periods;
    }

    /**
     * Desenha os indicadores de período, as tags e a linea de tempo.
     */
    private void drawCurrentPeriod() {

        // Mostrar barrinhas de indicadores de período
        periodIndicator.showIndicators(periods.size());

        // Período de tempo do ciclo de faturamento
        Interval currentInterval = periods.get(currentPeriod);

        // Marcar o indicador do período atual
        periodIndicator.setActiveIndicator(periods.size() - 1 - currentPeriod);

        // The list is newest first, so the active indicator is counted from the other end: with
        // four periods and currentPeriod 0, indicator 3 is active. The start and end labels use
        // DateUtils.CONSUMPTION_FORMAT, upper-cased.
        DateTimeFormatter dateFormater = DateTimeFormat
                .forPattern(DateUtils.CONSUMPTION_FORMAT);
        String periodStart = dateFormater.print(currentInterval.getStart())
                .toUpperCase();
        Timber.d("drawCurrentPeriod, currentPeriod %s", currentPeriod);
        String periodEnd = dateFormater.print(currentInterval.getEnd())
                .toUpperCase();
        txtPeriodStart.setText(periodStart);
        txtPeriodEnd.setText(periodEnd);

        // The invoice header shows the same period in the locale's long date style, one date per
        // line.
        drawCurrentPeriodInInvoice();

        // Mover a linha do tempo para a data atual
        new Thread(new Runnable() {
            public void run() {
                // post queues the move onto the UI thread, where layout params may be changed. It
                // runs after the current pass, so the pbSms width read by
                // movePeriodLineToCurrentDay comes from a laid-out view.
                periodLine.post(new Runnable() {
                    public void run() {
                        movePeriodLineToCurrentDay();
                        checkPeriodLineVisibility();
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the selected period's start and end as long dates, separated by a newline, into the
     * invoice header.
     */
    private void drawCurrentPeriodInInvoice() {
        DateTimeFormatter dateTimeFormat = DateTimeFormat.longDate()
                .withLocale(Locale.getDefault());
        String periodStart = dateTimeFormat.print(periods.get(currentPeriod)
                .getStart());
        String periodEnd = dateTimeFormat.print(periods.get(currentPeriod)
                .getEnd());
        txtPeriodInvoice.setText(periodStart + "\n" + periodEnd);
    }

    /**
     * Altera o período atual para o mês anterior ao atual
     */
    private void goToPreviousPeriod() {
        // Moves one period back in time, but only if an older period exists. It then redraws
        // labels, reloads all figures and updates the navigation buttons; at the oldest period the
        // tap is ignored.
        if (currentPeriod + 1 < periods.size()) {
            currentPeriod++;
            drawCurrentPeriod();
            loadAllData();
            checkButtonsVisibility();
        }
    }

    /**
     * Altera o período atual para o próximo mês
     */
    private void goToNextPeriod() {
        // Moves one period forward, towards the current one. At index 0 nothing happens, so the
        // index never goes negative.
        if (currentPeriod - 1 >= 0) {
            currentPeriod--;
            drawCurrentPeriod();
            loadAllData();
            checkButtonsVisibility();
        }
    }

    /**
     * Verifica a visibilidade dos botões que nos permitem navegar entre os
     * meses
     */
    private void checkButtonsVisibility() {
        // "Previous" is hidden on the oldest period and "next" on the current one, so with a
        // single period both are hidden. bottomText is shown only for the current period.
        if (currentPeriod == periods.size() - 1) {
            txtPeriodPrevious.setVisibility(TextView.GONE);
        } else {
            txtPeriodPrevious.setVisibility(TextView.VISIBLE);
        }
        if (currentPeriod == 0) {
            txtPeriodNext.setVisibility(TextView.GONE);
            bottomText.setVisibility(TextView.VISIBLE);
        } else {
            txtPeriodNext.setVisibility(TextView.VISIBLE);
            bottomText.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    /**
     * Verifica se podemos manter a linha de tempo visível, dependendo do mês
     * exibido pelo momento
     */
    private void checkPeriodLineVisibility() {
        // The today line only makes sense inside the current period, so it is hidden for every
        // older period.
        if (currentPeriod == 0) {
            showPeriodLine();
        } else {
            hidePeriodLine();
        }
    }

    /**
     * Mostrar a linha do tempo
     */
    private void showPeriodLine() {
        periodLine.setVisibility(TextProgressBar.VISIBLE);
        txtDay.setVisibility(TextProgressBar.VISIBLE);
    }

    /**
     * Ocultar linha do tempo
     */
    private void hidePeriodLine() {
        periodLine.setVisibility(TextProgressBar.GONE);
        txtDay.setVisibility(TextProgressBar.GONE);
    }

    /**
     * Move a linha do tempo para seguir a data atual UI
     */
    private void movePeriodLineToCurrentDay() {
        // Obter dia do mês de hoje
        DateTime now = DateTime.now();
        // The label shows today's day of the month, while the position is measured from the
        // period's start. The two therefore differ when a period does not begin on the 1st.
        int day = now.getDayOfMonth();
        setCurrentDayInPeriodLine(day);
        // The SMS bar's width is the track the line moves along. Each day of the period gets an
        // equal block of it.
        int maxWidth = pbSms.getWidth();
        // Worked example: a 600 px bar and a 30-day period give blocks of 20 px. Ten whole days
        // after the period start, the margin is 10 × 20 = 200 px.
        float blockWidth = (float) maxWidth / getDaysOfCurrentPeriod();
        float marginLeft = getCurrentDayIndexInPeriod() * blockWidth;
        // The margin is rounded to two decimals and then truncated to whole pixels for the layout
        // params.
        int newMarginLeft = (int) Utils.round(marginLeft, 2);
        setMarginLeftForPeriodLine(newMarginLeft);
    }

    private void setCurrentDayInPeriodLine(int day) {
        DateTimeFormatter dateFormater = DateTimeFormat
                .forPattern(DateUtils.CONSUMPTION_FORMAT);
        // Builds today's date with the given day of month and formats it with the same pattern as
        // the period labels.
        String currentDay = dateFormater.print(new LocalDate().withDayOfMonth(day)).toUpperCase();
        txtDay.setText(currentDay);
    }


    /**
     * Retorna o número de dias do período de consumo atual
     */
    private int getDaysOfCurrentPeriod() {
        // Counts whole days between start and end. A period from 1 March 00:00 to 31 March
        // 23:59:59.999 gives 30, because the last partial day is not counted.
        return Days
                .daysBetween(periods.get(currentPeriod).getStart(),
                        periods.get(currentPeriod).getEnd())
                .getDays();
    }

    /**
     * Retorna a posição do dia atual em relação ao período atual
     */
    private int getCurrentDayIndexInPeriod() {
        DateTime now = new DateTime();
        // Counts whole days from the start of the selected period to now. For an older period this
        // is larger than its length, but the line is hidden there anyway.
        return Days.daysBetween(periods.get(currentPeriod).getStart(),
                now)
                .getDays();
    }

    /**
     * The line is positioned by its left margin inside a RelativeLayout. The params are set again
     * so the change triggers a new layout.
     */
    private void setMarginLeftForPeriodLine(int marginLeft) {
        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) periodLine
                .getLayoutParams();
        parmas.setMargins(marginLeft, 0, 0, 0);
        periodLine.setLayoutParams(parmas);
    }

    /**
     * Carrega todos os dados: Consumo, Fatura.
     */
    private void loadAllData() {
        // Loads figures in a fixed order: calls, SMS, data, total, invoice. The timings are only
        // logged. SMS runs after calls, so when loadSmsData calls loadMinutesAndSms its write to
        // the call ball is the one that stays.
        long startTotal = System.currentTimeMillis();
        loadCallData();
        long endCalls = System.currentTimeMillis();
        Timber.d("Duración proceso loadCallData %s millis", (endCalls - startTotal));
        loadSmsData();
        long endSmss = System.currentTimeMillis();
        Timber.d("Duración proceso loadSmsData %s millis", (endSmss - endCalls));
        loadInternetData();
        long endInternetData = System.currentTimeMillis();
        Timber.d("Duración proceso loadInternetData %s millis", (endInternetData - endSmss));
        loadTotalConsumption();
        long endTotalConsumption = System.currentTimeMillis();
        Timber.d("Duración proceso loadTotalConsumption %s millis", (endTotalConsumption - endInternetData));
        loadInvoice();
        long endTotal = System.currentTimeMillis();
        Timber.d("Duración proceso loadInvoice %s millis", (endTotal - endTotalConsumption));
        Timber.d("Duración proceso LOADALLDATA %s millis", (endTotal - startTotal));
    }

    /**
     * Carrega os dados de consumo de llamada
     */
    private void loadCallData() {

        // Chooses how the call ball is shown from the plan's consumption-ball limits, requested
        // with argument 1, the value this class uses for calls. With no limits it shows minutes
        // for an unknown plan, or prices otherwise.
        List<Limit> callLimits = currentPlan.getPlanLimitsForConsumptionBall(1);
        Limit limitPrimary = null;
        boolean isUnlimitedLimit = false;
        if (callLimits != null) {
            switch (callLimits.size()) {
                case 0:
                    if (currentPlan.isUnknownPlan()) {
                        loadCallsMinutes(isUnlimitedLimit);
                    } else {
                        loadCallsPrices(isUnlimitedLimit);
                    }
                    break;
                // One limit: an unlimited one shows raw usage without a bar. Type 7 shows combined
                // minutes and SMS; any other type shows minutes. A finite limit drives the bar.
                case 1:
                    limitPrimary = callLimits.get(0);
                    if (limitPrimary.isUnlimited()) {
                        isUnlimitedLimit = true;
                        if (limitPrimary.getType() == 7) {
                            loadMinutesAndSms(isUnlimitedLimit);
                        } else {
                            loadCallsMinutes(isUnlimitedLimit);
                        }
                    } else {
                        limitPrimary.getCarrierTo().refresh();
                        setupCallProgressByLimit(limitPrimary);
                    }
                    break;
                // With two or more limits, index 1 is the primary limit, shown on the left and
                // driving the bar. Index 0 is the secondary, shown on the right. Any further
                // entries are not shown.
                default:
                    limitPrimary = callLimits.get(1);
                    limitPrimary.getCarrierTo().refresh();

                    Limit limitSecondary = callLimits.get(0);
                    limitSecondary.getCarrierTo().refresh();
                    setupCallProgressByTwoLimits(limitPrimary, limitSecondary);
            }
            // Case 0 leaves this null, so openStatistics then sends no limit extras for calls.
            limitCallToShowOnProgress = limitPrimary; // limite para mostrar en la ProgressBar
        }
    }

    /**
     * Carrega os dados de consumo de SMS
     */
    private void loadSmsData() {
        // Mirrors loadCallData for SMS, with argument 2. Type 7 uses the combined minutes and SMS
        // view, which also overwrites the call ball.
        List<Limit> smsLimits = currentPlan.getPlanLimitsForConsumptionBall(2);
        Limit limitPrimary = null;
        boolean isUnlimitedLimit = false;
        if (smsLimits != null) {
            switch (smsLimits.size()) {
                case 0:
                    if (currentPlan.isUnknownPlan()) {
                        loadSmsAmount(isUnlimitedLimit);
                    } else {
                        loadSmsPrices(isUnlimitedLimit);
                    }
                    break;
                case 1:
                    limitPrimary = smsLimits.get(0);
                    if (limitPrimary.isUnlimited() == true) {
                        isUnlimitedLimit = true;
                        if (limitPrimary.getType() == 7) {
                            loadMinutesAndSms(isUnlimitedLimit);
                        } else {
                            loadSmsAmount(isUnlimitedLimit);
                        }
                    } else {
                        limitPrimary.getCarrierTo().refresh();
                        setupSmsProgressByLimit(limitPrimary);
                    }
                    break;
                default:
                    limitPrimary = smsLimits.get(1);
                    limitPrimary.getCarrierTo().refresh();

                    Limit limitSecondary = smsLimits.get(0);
                    limitSecondary.getCarrierTo().refresh();
                    setupSmsProgressByTwoLimits(limitPrimary, limitSecondary);
                    break;
            }
            limitSmsToShowOnProgress = limitPrimary; // limite para mostrar en la ProgressBar
        }
    }

    /**
     * Carrega os dados de consumo de Internet
     */
    private void loadInternetData() {

        // Data limits (type 3) and data prices (type 6) are read without periods. The first list
        // chooses between a limit bar and plain usage; the second decides whether prices are shown
        // when there is no limit.
        boolean withPeriods = false;
        List<Limit> dataLimits = currentPlan.getLimitsByType(withPeriods, 3);
        List<Limit> dataPrices = currentPlan.getLimitsByType(withPeriods, 6);

        boolean isUnlimitedLimit = false;
        if (dataLimits != null) {
            int total = dataLimits.size(); // cantidad de datalimits que tiene el planuser
            Limit dataLimitChoosen = null;
            if (total >= 1) {
                // With several data limits, the first one whose destination carrier is not -4 is
                // chosen. If every limit has carrier -4, the first one is used.
                if (total > 1) { // puede estar compartida, poner unlimited y más MB
                    // miramos por si hay uno cuyo destino no sea el resto
                    for (int index = 0; index < total && dataLimitChoosen == null; index++) {
                        if (dataLimits.get(index).getCarrierTo().getId() != -4) {
                            dataLimitChoosen = dataLimits.get(index);
                        }
                    }
                    if (dataLimitChoosen == null) { // cogemos el primero
                        dataLimitChoosen = dataLimits.get(0);
                    }
                } else {
                    dataLimitChoosen = dataLimits.get(0);
                }
                isUnlimitedLimit = dataLimitChoosen.isUnlimited();
                // Only a single unlimited limit switches to the usage-only view. A chosen limit
                // among several goes through setupDataProgressByLimit even when it is unlimited.
                if (total == 1 && isUnlimitedLimit) {
                    loadInternetDataConsumption(isUnlimitedLimit);
                } else {
                    setupDataProgressByLimit(dataLimitChoosen);
                }
            } else {
                // Without limits, usage in MB or GB is shown for an unknown plan or an empty price
                // list. Otherwise the data price is shown, including when the price list is null.
                if ((currentPlan.isUnknownPlan()) || (dataPrices != null && dataPrices.size() == 0)) {
                    loadInternetDataConsumption(isUnlimitedLimit);
                } else {
                    loadInternetDataPrices(isUnlimitedLimit);
                }
            }
            // Null when no data limit exists, which keeps openStatistics from sending limit extras
            // for data.
            limitDataToShowOnProgress = dataLimitChoosen; // limite para mostrar en la ProgressBar.
        }
    }

    /**
     * Carrega o consumo total, informa todas las bolas de consumo
     */
    private void loadTotalConsumption() {
        // Computes the total-cost ball and the "exceeding" badges. Calls and SMS are each priced
        // twice, once for items that count towards minimum consumption (flag 1) and once for those
        // that do not (flag 0). Together with the data price, the two halves give the total.
        double price = 0.0, priceData = 0;
        int idCarrierTo = -1;
        boolean includeInternationalCalls = false;
        boolean ascendingOrder = true;
        boolean isRest = false;
        int countsForMinimumConsumption;
        // -1 for countsForLimits asks for items whether or not they count towards limits.
        int countsForLimits = -1; // para que calcule todo
        // Obtener precio llamadas Consumo minimo
        countsForMinimumConsumption = 1;
        double priceMinutesMinimumConsumption = InfoCurrentUser.getPriceCallConsumption(periods.get(currentPeriod),
                idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder,
                includeInternationalCalls);
        // Obtener precio llamadas que no cuentan para el consumo minimo
        countsForMinimumConsumption = 0;
        double priceMinutesNoMinimumConsumption = InfoCurrentUser.getPriceCallConsumption(periods.get(currentPeriod),
                idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder,
                includeInternationalCalls);

        // Obtenemos el precio de SMS consumo minimo
        countsForMinimumConsumption = 1;
        double priceSmsMinimumConsumption = InfoCurrentUser.getPriceSmsConsumption(periods.get(currentPeriod), idCarrierTo,
                isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);
        // Obtenemos el precio de SMS que no cuentan para el consumo minimo
        countsForMinimumConsumption = 0;
        double priceSmsNoMinimumConsumption = InfoCurrentUser.getPriceSmsConsumption(periods.get(currentPeriod),
                idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);

        // The data price comes from the plan's pricing for this period, and the invoice uses the
        // same call.
        priceData = InternetData.getPriceByDateAndPlan(
                periods.get(currentPeriod), currentPlan);

        price = Utils.getTotalConsumption(priceMinutesMinimumConsumption, priceMinutesNoMinimumConsumption,
                priceSmsMinimumConsumption, priceSmsNoMinimumConsumption, priceData);

        // A fixed quantity wins over a percentage. The quantity is scaled by 100, while a
        // percentage is taken of the untaxed total: 10% of 2000 gives 200.
        double discount = 0;
        RelationLinePlan currentRelation = RelationLinePlan.getCurrent();
        if (currentRelation != null) {
            Discount currentDiscount = Discount.getByRelation(currentRelation);
            if (currentDiscount != null) {
                if (currentDiscount.getQuantity() > 0) {
                    discount = currentDiscount.getQuantity() * 100;
                } else if (currentDiscount.getPercentage() > 0) {
                    discount = currentDiscount.getPercentage() * price / 100;
                }
            }
        }

        // Tax is applied to the total and the discount separately before subtracting them. The
        // text is formatted with the currency flag set to true.
        String priceUnitConsumption = Utils.formatPriceInCents(Utils.priceWithTaxes(price) - Utils.priceWithTaxes(discount), true);
        ballTotalConsumption.setCenterText(priceUnitConsumption);
        //Ahora hay un 32/30 según sea céntimo o euro
        DisplayMetrics metrics = new DisplayMetrics();
        // The centre text size is chosen in pixels from the screen density. At density 2.0 it is
        // ceil(32 × 2) = 64 when the text contains the cent string, otherwise ceil(30 × 2) = 60.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;

        int sp;
        if (priceUnitConsumption.contains(getString(R.string.general_cent))) {
            sp = (int) Math.ceil(32 * logicalDensity);
        } else {
            sp = (int) Math.ceil(30 * logicalDensity);
        }
        ballTotalConsumption.setCenterTextSize(sp);

        boolean withPeriods = false;
        // The billing limits decide the "exceeding" badges. The first limit of each kind is
        // checked for periodicity 2.
        List<Limit> callLimits = currentPlan.getLimitsForBilling(withPeriods, 1);
        List<Limit> smsLimits = currentPlan.getLimitsForBilling(withPeriods, 2);
        List<Limit> internetDataLimits = currentPlan.getLimitsForBilling(withPeriods, 3);
        double callConsumption = priceMinutesMinimumConsumption + priceMinutesNoMinimumConsumption;
        double smsConsumption = priceSmsMinimumConsumption + priceSmsNoMinimumConsumption;
        double internetDataConsumption = priceData;

        // A badge appears only when there is a positive cost and the first billing limit has
        // periodicity 2. It shows a plus sign and the taxed amount; in any other case it is
        // hidden, so a stale badge from another period is cleared.
        if (callConsumption > 0 && callLimits.size() > 0 && callLimits.get(0).getPeriodicity() == 2) {
            ballCalls.showExceedingBall();
            ballCalls.setExeedingBallText(getString(R.string.general_plus) + Utils.formatPriceInCents(Utils.priceWithTaxes(callConsumption), true));
        } else {
            ballCalls.hideExceedingBall();
        }

        if (smsConsumption > 0 && smsLimits.size() > 0 && smsLimits.get(0).getPeriodicity() == 2) {
            ballSms.showExceedingBall();
            ballSms.setExeedingBallText(getString(R.string.general_plus) + Utils.formatPriceInCents(Utils.priceWithTaxes(smsConsumption), true));
        } else {
            ballSms.hideExceedingBall();
        }

        if (internetDataConsumption > 0 && internetDataLimits.size() > 0 && internetDataLimits.get(0).getPeriodicity() == 2) {
            ballInternetData.showExceedingBall();
            ballInternetData.setExeedingBallText(getString(R.string.general_plus)
                    + Utils.formatPriceInCents(Utils
                    .priceWithTaxes(internetDataConsumption), true));
        } else {
            ballInternetData.hideExceedingBall();
        }
    }

    /**
     * Shows total call minutes for the period without a bar. All filters are left wide open: every
     * carrier, not rest, both consumption and limit flags at -1.
     */
    private void loadCallsMinutes(boolean isUnlimitedLimit) {
        boolean includeInternationalCalls = false;
        boolean ascendingOrder = false;
        int countsMinimumConsumption = -1; // calcula TODO
        int countsLimits = -1; // calcula los totales
        int idCarrierTo = -1;
        boolean isRest = false;
        String ballCenterText = "";
        String minutes = "";
        minutes = InfoCurrentUser.getMinutesCallConsumption(periods.get(currentPeriod),
                idCarrierTo, isRest, countsMinimumConsumption, countsLimits, ascendingOrder, includeInternationalCalls);
        ballCenterText = minutes;
        // setupProgressNoLimit hides the call bar and turns the ball into a single ball with the
        // minutes in the centre and the min unit below.
        setupProgressNoLimit(pbCalls, ballCalls, ballCenterText, getString(R.string.general_min), isUnlimitedLimit);

    }

    /**
     * Used for type 7 unlimited limits. The combined minutes and SMS figure goes to both the call
     * and SMS balls with a "min/sms" caption, and both bars are hidden.
     */
    private void loadMinutesAndSms(boolean isUnlimitedLimit) {
        boolean includeInternationalCalls = false;
        boolean ascendingOrder = false;
        int countsMinimumConsumption = -1; // calcula TODO
        int countsLimits = -1; // calcula los totales
        int idCarrierTo = -1;
        boolean isRest = false;
        String ballCenterText = "";
        String minutes = "";
        minutes = InfoCurrentUser.getMinutesAndSMSConsumption(periods.get(currentPeriod),
                idCarrierTo, isRest, countsMinimumConsumption, countsLimits, ascendingOrder, includeInternationalCalls);
        ballCenterText = minutes;
        setupProgressNoLimit(pbCalls, ballCalls, ballCenterText, getString(R.string.general_min) + "/"
                + getString(R.string.general_sms), isUnlimitedLimit);
        setupProgressNoLimit(pbSms, ballSms, ballCenterText, getString(R.string.general_min) + "/"
                + getString(R.string.general_sms), isUnlimitedLimit);
    }

    /**
     * Shows the taxed call cost without a bar. The unit is the cent string for amounts from 1 up
     * to 99, and the plan country's currency otherwise.
     */
    private void loadCallsPrices(boolean isUnlimitedLimit) {
        double price = 0;
        String priceUnitConsumption = "";
        String currency = "";
        boolean includeInternationalCalls = false;
        int countsMinimumConsumption = -1; // calcula TODO
        boolean ascendingOrder = false;
        int countsLimits = -1; // calcula los totales
        int idCarrierTo = -1;
        boolean isRest = false;
        price = InfoCurrentUser.getPriceCallConsumption(periods.get(currentPeriod), idCarrierTo, isRest, countsMinimumConsumption,
                countsLimits, ascendingOrder, includeInternationalCalls);
        priceUnitConsumption = Utils.formatPriceInCents(Utils
                .priceWithTaxes(price), false);
        // Example: a taxed 85 gives 0.85, below 1 and non-zero, so the cent string is used. 250 or
        // exactly 0 use the currency.
        if (Utils.priceWithTaxes(price) / 100 < 1 && Utils.priceWithTaxes(price) != 0) {
            currency = getString(R.string.general_cent);
        } else {
            currency = currentPlan.getCountry().getCurrency();
        }
        setupProgressNoLimit(pbCalls, ballCalls, priceUnitConsumption, currency, isUnlimitedLimit);
    }

    /**
     * Shows the number of sent SMS in the period, truncated to an integer, without a bar.
     */
    private void loadSmsAmount(boolean isUnlimitedLimit) {
        double amount = 0;
        String priceUnitConsumption = "";
        boolean includeInternationalSms = false;
        int countsMinimumConsumption = -1; // calcula TODO
        boolean ascendingOrder = false;
        int countsLimits = -1; // calcula los totales
        int idCarrierTo = -1;
        boolean isRest = false;
        amount = InfoCurrentUser.getNumberSmsConsumption(periods.get(currentPeriod), idCarrierTo,
                isRest, countsMinimumConsumption, countsLimits, ascendingOrder, includeInternationalSms);
        // The amount is a double from InfoCurrentUser, so the cast drops any fraction before
        // display.
        priceUnitConsumption = String.valueOf((int) amount);
        setupProgressNoLimit(pbSms, ballSms, priceUnitConsumption, getString(R.string.general_sms), isUnlimitedLimit);
    }

    /**
     * SMS counterpart of loadCallsPrices, with the same rule for choosing between the cent string
     * and the currency.
     */
    private void loadSmsPrices(boolean isUnlimitedLimit) {
        double price = 0;
        String priceUnitConsumption = "";
        String currency = "";
        boolean includeInternationalSms = false;
        int countsMinimumConsumption = -1; // calcula TODO
        boolean ascendingOrder = false;
        int countsLimits = -1; // calcula los totales
        int idCarrierTo = -1;
        boolean isRest = false;
        price = InfoCurrentUser.getPriceSmsConsumption(periods.get(currentPeriod), idCarrierTo, isRest,
                countsMinimumConsumption, countsLimits, ascendingOrder, includeInternationalSms);
        priceUnitConsumption = Utils.formatPriceInCents(Utils.priceWithTaxes(price), false);
        if (Utils.priceWithTaxes(price) / 100 < 1 && Utils.priceWithTaxes(price) != 0) {
            currency = getString(R.string.general_cent);
        } else {
            currency = currentPlan.getCountry().getCurrency();
        }

        setupProgressNoLimit(pbSms, ballSms, priceUnitConsumption, currency, isUnlimitedLimit);
    }

    /**
     * Shows the period's data usage without a bar, with the unit chosen from the size in MB.
     */
    private void loadInternetDataConsumption(boolean isUnlimitedLimit) {
        double mbInternet = InfoCurrentUser.getDataConsumptionInBytes(periods.get(currentPeriod)
                .getStartMillis(), periods.get(currentPeriod).getEndMillis());
        // 1.048576E06 is 1024 × 1024, so the bytes become whole MB: 3,145,728 bytes gives 3.
        long dataMb = (long) (mbInternet / 1.048576E06);
        String unitConverted = Utils.converDataUnitsFromMB(dataMb, false);
        // Below 1024 MB the MB label is used; from 1024 MB on, the value from
        // converDataUnitsFromMB is shown with the GB label.
        if (dataMb < 1024) {
            setupProgressNoLimit(pbData, ballInternetData, unitConverted, getString(R.string.general_mb), isUnlimitedLimit);
        } else {
            setupProgressNoLimit(pbData, ballInternetData, unitConverted, getString(R.string.general_gb), isUnlimitedLimit);
        }
    }

    /**
     * Shows the taxed data price without a bar, using the same unit rule as the call and SMS
     * prices.
     */
    private void loadInternetDataPrices(boolean isUnlimitedLimit) {
        double price = 0;
        String priceUnitConsumption = "";
        String currency = "";
        price = InternetData.getPriceByDateAndPlan(periods.get(currentPeriod), currentPlan);

        priceUnitConsumption = Utils.formatPriceInCents(Utils.priceWithTaxes(price), false);
        if (Utils.priceWithTaxes(price) / 100 < 1 && Utils.priceWithTaxes(price) != 0) {
            currency = getString(R.string.general_cent);
        } else {
            currency = currentPlan.getCountry().getCurrency();
        }
        setupProgressNoLimit(pbData, ballInternetData, priceUnitConsumption, currency, isUnlimitedLimit);
    }

    /**
     * A single finite call limit: fills a fresh callData in UNIQUE_LIMIT mode, then pushes it to
     * the bar and ball.
     */
    private void setupCallProgressByLimit(Limit limit) {
        callData = new ConsumptionData();
        getConsumptionFromCallLimit(limit, UNIQUE_LIMIT, limit.getCarrierTo().getId());
        updateProgressBall(pbCalls, ballCalls, callData);
    }

    /**
     * Two call limits in one ball. The primary fills the left half and the bar, the secondary only
     * the right half.
     */
    private void setupCallProgressByTwoLimits(Limit limitPrimary, Limit limitSecondary) {
        callData = new ConsumptionData();
        getConsumptionFromCallLimit(limitPrimary, LEFT_LIMIT, limitPrimary.getCarrierTo().getId());
        // A rest limit (carrier -4) is queried as every carrier but the primary limit's one.
        getConsumptionFromCallLimit(limitSecondary, RIGHT_LIMIT, limitSecondary.getCarrierTo().getId() == -4
                ? limitPrimary.getCarrierTo().getId() : limitSecondary.getCarrierTo().getId());
        updateProgressBall(pbCalls, ballCalls, callData);
    }

    /**
     * SMS counterpart of setupCallProgressByLimit.
     */
    private void setupSmsProgressByLimit(Limit limit) {
        smsData = new ConsumptionData();
        getConsumptionFromSmsLimit(limit, UNIQUE_LIMIT, limit.getCarrierTo().getId());
        updateProgressBall(pbSms, ballSms, smsData);
    }

    /**
     * SMS counterpart of setupCallProgressByTwoLimits, with the same handling of a carrier -4
     * secondary.
     */
    private void setupSmsProgressByTwoLimits(Limit limitPrimary, Limit limitSecondary) {
        smsData = new ConsumptionData();
        getConsumptionFromSmsLimit(limitPrimary, LEFT_LIMIT, limitPrimary.getCarrierTo().getId());
        // A rest limit (carrier -4) is queried as every carrier but the primary limit's one.
        getConsumptionFromSmsLimit(limitSecondary, RIGHT_LIMIT, limitSecondary.getCarrierTo().getId() == -4
                ? limitPrimary.getCarrierTo().getId() : limitSecondary.getCarrierTo().getId());
        updateProgressBall(pbSms, ballSms, smsData);
    }

    /**
     * Turns one call limit into a progress and maximum pair plus ball texts, and writes them into
     * the callData slot chosen by limitType. callData must already be a fresh object.
     */
    private void getConsumptionFromCallLimit(Limit limit, int limitType, int limitIdCarrierTo) {
        boolean includeInternationalCalls = false,
                ascendingOrder = true;
        boolean isRest = false;
        int countsForMinimumConsumption = -1;
        boolean isSharedLimit = false;
        int countsForLimits = 1;
        int maximum = 0;
        int progress = 0;
        String ballBottomText = "";

        int idCarrierTo = -1;
        // A carrier id of 0 means no carrier filter, so -1 is passed on; any other id filters by
        // that carrier.
        if (limitIdCarrierTo != 0) {
            idCarrierTo = limitIdCarrierTo;
        }

        // A limit with carrier -4 sets isRest for the queries; see the comment on the two-limit
        // setup for which carrier id is then passed.
        if (limit.getCarrierTo().getId() == -4) {
            isRest = true;
        }

        if (limit.getType() == 7) {
            isSharedLimit = true;
        }

        // An unlimited limit gives maximum 0. getPercentageText then shows the infinity symbol and
        // updateProgressBar disables the bar.
        if (limit.isUnlimited()) {
            maximum = 0;
            progress = 0;
            ballBottomText = getString(R.string.general_unlimited);
        } else if (isSharedLimit) {
            // Type 7 counts call minutes plus SMS against getDestinations. Seconds are divided by
            // 60 with integer division, so 150 s counts as 2 minutes; the SMS count is then added.
            maximum = limit.getDestinations();
            progress = (int) InfoCurrentUser.getSecondsCallConsumption(periods.get(currentPeriod), idCarrierTo, isRest,
                    countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls) / 60;
            progress += (int) InfoCurrentUser.getNumberSmsConsumption(periods.get(currentPeriod), idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);
            ballBottomText = String.format(getString(R.string.my_consumption_ball_description),
                    limit.getDestinations(), getString(R.string.general_min) + "/" + getString(R.string.general_sms));
        } else {
            if (limit.getMinutes() > 0) {
                // Minutes limits are compared in seconds. A 100-minute limit gives a maximum of
                // 6000, and 4500 s used shows 75%.
                maximum = (int) (limit.getMinutes() * 60);
                progress = (int) InfoCurrentUser.getSecondsCallConsumption(periods.get(currentPeriod), idCarrierTo, isRest,
                        countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalCalls);
                ballBottomText = String.format(getString(R.string.my_consumption_ball_description),
                        (int) limit.getMinutes(), getString(R.string.general_min));
            } else if (limit.getDestinations() > 0) {
                // Destination limits count distinct outgoing destinations from
                // Call.countDiferentDestinationsOut(null, null), not seconds.
                maximum = limit.getDestinations();
                progress = (int) Call.countDiferentDestinationsOut(null, null);
                ballBottomText = String.format(getString(R.string.my_consumption_ball_description),
                        limit.getDestinations(), getString(R.string.general_destinations));
            }
        }

        // In either half of a multi ball the bottom text is replaced by the multi description with
        // the min unit and the carrier name. The per-limit captions built above are not used in
        // that case.
        if (limitType != UNIQUE_LIMIT) {
            callData.setBallType(Ball.BALL_TYPE_MULTI);
            ballBottomText = String.format(getString(R.string.my_consumption_ball_multi_description),
                    getString(R.string.general_min), limit.getCarrierTo().getName());
        }

        // Only LEFT_LIMIT and the single case set the bar values, so in a two-limit ball the bar
        // reflects the primary limit. RIGHT_LIMIT affects only the right-hand texts.
        switch (limitType) {
            case LEFT_LIMIT:
                callData.setBarProgress(progress);
                callData.setBarMaximum(maximum);
                callData.setBallLeftText(getPercentageText(progress, maximum));
                callData.setBallLeftBottomText(ballBottomText);
                break;
            case RIGHT_LIMIT:
                callData.setBallRightText(getPercentageText(progress, maximum));
                callData.setBallRightBottomText(ballBottomText);
                break;
            default:
                callData.setBallType(Ball.BALL_TYPE_SINGLE);
                callData.setBarProgress(progress);
                callData.setBarMaximum(maximum);
                callData.setBallCenterText(getPercentageText(progress, maximum));
                callData.setBallBottomText(ballBottomText);
                break;
        }
    }

    /**
     * SMS counterpart of getConsumptionFromCallLimit, with the same carrier, rest and type 7
     * rules. A finite limit with no SMS allowance leaves the maximum at 0 and shows infinity.
     */
    private void getConsumptionFromSmsLimit(Limit limit, int limitType, int limitIdCarrierTo) {
        boolean includeInternationalSms = false,
                ascendingOrder = true;
        boolean isRest = false;
        int countsForMinimumConsumption = -1;
        boolean isSharedLimit = false;
        int countsForLimits = 1;
        int maximum = 0;
        int progress = 0;
        String ballBottomText = "";

        int idCarrierTo = -1;
        if (limitIdCarrierTo != 0) {
            idCarrierTo = limitIdCarrierTo;
        }

        if (limit.getCarrierTo().getId() == -4) {
            isRest = true;
        }

        if (limit.getType() == 7) {
            isSharedLimit = true;
        }

        if (limit.isUnlimited()) {
            maximum = 0;
            progress = 0;
            ballBottomText = getString(R.string.general_unlimited);
        } else if (isSharedLimit) {
            maximum = limit.getDestinations();
            progress = (int) InfoCurrentUser.getSecondsCallConsumption(periods.get(currentPeriod), idCarrierTo, isRest,
                    countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalSms) / 60;
            progress += (int) InfoCurrentUser.getNumberSmsConsumption(periods.get(currentPeriod), idCarrierTo, isRest, countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalSms);
            ballBottomText = String.format(getString(R.string.my_consumption_ball_description),
                    limit.getDestinations(), getString(R.string.general_min) + "/" + getString(R.string.general_sms));
        } else {
            // Example: a 100-SMS limit with 30 sent gives maximum 100 and progress 30, which shows
            // 30%.
            if (limit.getSms() > 0) {
                maximum = limit.getSms();
                progress = (int) InfoCurrentUser.getNumberSmsConsumption(periods.get(currentPeriod), idCarrierTo, isRest,
                        countsForMinimumConsumption, countsForLimits, ascendingOrder, includeInternationalSms);
                ballBottomText = String.format(
                        getString(R.string.my_consumption_ball_description),
                        limit.getSms(), getString(R.string.general_sms));
            }
        }

        if (limitType != UNIQUE_LIMIT) {
            smsData.setBallType(Ball.BALL_TYPE_MULTI);
            ballBottomText = String.format(getString(R.string.my_consumption_ball_multi_description),
                    getString(R.string.general_sms), limit.getCarrierTo().getName());
        }

        switch (limitType) {
            case LEFT_LIMIT:
                smsData.setBarProgress(progress);
                smsData.setBarMaximum(maximum);
                smsData.setBallLeftText(getPercentageText(progress, maximum));
                smsData.setBallLeftBottomText(ballBottomText);
                break;
            case RIGHT_LIMIT:
                smsData.setBallRightText(getPercentageText(progress, maximum));
                smsData.setBallRightBottomText(ballBottomText);
                break;
            default:
                smsData.setBallType(Ball.BALL_TYPE_SINGLE);
                smsData.setBarProgress(progress);
                smsData.setBarMaximum(maximum);
                smsData.setBallCenterText(getPercentageText(progress, maximum));
                smsData.setBallBottomText(ballBottomText);
                break;
        }
    }

    /**
     * Returns the infinity symbol for a zero maximum; otherwise an integer percentage capped at
     * 100.
     */
    private String getPercentageText(int progress, int maximum) {
        String percentageText;
        int percentage;
        if (maximum == 0) {
            percentageText = getString(R.string.general_infinity_symbol);
        } else {
            // Integer division truncates: 299 of 1000 gives 29. 450 of 300 gives 150, which is
            // capped to 100.
            percentage = (progress * 100) / (maximum);
            if (percentage > 100) {
                percentage = 100;
            }
            percentageText = percentage + getString(R.string.general_percentage);
        }
        return percentageText;
    }

    /**
     * Shows a figure without a limit. The bar is hidden, given maximum 0 and the "not included"
     * text, and the ball becomes a single ball with the given centre and bottom texts.
     */
    private void setupProgressNoLimit(TextProgressBar bar, Ball ball,
                                      String ballCenterText, String ballBottomText, boolean isUnlimitedLimit) {
        int maximum = 0;
        int progress = 0;
        String textBar = getString(R.string.my_consumption_not_included);
        // Hiding goes through hideProgressBar so its icon and the shared container stay in step
        // with the bar.
        hideProgressBar(bar);

        updateProgressBar(bar, maximum, progress, textBar);
        updateSingleBall(ball, ballCenterText, ballBottomText);
    }

    /**
     * Builds the data bar from a limit's MB allowance. A limit with no MB allowance keeps maximum
     * 0, so the ball shows infinity with an empty caption.
     */
    private void setupDataProgressByLimit(Limit limit) {
        int maximum = 0;
        int progress = 0;
        String ballBottomText = "";
        boolean isCompleted = true;

        // Example: a 1024 MB limit with 512 MB used gives 50%. The caption shows the limit as
        // converted by converDataUnitsFromMB with isCompleted true.
        if (limit.getMb() > 0) {
            maximum = limit.getMb();
            progress = (int) Utils.calculateMBFromBytes(
                    InfoCurrentUser.getDataConsumptionInBytes(periods.get(currentPeriod)
                            .getStartMillis(), periods.get(currentPeriod).getEndMillis()));
            ballBottomText = String.format(
                    getString(R.string.my_consumption_ball_data_description),
                    Utils.converDataUnitsFromMB(limit.getMb(), isCompleted));
        }
        updateProgress(pbData, ballInternetData, maximum, progress, ballBottomText);
    }

    /**
     * Pushes prepared ConsumptionData to a bar and ball. The "unlimited" text appears on the bar
     * only when its maximum is 0.
     */
    private void updateProgressBall(TextProgressBar bar, Ball ball, ConsumptionData data) {
        updateProgressBar(bar, data.getBarMaximum(), data.getBarProgress(), getString(R.string.general_unlimited));

        updateBall(ball, data);
    }

    /**
     * Single-ball variant that derives the percentage itself in long arithmetic, using the same
     * 100% cap and infinity-for-zero rule as getPercentageText.
     */
    private void updateProgress(TextProgressBar bar, Ball ball, long maximum,
                                long progress, String ballBottomText) {

        String ballCenterText;
        if (maximum == 0) {
            ballCenterText = getString(R.string.general_infinity_symbol);
        } else {
            long percentage = (progress * 100) / maximum;
            if (percentage > 100) {
                percentage = 100;
            }
            ballCenterText = percentage + getString(R.string.general_percentage);
        }

        updateProgressBar(bar, (int) maximum, (int) progress,
                getString(R.string.general_unlimited));
        updateSingleBall(ball, ballCenterText, ballBottomText);
    }

    /**
     * Maximum 0 marks a bar as having no limit: it is disabled and shows textBar. Otherwise it is
     * enabled with empty text, so a message left over from another period is cleared.
     */
    private void updateProgressBar(TextProgressBar bar, int maximum, int progress, String textBar) {
        bar.setMax(maximum);
        bar.setProgress(progress);
        boolean isBarEnabled;
        String barText;
        if (maximum == 0) {
            isBarEnabled = false;
            barText = textBar;
        } else {
            isBarEnabled = true;
            barText = "";
        }
        changeProgressBarStatus(bar, isBarEnabled, barText);
    }

    private void changeProgressBarStatus(TextProgressBar bar, boolean isEnabled,
                                         String text) {
        bar.setText(text);
        bar.setEnabled(isEnabled);
    }

    /**
     * Switches a ball to the single layout. The left and right texts are cleared so values from an
     * earlier multi-limit period do not remain.
     */
    private void updateSingleBall(Ball ball, String centerText, String bottomText) {
        ball.setBallType(Ball.BALL_TYPE_SINGLE);
        ball.setCenterText(centerText);
        ball.setBottomText(bottomText);
        String textNull = null;
        ball.setLeftText(textNull);
        ball.setLeftBottomText(textNull);
        ball.setRightText(textNull);
        ball.setRightBottomText(textNull);
    }

    /**
     * Copies all seven ball fields from the data, including nulls, so every slot of the ball is
     * overwritten.
     */
    private void updateBall(Ball ball, ConsumptionData data) {
        ball.setBallType(data.getBallType());
        ball.setCenterText(data.getBallCenterText());
        ball.setBottomText(data.getBallBottomText());
        ball.setLeftText(data.getBallLeftText());
        ball.setLeftBottomText(data.getBallLeftBottomText());
        ball.setRightText(data.getBallRightText());
        ball.setRightBottomText(data.getBallRightBottomText());
    }

    /**
     * Hides one bar and its icon, identified by the bar's view id, and records the flag. The
     * container is hidden only when all three flags are set. An unknown id hides just the bar.
     */
    private void hideProgressBar(TextProgressBar bar) {
        int idProgressBar = bar.getId();
        switch (idProgressBar) {
            case R.id.pb_call:
                imgCall.setVisibility(ImageView.INVISIBLE);
                progressBarCallHidden = true;
                break;
            case R.id.pb_data:
                imgData.setVisibility(ImageView.INVISIBLE);
                progressBarDataHidden = true;
                break;
            case R.id.pb_sms:
                imgSms.setVisibility(ImageView.INVISIBLE);
                progressBarSmsHidden = true;
                break;
        }
        if (progressBarCallHidden && progressBarSmsHidden && progressBarDataHidden) {
            rlayProgress.setVisibility(RelativeLayout.INVISIBLE);
        }
        bar.setVisibility(TextProgressBar.INVISIBLE);
    }

    /**
     * Fills the invoice panel for the selected period. Nothing is shown without a plan and a
     * current line-plan relation. Amounts are handled in cents, and tax is applied only when each
     * figure is formatted.
     */
    private void loadInvoice() {
        double dPrecioLlamadas, dPrecioLlamadasNoCuentanConsMin,
                dPrecioInternetMovil, dPrecioSMS, dPrecioSMSNoCuentanConsMin, dCuota,
                dConsumoMin, dConsumoTotal, dDescuento = 0;

        if (currentPlan != null) {

            RelationLinePlan currentRelation = RelationLinePlan.getCurrent();

            if (currentRelation != null) {

                // All outgoing calls and sent SMS of the period are fetched once. Each list is
                // then priced twice: true for items counting towards minimum consumption, false
                // for the rest.
                List<Call> oLlamadasMes = Call.getOutgoingCalls(periods.get(currentPeriod).getStartMillis(),
                        periods.get(currentPeriod).getEndMillis(), -1, -1, false, false);
                List<Sms> oSMSMes = Sms.getSentSms(periods.get(currentPeriod).getStartMillis(),
                        periods.get(currentPeriod).getEndMillis(), -1, false, false);
                double bytesMonth = InfoCurrentUser.getDataConsumptionInBytes(periods.get(currentPeriod)
                        .getStartMillis(), periods.get(currentPeriod).getEndMillis());
                // Call calculations operations
                dPrecioLlamadas = Call.calculatePriceInCents(oLlamadasMes, true);
                dPrecioLlamadasNoCuentanConsMin = Call.calculatePriceInCents(oLlamadasMes, false);

                // SMS calculations operations
                dPrecioSMS = Sms.calculatePriceInCents(oSMSMes, true);
                dPrecioSMSNoCuentanConsMin = Sms.calculatePriceInCents(oSMSMes, false);

                // DATA calculations operations
                dPrecioInternetMovil = InternetData.getPriceByDateAndPlan(periods.get(currentPeriod), currentPlan);

                Timber.d("Billing period from %s to %s. Total MB = %s. Total = %s",
                        periods.get(currentPeriod).getStartMillis(), periods.get(currentPeriod).getEndMillis(),
                        (bytesMonth / 1.048576E06), (dPrecioInternetMovil / 100));

                // Quota calculations operations
                dCuota = Utils.priceToCents(currentRelation.getQuota());

                // Consumo minimo line
                dConsumoMin = Utils.priceToCents(currentPlan.getMinimumConsumption());

                // Muestra por pantalla
                txtCallsInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(dPrecioLlamadas + dPrecioLlamadasNoCuentanConsMin), true));
                txtSMSInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(dPrecioSMS + dPrecioSMSNoCuentanConsMin), true));
                txtQuotaInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(dCuota), true));
                txtMinimumConsumptionInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(dConsumoMin), true));

                // Calculamos coste total:
                if ((dPrecioLlamadas + dPrecioSMS + dPrecioInternetMovil + dCuota) > dConsumoMin) {
                    // The minimum consumption works as a floor on the counted items plus the
                    // quota. For example, calls 500, SMS 100, data 300 and quota 1000 give 1900,
                    // which beats a 1500 minimum; a sum of 1200 would be billed as 1500.
                    dConsumoTotal = (dPrecioLlamadas + dPrecioSMS + dPrecioInternetMovil + dCuota);
                } else {
                    dConsumoTotal = dConsumoMin;
                }
                // Items that do not count towards minimum consumption are always added on top of
                // the floored amount.
                dConsumoTotal += dPrecioLlamadasNoCuentanConsMin + dPrecioSMSNoCuentanConsMin;

                //Calculamos descuento en el caso de exista
                Discount currentDiscount = null;
                // Same rule as the total ball: a fixed quantity scaled by 100 wins, otherwise a
                // percentage of the total, including the non-counting items.
                if (currentRelation != null) {
                    currentDiscount = Discount.getByRelation(currentRelation);
                    if (currentDiscount != null) {
                        if (currentDiscount.getQuantity() > 0) {
                            dDescuento = currentDiscount.getQuantity() * 100;
                        } else if (currentDiscount.getPercentage() > 0) {
                            dDescuento = currentDiscount.getPercentage() * dConsumoTotal / 100;
                        }
                    }
                }

                // The data line is written after the total is computed, but it uses the same price
                // that went into it.
                txtDiscountInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(dDescuento), true));
                txtInternetDataInvoice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(dPrecioInternetMovil), true));
                // Tax is applied to the total and the discount separately, and the two are then
                // subtracted.
                txtTotalInvoice.setText(Utils.formatPriceInCents((Utils.priceWithTaxes(dConsumoTotal)
                        - Utils.priceWithTaxes(dDescuento)), true));
            }
        }
    }

    /**
     * Shows or hides the annual-saving button from a comparison row. It is called both from
     * onResume with the cached row and from the bus event with a new one.
     */
    private void setAnualSaving(ComparisonRow firstRowContractible) {
        Timber.d("setAnualSaving");

        if (firstRowContractible != null) {
            // Only non-null rows are cached, so a null event hides the button but keeps the last
            // row for the next resume.
            firstComparisonRow = firstRowContractible;
            if (!currentPlan.isUnknownPlan()) {
                double savingWithTaxes;
                // Calcular lo que ahorrará al mes por ajustar el consumo a su tarifa
                savingWithTaxes = Utils.priceWithTaxes(firstRowContractible.getOfferSaving());
                // Calcular saving per year
                savingWithTaxes = savingWithTaxes * 12;
                // The saving is the taxed monthly figure times 12, rounded. A monthly 0.05 gives
                // 0.6 and rounds to 1, so it is shown; 0.04 gives 0.48 and rounds to 0, so the
                // button is hidden.
                savingWithTaxes = Math.round(savingWithTaxes);
                // mostrar en pantalla solo si es mayor a 1 euro
                if (savingWithTaxes < 1) {
                    // Rounded savings below 1, including negative ones, hide the button.
                    hideAnualSavingButton();
                } else {
                    showAnualSavingButton();
                    String anualSavingText = String.format(getString(R.string.my_consumption_anual_saving),
                            Utils.formatPrice(savingWithTaxes, true));
                    btnAnualSaving.setText(anualSavingText);
                    btnAnualSaving.setTag(firstRowContractible);
                }
            } else {
                Timber.d("is Unknow plan");
                hideAnualSavingButton();
            }
        } else {
            Timber.d("FirstRowContractible is null use the last one used");
            hideAnualSavingButton();
        }
    }

    /**
     * Otto delivers this event only between register in onResume and unregister in onPause.
     */
    @Subscribe
    public void onLoadComparisonRows(OnLoadComparisonRows onLoadComparisonRows) {
        Timber.d("onLoadComparisonRows");
        ComparisonRow firstRowContractible = onLoadComparisonRows.firstComparisonRow;
        setAnualSaving(firstRowContractible);
    }

    /**
     * Asks whether the user likes the app. Happy opens the market page and marks the vote. Unhappy
     * opens the contact dialog. Later resets the open count. Never marks the vote. Dismissing the
     * dialog any other way changes nothing, so it reappears on the next resume.
     */
    private void showRateWeplanDialog() {
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Recomendacion");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_contact_weplan, null);
        builder.setView(v);
        ImageButton btnUnhappy = (ImageButton) v.findViewById(R.id.btn_face_unhappy);
        ImageButton btnHappy = (ImageButton) v.findViewById(R.id.btn_face_happy);
        TextView txtViewLater = (TextView) v.findViewById(R.id.txt_view_later);
        TextView txtViewNever = (TextView) v.findViewById(R.id.txt_view_never);
        final AlertDialog dialogFaces = builder.create();
        dialogFaces.show();

        // Exposed through isRateWeplan; set as soon as the dialog is shown, whatever the user then
        // chooses.
        rateWeplan = true; // se está valorando la app

        btnUnhappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactWeplanDialog();
                dialogFaces.dismiss();
                AnalyticUtils.trackEventInGoogleAnalytics("Recomendacion", "Click", "Boton_Unhappy");
            }
        });

        btnHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app_market_url string with ACTION_VIEW before marking the vote.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_url))));
                Preferences.getInstance(getActivity()).setAlreadyVote();
                dialogFaces.dismiss();
                AnalyticUtils.trackEventInGoogleAnalytics("Recomendacion", "Click", "Boton_Happy");
            }
        });

        txtViewLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the count means the dialog returns only after MAX_NUMBER_OPEN_APP more
                // view creations.
                Preferences.getInstance(getActivity()).resetCountOpenApp();
                dialogFaces.dismiss();
                AnalyticUtils.trackEventInGoogleAnalytics("Recomendacion", "Click", "Boton_RecordarMasTarde");
            }
        });

        txtViewNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.getInstance(getActivity()).setAlreadyVote();
                dialogFaces.dismiss();
                AnalyticUtils.trackEventInGoogleAnalytics("Recomendacion", "Click", "Boton_NuncaMas");
            }
        });

    }

    /**
     * Offers an email contact after a negative answer. The vote is marked when the button is
     * tapped, whether or not a mail app could be started.
     */
    private void showContactWeplanDialog() {

        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Recomendar_Negativo");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_rate_weplan, null);
        builder.setView(view);

        Button btnEmail = (Button) view.findViewById(R.id.btn_email);

        final AlertDialog dialogEmail = builder.create();
        dialogEmail.show();

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SENDTO with a mailto URI limits the choice to email apps; the address
                    // and subject come from string resources.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.fromParts("mailto", WeplanConsumptionFragment.this.getString(R.string.rate_email_contact), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_SUBJECT, WeplanConsumptionFragment.this.getString(R.string.rate_weplan_email_subject));
                    startActivity(intent);
                    AnalyticUtils.trackEventInGoogleAnalytics("Recomendacion", "Click", "Boton_EnviarEmail");
                } catch (Exception ex) {
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // intent; the failure is only logged and the dialog still closes.
                    Timber.e(ex, "Error to start activity");
                }
                Preferences.getInstance(getActivity()).setAlreadyVote();
                dialogEmail.dismiss();
            }
        });
    }


    /**
     * Colours the total ball from the carrier. It defaults to black text on a white ball, and both
     * carrier colours must be non-empty for either one to be used.
     */
    private void initCarrierColors(Ball ballTotalConsumption,
                                   String carrierColorForeground, String carrierBackgroundColor) {

        int foregroundColor = ballTotalConsumption.getTopImageContainer()
                .getContext().getResources().getColor(R.color.black);
        int backgroundColor = ballTotalConsumption.getTopImageContainer()
                .getContext().getResources().getColor(R.color.white);

        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
        // anything it cannot parse.
        if (!TextUtils.isEmpty(carrierColorForeground)
                && !TextUtils.isEmpty(carrierBackgroundColor)) {
            foregroundColor = Color.parseColor(carrierColorForeground);
            backgroundColor = Color.parseColor(carrierBackgroundColor);
        }

        ballTotalConsumption.setTopTextColor(foregroundColor);
        ballTotalConsumption.setCenterTextColor(foregroundColor);
        ballTotalConsumption.setBottomTextColor(foregroundColor);

        ballTotalConsumption.setBallColor(backgroundColor);

    }


    /**
     * Shows the carrier name at once and, when a logo URL exists, loads the logo with Picasso into
     * the ball's top image. On success the name is swapped for the image; on failure the name
     * stays.
     */
    private void loadImageCarrier(final Ball ballTotalConsumption,
                                  String carrierName, String carrierUrlImage) {

        final ImageView imageHolder = ballTotalConsumption
                .getTopImageContainer();

        // The name is set first so the ball has a label while the logo loads, and after a failed
        // download.
        ballTotalConsumption.setTopText(carrierName.toUpperCase());
        if (!TextUtils.isEmpty(carrierUrlImage)) {
            // A new target replaces the previous one in the field, which keeps it referenced while
            // Picasso works on it.
            carrierLogoTarget = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable arg0) {
                            imageHolder.setImageDrawable(arg0);
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                            ballTotalConsumption.showTopImage();
                            ballTotalConsumption.hideTopText();
                            imageHolder.setImageBitmap(arg0);
                        }

                        @Override
                        public void onBitmapFailed(Drawable arg0) {
                            ballTotalConsumption.hideTopImage();
                            ballTotalConsumption.showTopText();
                        }
                    };
            // The rotating progress drawable is shown through onPrepareLoad while the download
            // runs.
            Picasso.with(imageHolder.getContext()).load(carrierUrlImage)
                    .placeholder(imageHolder.getResources().getDrawable(R.drawable.progress_bar_custom_rotate_indeterminate))
                    .into(carrierLogoTarget);
        }

    }

    /**
     * Reports whether the rating dialog has been shown during this fragment's life; setRateWeplan
     * lets the host change the flag.
     */
    public boolean isRateWeplan() {
        return rateWeplan;
    }

    public void setRateWeplan(boolean rateWeplan) {
        this.rateWeplan = rateWeplan;
    }
}
