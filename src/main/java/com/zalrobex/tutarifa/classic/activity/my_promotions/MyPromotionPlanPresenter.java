package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.activity.plan_detail.IWantItActivity;
import com.zalrobex.tutarifa.classic.models.Lead;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class MyPromotionPlanPresenter implements MyPromotionPlanView.OnMyPromotionPlanViewActions {
    private final TrackerManager trackerManager;

    private final WeakReference<MyPromotionPlanActivity> weakReferenceActivity;

    private Promotion promotion;
    private MyPromotionPlanView myPromotionPlanView;

    public static final String MY_PROMOTIONS = "MY_PROMOTIONS";


    public MyPromotionPlanPresenter(TrackerManager trackerManager, MyPromotionPlanActivity myPromotionPlanActivity) {
        this.trackerManager = trackerManager;
        this.weakReferenceActivity = new WeakReference<>(myPromotionPlanActivity);
        // Runs during construction, so a missing promotion aborts creating the presenter by
        // throwing.
        getPromotionFromBundle(myPromotionPlanActivity.getIntent().getExtras());
    }


    public static final String PROMOTION_ID_KEY = "promotionIdKey";
    public static final String FROM_NOTIFICATION_KEY = "isFromNotification";

    private void getPromotionFromBundle(Bundle extras) {
        boolean isFromNotification = false;
        if (extras != null) {
            // getInt returns 0 when the key is absent, so a bundle without an id still goes
            // through the lookup.
            int promotionId = extras.getInt(PROMOTION_ID_KEY);
            Timber.d("receives a promotion id %s", promotionId);
            promotion = Promotion.getById(promotionId);
            isFromNotification = extras.getBoolean(FROM_NOTIFICATION_KEY, false);
            Timber.d("Comes from Notification? %s", isFromNotification);
        }

        // Also reached when extras is null, since promotion is never assigned in that case.
        if (promotion == null) {
            Timber.w("NOT RECEIVE A VALID PROMOTION Close this activity");
            throw new ExceptionInInitializerError();
        }

        if (isFromNotification) {
            trackPromotionClickedFromNotification(promotion);
            // Removing the extra means a later read of the same intent reports false, so the
            // notification click is tracked only once.
            weakReferenceActivity.get().getIntent().removeExtra(FROM_NOTIFICATION_KEY);
        }


    }

    @Override
    public void onIWantItPressed(Promotion promotion) {
        Timber.d("onIWantItPressed");
        trackItemEvent(String.valueOf(promotion.getId()), "i_want_it_carrier", promotion.getTitle());
        loadPlanLeadInfo(promotion.getPlan());
    }


    private void createLead(WeplanAccount account, Plan plan) {
        Timber.d("createLead");
        Line line;
        if (account != null && account.isRegistered()) {
            line = account.getLine();

            // Fallbacks used when the account has no line: country code "0" parses to 0 and the
            // phone number is empty.
            String countryCode = "0";
            String phoneNumber = "";

            if (line != null) {
                countryCode = line.getCountryCode();
                phoneNumber = line.getPhoneNumber();
            }

            // Integer.valueOf throws NumberFormatException if the line's country code is not a
            // plain integer string.
            Lead.createLeadForRegisteredUser(weakReferenceActivity.get(), plan.getId(), 0, account.getEmail(), Integer.valueOf(countryCode), 4, phoneNumber, false);
        } else {
            Timber.w("No registered user, not create lead");
        }

    }

    /**
     * Reviews the promotion plan for set the correct action to be performed
     */
    private void loadPlanLeadInfo(Plan plan) {
        // The checks run in order, so a direct-lead plan opens the browser even if it is a Spanish
        // plan. Only non-direct Spanish plans open IWantItActivity.
        if (plan.isDirectLead()) {
            createLead(WeplanAccount.getCurrent(), plan);
            startBrowserIntent(plan.getUrlLead());
        } else if (!plan.isSpanishPlan()) {
            startBrowserIntent(plan.getUrlLead());
        } else {
            startIWantItActivity(plan);
        }
    }


    private void startBrowserIntent(String urlLead) {
        // Null or empty URLs are logged and ignored, so no browser opens.
        if (TextUtils.isEmpty(urlLead)) {
            Timber.e("startBrowserIntent NO URL RECEIVED");
            return;
        }
        Timber.d("startBrowserIntent %s", urlLead);
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLead));
        weakReferenceActivity.get().startActivity(intentBrowser);
    }

    private void startIWantItActivity(Plan plan) {
        Intent intentWantIt = new Intent(weakReferenceActivity.get(), IWantItActivity.class);

        intentWantIt.putExtra("idPlanKey", plan.getId());
        intentWantIt.putExtra("contractibleTypeKey", plan.getContractibleType());
        intentWantIt.putExtra("idCarrierKey", plan.getCarrier().getId());
        intentWantIt.putExtra("planNameKey", plan.getName());
        intentWantIt.putExtra("FROM", MY_PROMOTIONS);
        weakReferenceActivity.get().startActivity(intentWantIt);
        // Applied after startActivity so the transition covers the newly started screen.
        Animations.activityTransitionUpInUpOut(weakReferenceActivity.get());
    }

    @Override
    public void onToolbarBackPressed() {
        weakReferenceActivity.get().onBackPressed();

    }

    public void setView(View view) {
        // Returning early leaves myPromotionPlanView unset and sends no screen tracking.
        if (promotion == null) {
            Timber.w("Promotion is null");
            return;
        }
        myPromotionPlanView = new MyPromotionPlanView(view, this);
        myPromotionPlanView.showPromotion(promotion);
        trackScreen();
    }


    /**
     * Category for notification events. For example, a notification click sends "notification",
     * "click", "notif_carrier_promo".
     */
    private static final String NOTIFICATION_CATEGORY = "notification";

    // Tracking events

    private void trackNotificationEvent(String events, String label) {
        trackerManager.sendEvent(NOTIFICATION_CATEGORY, events, label);

    }

    private void trackPromotionClickedFromNotification(@NonNull Promotion promotion) {
        Timber.d("PROMOTION TRACK %s trackPromotionClickedFromNotification", promotion.getId());
        trackNotificationEvent("click", "notif_carrier_promo");
    }

    public void trackEvent(String event) {
        trackerManager.sendEvent("s_my_carrier_promotions", event);
    }


    /**
     * Used by onIWantItPressed with the promotion id as text, "i_want_it_carrier" and the
     * promotion title.
     */
    private void trackItemEvent(String idPlan, String idCategory, String planName) {
        trackerManager.sendItemEvent(idPlan, idCategory, planName);
    }

    public void trackScreen() {
        trackerManager.sendScreen("promotions", "s_my_carrier_promotions");
    }

}
