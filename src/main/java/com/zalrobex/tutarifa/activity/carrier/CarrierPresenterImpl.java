package com.zalrobex.tutarifa.activity.carrier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Lead;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.LoadPlanLimits;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class CarrierPresenterImpl implements CarrierPresenter, CarrierView.onCarrierViewActions {

    private Activity activity;
    private CarrierView carrierView;
    /**
     * Plan shown on this screen. The click callback receives its own plan argument, and that
     * argument is the one used for lead handling.
     */
    private Plan plan;

    public CarrierPresenterImpl(Activity activity, Plan plan) {

        this.activity = activity;
        this.plan = plan;
        // The view gets the application context, which it uses for strings and resources.
        this.carrierView = new CarrierView(this, activity.getApplicationContext());
    }

    @Override
    public void initFragmentView(View rootView) {

        carrierView.initFragmentView(plan,rootView);

        final LoadPlanLimits loadPlanLimits = new LoadPlanLimits(rootView, plan);
        // Each container is filled by two loadLimitsOrPrices calls with different type codes. The
        // codes are passed through to LoadPlanLimits unchanged.
        loadPlanLimits.loadLimitsOrPrices(1, R.id.lrl_limit_prices);
        loadPlanLimits.loadLimitsOrPrices(4, R.id.lrl_limit_prices);
        loadPlanLimits.loadLimitsOrPrices(2, R.id.lrl_limit_sms);
        loadPlanLimits.loadLimitsOrPrices(5, R.id.lrl_limit_sms);
        loadPlanLimits.loadBalls();

        // Data rows are loaded only when the plan has data limits; otherwise the data section's
        // header text is hidden so no empty heading is left.
        if (Limit.hasDataLimits(plan)) {
            loadPlanLimits.loadLimitsOrPrices(3, R.id.lrl_limit_data);
            loadPlanLimits.loadLimitsOrPrices(6, R.id.lrl_limit_data);
        } else {
            carrierView.hideDataHeaderTextView();
        }


        loadPlanAdditionalInfo();

        carrierView.putPlanType(plan.getStringResourceByType());
    }

    @Override
    public void onResume() {
        // This must run before hideOrShowWantItButton, because it binds the button and divider
        // that the button logic changes visibility on.
        carrierView.initActivityView(plan,activity.findViewById(R.id.rly_root_activity_carrier));
        hideOrShowWantItButton();

        // Registering on each resume and unregistering in onPause keeps the bus subscription
        // limited to the time the screen is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The button is hidden when either the carrier or the plan has contractible type 0, and shown
     * otherwise. Example: carrier type 1 with plan type 0 hides it, while 1 and 2 show it.
     */
    private void hideOrShowWantItButton() {
        Carrier carrier = plan.getCarrier();

        Timber.d("hideOrShowWantItButton: carrier contract type %s", carrier.getContractibleType());
        Timber.d("hideOrShowWantItButton: plan contract type %s", plan.getContractibleType());

        boolean carrierIsNotContractible = carrier.getContractibleType() == 0;
        boolean planIsNotContractible = plan.getContractibleType() == 0;

        if (carrierIsNotContractible || planIsNotContractible) {
            carrierView.hideIWantItButton();
        } else {
            carrierView.showIWantItButton();
        }
    }

    private void startIWantItActivity(Plan plan) {
        Intent i = new Intent(activity, IWantItActivity.class);
        // The target activity reads these string keys as extras; renaming one here breaks that
        // lookup.
        i.putExtra("idPlanKey", plan.getId());
        i.putExtra("contractibleTypeKey", plan.getContractibleType());
        i.putExtra("idCarrierKey", plan.getCarrier().getId());
        i.putExtra("planNameKey", plan.getName());
        activity.startActivity(i);
        Animations.activityTransitionUpInUpOut(activity);
    }

    @Override
    public void onClickIWantItButton(Plan plan) {
        Timber.d("I Want It contractibleType");

        AnalyticUtils.trackEventInGoogleAnalytics(
                "DetalleDeTarifa",
                "Click",
                "Boton_DetalleDeTarifa_LaQuiero");
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            MixpanelTrack eventIWantIt = new MixpanelTrack.Builder().event(MixpanelTrack.Events.I_WANT_IT)
                    .addImei()
                    .addCurrentWeplanGender()
                    .addCurrentWeplanBirthday()
                    .addCurrentCarrier()
                    .addCurrentPlan()
                    .addCurrentWeplanEmail()
                    .planWish(plan.getName())
                    .addCurrentCountry()
                    .build();
            AnalyticUtils.trackEventInMixpanel(eventIWantIt);
        }

        loadPlanLeadInfo(plan);
    }

    @Override
    public void onClickShowHelp() {
        Timber.d("onClickShowHelp");

        Intent i = new Intent(activity, ShowInfoHelpActivity.class);
        i.putExtra(ShowInfoHelpActivity.OPTION_SELECT, ShowInfoHelpActivity.INFO);
        i.putExtra(ShowInfoHelpActivity.TEXT_SHARE, activity.getResources().getString(R.string.plan_detail_info));
        activity.startActivity(i);
        Animations.activityTransitionRightInRightOut(activity);

    }

    /**
     * Depending on the plan, this method does one of these three actions:
     * <p/>
     * A) If the plan is a direct lead, create the lead and start a browser intent using 'urlLead'.
     * <p/>
     * B) If the plan is NOT a Spanish plan, start a browser intent to the 'urlLead'.
     * <p/>
     * C) Else, start the {@link IWantItActivity}.
     */
    private void loadPlanLeadInfo(Plan plan) {

        if (plan.isDirectLead()) {
            createLead(WeplanAccount.getCurrent(), plan);
            startBrowserIntent(plan.getUrlLead());
        } else if (!plan.isSpanishPlan()) {
            startBrowserIntent(plan.getUrlLead());
        } else {
            startIWantItActivity(plan);
        }

        // Each of the three branches ends here, so any progress dialog is closed whichever path
        // was taken.
        carrierView.hideProgressDialog();
    }

    private void loadPlanAdditionalInfo() {
        // A plan that is null or has empty extra info hides the text view instead of showing a
        // blank line.
        if (plan != null && !TextUtils.isEmpty(plan.getAdditionalInfo())) {
            carrierView.setAdditionalInfo(plan.getAdditionalInfo());
            carrierView.showAdditionalInfo();
        } else {
            carrierView.hideAdditionalInfo();
        }
    }

    @Subscribe
    public void onReceiveErrorFromSC(OnReceiveErrorFromSC onReceiveErrorFromSC) {
        Timber.w("onReceiveErrorFromSC");
        // Just hide progress
        carrierView.hideProgressDialog();
    }

    /**
     * A null or empty URL only logs an error and no activity is started, so the click appears to
     * do nothing.
     */
    private void startBrowserIntent(String url) {

        if (TextUtils.isEmpty(url)) {
            Timber.e("startBrowserIntent NO URL RECEIVED");
        } else {
            Timber.d("startBrowserIntent %s", url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(browserIntent);
        }
    }

    /**
     * A lead is created only for a registered account, with fixed values: contact time frame 0,
     * not for another number, and the constant 4. Integer.valueOf throws NumberFormatException if
     * the line's country code is not numeric. An unregistered or null account only logs, and the
     * caller still opens the browser.
     */
    private void createLead(WeplanAccount account, Plan plan) {

        Timber.d("createLead");
        int contactTimeFrame = 0;
        boolean isForOtherNumber = false;
        if (account != null && account.isRegistered()) {
            Lead.createLeadForRegisteredUser(this.activity,
                    plan.getId(),
                    contactTimeFrame,
                    account.getEmail(),
                    Integer.valueOf(account.getLine().getCountryCode()),
                    4,
                    account.getLine().getPhoneNumber(),
                    isForOtherNumber);
        } else {
            Timber.w("No registered user, not create lead");
        }
    }
}
