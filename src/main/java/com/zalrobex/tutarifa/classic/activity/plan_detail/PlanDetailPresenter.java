package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Lead;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.LoadPlanLimits;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.CheckIfUserHasRated;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierRatings;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierRatingsConfigParams;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.CarrierRating;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class PlanDetailPresenter implements PlanDetailView.OnCarrierViewActions {

    /**
     * Sent as the "FROM" extra whenever IWantItActivity is started from this presenter.
     */
    public static final String FROM_COMPARISON = "COMPARISON";

    private BasePlan selectedPlan;
    /**
     * Held weakly so the presenter does not keep the activity alive; each use dereferences it with
     * get() at the moment of use.
     */
    private WeakReference<PlanDetailActivity> weakActivity;
    private PlanDetailView planDetailView;
    private final TrackerManager trackerManager;
    private final CheckIfUserHasRated checkIfUserHasRatedUseCase;
    private final GetCarrierRatings getCarrierRatingsUseCase;
    private final GetCarrierRatingsConfigParams getCarrierRatingsConfigParamsUseCase;

    public PlanDetailPresenter(TrackerManager trackerManager, PlanDetailActivity activity, View antennaView, BasePlan selectedPlan,
                               GetCarrierRatingsConfigParams getCarrierRatingsConfigParamsUseCase,
                               CheckIfUserHasRated checkIfUserHasRatedUseCase, GetCarrierRatings getCarrierRatingsUseCase) {
        weakActivity = new WeakReference<>(activity);
        this.selectedPlan = selectedPlan;
        this.getCarrierRatingsConfigParamsUseCase = getCarrierRatingsConfigParamsUseCase;
        // The view must exist before initializeLimits runs, because that method calls
        // planDetailView to hide the data header, set the additional info and set the plan type.
        planDetailView = new PlanDetailView(this, antennaView, selectedPlan);
        this.trackerManager = trackerManager;
        this.checkIfUserHasRatedUseCase = checkIfUserHasRatedUseCase;
        this.getCarrierRatingsUseCase = getCarrierRatingsUseCase;
        initializeLimits(antennaView);
    }

    @Override
    public void onClickShowHelp() {
        Timber.d("onClickShowHelp");
        // Opens the help screen with a fixed option_image of 0 and the plan detail info string,
        // then applies the right-side transition after starting it.
        Intent intent = new Intent(weakActivity.get(), ShowInfoHelpActivity.class);
        intent.putExtra("option_image", 0);
        intent.putExtra("text_share", weakActivity.get().getResources().getString(R.string.plan_detail_info));
        weakActivity.get().startActivity(intent);
        Animations.activityTransitionRightInRightOut(weakActivity.get());
    }

    @Override
    public void onClickShowCarrierRatings() {
        trackEvent("show_carrier_ratings");
    }

    @Override
    public void onClickIWantItButton(final BasePlan plan) {
        // The dialog is shown first; loadPlanLeadInfo hides it again after whichever route it
        // takes.
        planDetailView.showProgressDialog(weakActivity.get());

        Timber.d("I Want It contractibleType");
        trackItemEvent(String.valueOf(plan.getId()), "i_want_it_plan", plan.getName());
        final WeplanAccount current = WeplanAccount.getCurrent();
        // The Mixpanel event needs a current account, while the item event above is sent whether
        // or not one exists.
        if (current != null) {
            AnalyticUtils.trackEventInMixpanel(new MixpanelTrack.Builder()
                    .event(MixpanelTrack.Events.I_WANT_IT)
                    .addImei()
                    .addCurrentWeplanGender()
                    .addCurrentWeplanBirthday()
                    .addCurrentCarrier()
                    .addCurrentPlan()
                    .addCurrentWeplanEmail()
                    .carrierWish(plan.getCarrier().getName())
                    .planWishId(plan.getId())
                    .planWishName(plan.getName())
                    .addCurrentCountry()
                    .build());
        }

        loadPlanLeadInfo(plan);
    }

    /**
     * Users who have already rated see the carrier's average rating; anyone else is shown the
     * prompt to rate the carrier.
     */
    private void onCheckIfUserHasRated(boolean hasUserRated) {
        if (hasUserRated) {
            getCarrierRatingsUseCase.getCarrierRatings(selectedPlan.getCarrier(), new GetCarrierRatingsCallBack());
        } else {
            planDetailView.showRateYourCarrierLayout();
        }
    }

    /**
     * When ratings are disabled nothing is changed, so the view keeps neither the prompt nor the
     * stars.
     */
    private void onCarrierRatingsEnabled(boolean areCarrierRatingsEnabled) {
        if (areCarrierRatingsEnabled) {
            checkIfUserHasRatedUseCase.hasUserRated(WeplanAccount.getCurrent(), new HasUserRatedCallBack());
        }
    }

    private class GetCarrierRatingsCallBack implements GetCarrierRatings.CallBacks.CarrierRatingsCallback {
        @Override
        public void carrierRatingsLoaded(CarrierRatingReadable carrierRatingReadable) {
            // A null result is passed on as null, and showCarrierRatings then leaves the views
            // unchanged.
            CarrierRating carrierRating = carrierRatingReadable != null ? new CarrierRating(carrierRatingReadable) : null;
            planDetailView.showCarrierRatings(carrierRating);
        }
    }

    private class HasUserRatedCallBack implements CheckIfUserHasRated.CallBacks.CheckIfUserHasRatedCallback {
        @Override
        public void hasUserRated(boolean hasUserRated) {
            onCheckIfUserHasRated(hasUserRated);
        }
    }

    private class CarrierRatingsEnabledCallBack implements GetCarrierRatingsConfigParams.CallBacks.CarrierRatingsConfigParamsCallback {
        @Override
        public void areCarrierRatingsEnabled(boolean areCarrierRatingsEnabled) {
            onCarrierRatingsEnabled(areCarrierRatingsEnabled);
        }
    }

    /**
     * The direct-lead check comes first, so a plan that is both a direct lead and a Spanish plan
     * creates a lead and opens the browser instead of IWantItActivity. Only a plan that is neither
     * a direct lead nor non-Spanish reaches IWantItActivity.
     */
    private void loadPlanLeadInfo(BasePlan plan) {

        if (plan.isDirectLead()) {
            createLead(WeplanAccount.getCurrent(), plan);
            startBrowserIntent(plan.getUrlLead());
        } else if (!plan.isSpanishPlan()) {
            startBrowserIntent(plan.getUrlLead());
        } else {
            startIWantItActivity(plan);
        }
        planDetailView.hideProgressDialog();
    }

    private void startIWantItActivity(BasePlan plan) {
        Intent intent = new Intent(weakActivity.get(), IWantItActivity.class);
        intent.putExtra("idPlanKey", plan.getId());
        intent.putExtra("contractibleTypeKey", plan.getContractibleType());
        intent.putExtra("idCarrierKey", plan.getCarrier().getId());
        intent.putExtra("planNameKey", plan.getName());
        intent.putExtra("FROM", FROM_COMPARISON);
        weakActivity.get().startActivity(intent);
        Animations.activityTransitionUpInUpOut(weakActivity.get());
    }

    /**
     * A null or empty URL is logged and nothing is opened.
     */
    private void startBrowserIntent(String urlLead) {
        if (TextUtils.isEmpty(urlLead)) {
            Timber.e("startBrowserIntent NO URL RECEIVED");
            return;
        }

        urlLead = (urlLead.toLowerCase().contains("http://") || urlLead.toLowerCase().contains("https://"))
                ? urlLead
                : "http://" + urlLead;

        Timber.d("startBrowserIntent %s", urlLead);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLead));
        weakActivity.get().startActivity(browserIntent);
    }

    /**
     * A lead is created only for registered users. Without a line, the country code stays "0" and
     * the phone number stays empty.
     */
    private void createLead(WeplanAccount weplanAccount, BasePlan inBasePlan) {
        Timber.d("createLead");

        if (WeplanAccount.isCurrentRegistered()) {
            String countryCode = "0";
            String phoneNumber = "";
            Line weplanAccountLine = weplanAccount.getLine();
            if (weplanAccountLine != null) {
                countryCode = weplanAccountLine.getCountryCode();
                phoneNumber = weplanAccountLine.getPhoneNumber();
            }

            // The country code string is parsed with Integer.valueOf before it is passed on; the
            // other numeric arguments are passed exactly as written.
            Lead.createLeadForRegisteredUser(weakActivity.get(),
                    inBasePlan.getId(),
                    0,
                    weplanAccount.getEmail(),
                    Integer.valueOf(countryCode),
                    13,
                    phoneNumber,
                    false);
        } else {
            Timber.w("No registered user, not create lead");
        }
    }

    /**
     * Delivered through the bus only while registered, so errors that arrive after onPause do not
     * reach this method.
     */
    public void onEventMainThread(OnReceiveErrorFromSC onReceiveErrorFromSC) {
        Timber.w("onReceiveErrorFromSC");
        planDetailView.hideProgressDialog();
    }

    /**
     * The ratings chain starts only when the active plan is known, but button visibility is
     * recomputed on every resume.
     */
    public void onResume() {
        if (hasKnownPlanSet()) {
            getCarrierRatingsConfigParamsUseCase.areCarrierRatingsEnabled(new CarrierRatingsEnabledCallBack());
        }
        hideOrShowWantItButton();
        BusProvider.getInstance().register(this);
    }

    /**
     * Returns false when there is no current relation or no active plan, or when that plan is
     * marked unknown.
     */
    private boolean hasKnownPlanSet() {
        RelationLinePlan current = RelationLinePlan.getCurrent();
        return current != null && current.getActivePlan() != null
                && !current.getActivePlan().isUnknownPlan();
    }

    public void onPause() {
        BusProvider.getInstance().unregister(this);
    }

    public void onCreate() {
        trackScreen();
    }

    public void onFinish() {
        weakActivity.get().finish();
    }

    /**
     * The button is shown only when both the carrier and the plan have a non-zero contractible
     * type. For example, carrier 2 with plan 0 hides the button and its line view.
     */
    private void hideOrShowWantItButton() {
        Carrier carrier = selectedPlan.getCarrier();

        Timber.d("hideOrShowWantItButton: carrier contract type %s", carrier.getContractibleType());
        Timber.d("hideOrShowWantItButton: plan contract type %s", selectedPlan.getContractibleType());
        if (carrier.getContractibleType() != 0
                && selectedPlan.getContractibleType() != 0) {
            planDetailView.showIWantItButton();
        } else {
            planDetailView.hideIWantItButton();
        }
    }

    /**
     * Calls, call prices and SMS rows are always loaded with the codes and container ids given
     * here. Data rows are loaded only when the plan has data limits; otherwise the data header is
     * hidden.
     */
    private void initializeLimits(View antennaView) {
        LoadPlanLimits loadPlanLimits;

        loadPlanLimits = new LoadPlanLimits(antennaView, selectedPlan);

        loadPlanLimits.loadLimitsOrPrices(1, R.id.lrl_limit_prices);
        loadPlanLimits.loadLimitsOrPrices(4, R.id.lrl_limit_prices);
        loadPlanLimits.loadLimitsOrPrices(2, R.id.lrl_limit_sms);
        loadPlanLimits.loadLimitsOrPrices(5, R.id.lrl_limit_sms);
        loadPlanLimits.loadBalls();

        if (BaseLimit.hasDataLimits(selectedPlan)) {
            loadPlanLimits.loadLimitsOrPrices(3, R.id.lrl_limit_data);
            loadPlanLimits.loadLimitsOrPrices(6, R.id.lrl_limit_data);
        } else {
            planDetailView.hideDataHeaderTextView();
        }

        loadPlanAdditionalInfo();

        planDetailView.putPlanType(selectedPlan.getStringResourceByType());
    }

    /**
     * The text is shown only when it is non-empty; otherwise the view is hidden.
     */
    private void loadPlanAdditionalInfo() {
        if (selectedPlan != null && !TextUtils.isEmpty(selectedPlan.getAdditionalInfo())) {
            planDetailView.setAdditionalInfo(selectedPlan.getAdditionalInfo());
            planDetailView.showAdditionalInfo();
        } else {
            planDetailView.hideAdditionalInfo();
        }
    }

    public void onShare() {
        weakActivity.get().shareButtonEvent();
    }

    /**
     * All events go under the "comparison" category.
     */
    private void trackEvent(String action) {
        trackerManager.sendEvent("comparison", action);
    }

    public void trackScreen() {
        trackerManager.sendScreen("comparison", "s_plan_detail");
    }

    private void trackItemEvent(String idItem, String item, String nameItem) {
        trackerManager.sendItemEvent(idItem, item, nameItem);
    }
}
