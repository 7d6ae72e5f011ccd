/*
 * Binds the plan detail layout: the constructor looks up the widgets in the root view, fills
 * coverage, permanence, quota, home internet and the carrier header from the plan, and wires
 * clicks to the OnCarrierViewActions listener. The presenter then drives the rest through the
 * public show and hide methods. Ratings have two states. showRateYourCarrierLayout inserts a
 * RateYourCarrierView at the top of layPlanData and hides the star bar. showCarrierRatings stores
 * the rating, removes that prompt and fades the stars in. A click on the carrier header opens a
 * question dialog only once a rating has been stored.
 */
package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.adapter.RatingQuestionsAdapter;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.CarrierRating;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class PlanDetailView {

    /**
     * Receives every click routed out of this view.
     */
    private OnCarrierViewActions onCarrierViewActions;
    private ProgressDialog progressDialog;
    private TextView txtCoverage, txtTypePlan, permanence, txtAdditionalInfo, txtQuotaTitle, txtQuotaOrMinimumConsumptionValue, txtHeader;
    private ImageView imgHeader;
    private LinearLayout layPlanData;
    private RateYourCarrierView rateYourCarrierView;
    /**
     * The last rating passed to showCarrierRatings; it stays null until then, and showRatingDialog
     * depends on it.
     */
    private CarrierRating carrierRating;
    private SimpleRatingBar srbQuestions;
    private Button btnIWantIt;
    private View line;

    private TextView txtDataHeader, txtHomeInternet;

    public PlanDetailView(@NonNull OnCarrierViewActions onCarrierViewActions, @NonNull View antennaView, BasePlan selectedPlan) {
        this.onCarrierViewActions = onCarrierViewActions;
        initializeDetailPlan(antennaView, selectedPlan);
        initializeActivityView(antennaView, selectedPlan);
        // Created detached; it enters the layout only through showRateYourCarrierLayout and leaves
        // it through showCarrierRatings.
        rateYourCarrierView = new RateYourCarrierView(antennaView.getContext(), new TrackerManager(antennaView.getContext()));
    }

    private void initializeActivityView(View antennaView, final BasePlan selectedPlan) {
        btnIWantIt = (Button) antennaView.findViewById(R.id.btn_i_want_it);
        line = antennaView.findViewById(R.id.view_line);
        // The click always reports the plan captured at construction.
        btnIWantIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("Clicked on btn_i_want_it");
                onCarrierViewActions.onClickIWantItButton(selectedPlan);
            }
        });
    }

    private void initializeDetailPlan(View antennaView, BasePlan selectedPlan) {

        layPlanData = (LinearLayout) antennaView.findViewById(R.id.lay_plan_data);
        txtDataHeader = (TextView) antennaView.findViewById(R.id.txt_carrier_title_data);
        txtTypePlan = (TextView) antennaView.findViewById(R.id.txt_type_value);
        imgHeader = (ImageView) antennaView.findViewById(R.id.header);
        txtHeader = (TextView) antennaView.findViewById(R.id.txt_header);

        txtAdditionalInfo = (TextView) antennaView.findViewById(R.id.txt_additional_info);
        txtCoverage = (TextView) antennaView.findViewById(R.id.txt_coverage_value);

        RelativeLayout rlBalls = (RelativeLayout) antennaView.findViewById(R.id.rlay_balls);
        permanence = (TextView) antennaView.findViewById(R.id.txt_permanence_value);
        txtQuotaTitle = (TextView) antennaView.findViewById(R.id.txt_quota);
        txtQuotaOrMinimumConsumptionValue = (TextView) antennaView.findViewById(R.id.txt_quota_value);

        RelativeLayout lay_carrier_header = (RelativeLayout) antennaView.findViewById(R.id.carrier_header);
        txtHomeInternet = (TextView) antennaView.findViewById(R.id.txt_home_internet_value);
        srbQuestions = (SimpleRatingBar) antennaView.findViewById(R.id.srb_question_rating);

        // The dialog call does nothing without a stored rating, but the listener is notified on
        // every click.
        lay_carrier_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
                onCarrierViewActions.onClickShowCarrierRatings();
            }
        });

        Adsl adsl = selectedPlan.getAdsl();
        // The home internet row appears only for an Adsl with a non-zero id. refresh is called
        // before its fields are read; otherwise the whole container is set to GONE.
        if (isHomeInternetAvailable(adsl)) {
            adsl.refresh();
            txtHomeInternet.setText(getHomeInternetValue(adsl));
        } else {
            antennaView.findViewById(R.id.txt_home_internet_container).setVisibility(View.GONE);
        }

        Carrier carrier = selectedPlan.getCarrier();
        // With no carrier, the coverage, permanence, quota, colours and header all keep their
        // layout defaults.
        if (carrier != null) {
            txtCoverage.setText(carrier.getCoverages());
            int color = carrier.getCoveragesColor();
            txtCoverage.setTextColor(color);

            // Permanence text is set only for a positive number of months.
            if (selectedPlan.getPermanence() > 0) {
                permanence.setText(String.format(permanence.getContext().getString(R.string.general_permanence_x_month), selectedPlan.getPermanence()));
            }

            setQuota(selectedPlan.getQuota(), selectedPlan.getMinimumConsumption());

            setSuitableTextColorForCarrierRatings(carrier);
            initCarrierColors(imgHeader, txtHeader, carrier.getForeColor(), carrier.getBackColor());
            // A non-zero contractible type tries the carrier image; otherwise only the upper-cased
            // name is shown.
            if (carrier.getContractibleType() != 0) {
                loadImageCarrier(imgHeader, txtHeader, carrier.getName(), carrier.getUrlImage());
            } else {
                imgHeader.setVisibility(View.GONE);
                txtHeader.setVisibility(View.VISIBLE);
                txtHeader.setText(carrier.getName().toUpperCase());
            }

            lay_carrier_header.setBackgroundColor(carrier.getBackColor());
        }

        ImageView imgHelp = (ImageView) antennaView.findViewById(R.id.img_help);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCarrierViewActions.onClickShowHelp();
            }
        });

        Ball ballSms = (Ball) rlBalls.findViewById(R.id.ball_sms);
        ballSms.setOpaqueBall(true);
        Ball ballCall = (Ball) rlBalls.findViewById(R.id.ball_call);
        ballCall.setOpaqueBall(true);
        Ball ballData = (Ball) rlBalls.findViewById(R.id.ball_data);
        ballData.setOpaqueBall(true);

    }

    private void initCarrierColors(ImageView imgHeader, TextView txtHeader, int foreColor, int backColor) {
        txtHeader.setTextColor(foreColor);
        txtHeader.setBackgroundColor(backColor);
        imgHeader.setBackgroundColor(backColor);
    }

    /**
     * Quota takes precedence over minimum consumption, and the title changes only in the minimum
     * branch. For example, quota 0 and minimum 10 set the title to the upper-cased
     * minimum-consumption string and the value to formatPrice(priceWithTaxes(10), true). When
     * neither is positive, the "without quota" string is shown.
     */
    private void setQuota(double quota, double minimumConsumption) {
        String formatQuota = "";
        if (quota > 0) {
            formatQuota = Utils.formatPrice(Utils.priceWithTaxes(quota), true);
        } else if (minimumConsumption > 0) {
            txtQuotaTitle.setText(txtQuotaTitle.getContext().getString(R.string.general_minimum_consumption).toUpperCase());
            formatQuota = Utils.formatPrice(Utils.priceWithTaxes(minimumConsumption), true);
        } else {
            formatQuota = txtQuotaTitle.getContext().getString(R.string.general_without_quota);
        }
        txtQuotaOrMinimumConsumptionValue.setText(formatQuota);
    }

    private void setSuitableTextColorForCarrierRatings(Carrier carrier) {
        srbQuestions.setFillColor(carrier.getForeColor());
        srbQuestions.setBorderColor(carrier.getForeColor());
    }

    /**
     * Fills the three-argument format string with the fiber or ADSL label, the speed converted
     * from MB (empty when the speed is not positive) and " + " plus the TV label when TV is
     * included. A null Adsl gives an empty string.
     */
    private String getHomeInternetValue(Adsl adsl) {
        String homeInternetValue = "";
        if (adsl != null) {
            Context context = txtHomeInternet.getContext();
            String fiberOrAdslValue = adsl.isFiber() ? context.getString(R.string.general_fiber) : context.getString(R.string.general_adsl);
            String homeInternetSpeedValue = adsl.getSpeed() > 0 ? Utils.convertDataUnitsFromMB(adsl.getSpeed(), true) : "";
            String homeTvValue = adsl.isTvIncluded() ? " + " + context.getString(R.string.general_tv) : "";
            homeInternetValue = String.format(context.getString(R.string.general_home_internet_extras), fiberOrAdslValue, homeInternetSpeedValue, homeTvValue);
        }
        return homeInternetValue;
    }

    /**
     * The upper-cased name is shown first as a fallback. The image replaces it only when Picasso
     * reports success, and an empty URL leaves the name in place.
     */
    private void loadImageCarrier(final ImageView imageView, final TextView tvCarrierName, final String carrierName, String imageUrl) {

        tvCarrierName.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        tvCarrierName.setText(carrierName.toUpperCase());

        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(imageView.getContext()).
                    load(imageUrl).
                    placeholder(
                            ContextCompat.getDrawable(imageView.getContext(), R.drawable.progress_bar_custom_rotate_indeterminate)
                    ).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    tvCarrierName.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    tvCarrierName.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            });
        }
    }

    private boolean isHomeInternetAvailable(Adsl adsl) {
        return adsl != null && adsl.getId() != 0;
    }

    public void putPlanType(int stringResourceByType) {
        txtTypePlan.setText(stringResourceByType);
    }

    public void hideIWantItButton() {
        line.setVisibility(View.GONE);
        btnIWantIt.setVisibility(View.GONE);
    }

    public void showIWantItButton() {
        line.setVisibility(View.VISIBLE);
        btnIWantIt.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Created once and reused; show is skipped if the dialog is already visible, and cancelable is
     * set again on each call.
     */
    public void showProgressDialog(PlanDetailActivity planDetailActivity) {
        if (progressDialog == null) {
            progressDialog = Utils.getProgressDialog(planDetailActivity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setCancelable(true);
    }

    public void hideAdditionalInfo() {
        txtAdditionalInfo.setVisibility(View.GONE);
    }

    public void showAdditionalInfo() {
        txtAdditionalInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a non-null string, since it is upper-cased directly; the presenter calls it only for
     * non-empty text.
     */
    public void setAdditionalInfo(String additionalInfo) {
        txtAdditionalInfo.setText(additionalInfo.toUpperCase());
    }

    public void hideDataHeaderTextView() {
        txtDataHeader.setVisibility(View.GONE);
    }

    public interface OnCarrierViewActions {
        void onClickIWantItButton(BasePlan selectedPlan);

        void onClickShowCarrierRatings();

        void onClickShowHelp();
    }

    /**
     * Inserted at index 0 only when it has no parent, so repeated calls do not add it twice. The
     * star bar is hidden in either case.
     */
    public void showRateYourCarrierLayout() {
        if (!isViewAddedToLayout(rateYourCarrierView)) {
            layPlanData.addView(rateYourCarrierView, 0);
        }
        srbQuestions.setVisibility(View.GONE);
    }

    /**
     * A null rating is still stored, which disables the header dialog, but it leaves the views
     * unchanged.
     */
    public void showCarrierRatings(CarrierRating carrierRating) {
        this.carrierRating = carrierRating;
        if (carrierRating != null) {
            if (isViewAddedToLayout(rateYourCarrierView)) {
                layPlanData.removeView(rateYourCarrierView);
            }
            showViewWithFading(srbQuestions);
            double carrierRatingAverage = carrierRating.getAverageRating();
            srbQuestions.setRating((float) carrierRatingAverage);
        }
    }

    /**
     * Does nothing until a rating has been stored. The adapter receives both the question list and
     * the rating.
     */
    private void showRatingDialog() {
        if (carrierRating != null) {
            Context context = srbQuestions.getContext();
            new MaterialDialog.Builder(context)
                    .adapter(new RatingQuestionsAdapter(carrierRating.getRatingQuestions(), carrierRating), null)
                    .positiveText(R.string.general_accept)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Alpha is reset to 0 only for a view that is not yet visible, so a view that is already
     * visible just animates toward full alpha.
     */
    private void showViewWithFading(View viewToBeShown) {
        if (viewToBeShown.getVisibility() != View.VISIBLE) {
            viewToBeShown.setAlpha(0.0f);
            viewToBeShown.setVisibility(View.VISIBLE);
        }
        viewToBeShown.animate().alpha(1.0f);
    }

    /**
     * Any parent counts, not only layPlanData.
     */
    private boolean isViewAddedToLayout(View view) {
        return view.getParent() != null;
    }

}
