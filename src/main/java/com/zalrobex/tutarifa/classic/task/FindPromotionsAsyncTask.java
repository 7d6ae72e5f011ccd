/*
 * Checks promotions in the background against the user's current line, plan, carrier, device
 * identity and a one-month-shifted consumption summary, then posts the result on the bus and can
 * show a notification. Built with one promotion, it checks only that promotion, which the
 * constructor has already put in the posted list; built with none, it checks every active
 * promotion. A promotion matches when its offer's country matches the user and every one of its
 * rules matches, so a promotion with no rules never matches. onPostExecute always posts
 * OnPromotionsReceiver, and shows the notification set through showNotification only when
 * something matched.
 */
package com.zalrobex.tutarifa.classic.task;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationPromotionRule;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.notifications.NotificationRequestCreator;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnPromotionsReceiver;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.base.AbstractInterval;

import timber.log.Timber;

public class FindPromotionsAsyncTask extends AsyncTask<Void, Void, Boolean> {


    private Promotion promotion;
    /**
     * Holds the promotions that will be posted; in single-promotion mode the constructor's
     * promotion is always first, even if it later fails to match.
     */
    private LinkedList<Promotion> promotions = new LinkedList<>();

    private NotificationRequestCreator notificationRequestCreator = null;

    public FindPromotionsAsyncTask() {
    }

    public FindPromotionsAsyncTask(Promotion promotion) {
        this.promotion = promotion;
        this.promotions.add(promotion);
    }

    /**
     * Compares the promotion country's id with the country of the active plan's carrier first,
     * then falls back to a case-insensitive ISO comparison with the device identity's country, so
     * "ES" matches "es". A null anywhere in either chain is caught and counts as no match for that
     * check.
     */
    private boolean isPromotionCountryMatchWithUser(Country promotionCountry) {
        // TODO documentar los casos de uso de esta regla y como debe estar bien resuelto
        promotionCountry.refresh();
        boolean isPromotionCountryMatch = false;

        try {
            BasePlan activePlan = RelationLinePlan.getCurrent().getActivePlan();
            activePlan.refresh();
            Carrier carrier = activePlan.getCarrier();
            carrier.refresh();
            Country countryUser = carrier.getCountry();
            countryUser.refresh();
            if (promotionCountry.getId() == countryUser.getId()) {
                isPromotionCountryMatch = true;
            }
        } catch (NullPointerException e) {
            Timber.w("promotion country not match with user plan country");
        }



        if (!isPromotionCountryMatch) {
            try {
                RelationWeplanDeviceIdentity relationDevice = RelationWeplanDeviceIdentity.getCurrent();
                relationDevice.refresh();
                String countryIso = relationDevice.getCountryIso();
                if (promotionCountry.getIso().equalsIgnoreCase(countryIso)) {
                    isPromotionCountryMatch = true;
                }

            } catch (NullPointerException e) {
                Timber.w("promotion country not match with user plan country");

            }

        }

        return isPromotionCountryMatch;
    }

    private void trackNotificationEvent(String action, String label) {
        // Every event is sent under the "notification" category.
        new TrackerManager(AppWePlan.getInstance())
                .sendEvent("notification", action, label);
    }

    public void executeTask() {
        // Runs on the thread pool so the check does not wait behind other AsyncTasks.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only stores the creator and returns this for chaining; the notification is shown in
     * onPostExecute and only when a promotion matched.
     */
    public FindPromotionsAsyncTask showNotification(NotificationRequestCreator notificationRequestCreator) {
        this.notificationRequestCreator = notificationRequestCreator;
        return this;
    }

    /**
     * The promotion id is only logged; the tracked label is the same for every promotion.
     */
    public void trackPromotionNotificationShow(@NonNull Promotion promotion) {
        Timber.d("PROMOTION TRACK %s trackPromotionNotificationShow", promotion.getId());
        trackNotificationEvent("show", "notif_carrier_promo");
    }

    /**
     * Returns true when at least one promotion matched. Without a current line plan, or when the
     * consumption summary cannot be built, nothing is checked and false is returned.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        boolean found = false;
        boolean anyFound = false;

        List<Promotion> currentAvailablePromotions = new ArrayList<>();

        if (promotion == null) {
            currentAvailablePromotions = Promotion.getActivePromotions();
        } else {
            currentAvailablePromotions.add(promotion);
        }

        RelationLinePlan currentLine = RelationLinePlan.getCurrent();
        if (currentLine != null) {
            BasePlan basePlan = currentLine.getActivePlan();
            basePlan.refresh();
            Carrier carrier = basePlan.getCarrier();
            carrier.refresh();
            RelationWeplanDeviceIdentity relationDevice = RelationWeplanDeviceIdentity.getCurrent();

            // A missing device identity is reported to Crashlytics with the line's creation time,
            // and the task returns false before any promotion is checked.
            if(relationDevice == null) {
                Exception e = new Exception("FindPromotionsAsyncTask exception");
                FirebaseCrashlytics.getInstance().setCustomKey(
                        "Info::RelationLinePlan::Creation Datetime",
                        new DateTime(currentLine.getCreationDatetime()).toString()
                );
                FirebaseCrashlytics.getInstance().recordException(e);

                return found;
            }

            relationDevice.refresh();
            DeviceIdentity deviceIdentityUser = relationDevice.getDeviceIdentity();

            AbstractInterval abstractIntervalCurrentBillingPeriod = currentLine.getBillingPeriod();
            // Creating Fake Billing by subtracting 1 month to every date.
            Interval intervalConsumptionUser = new Interval(abstractIntervalCurrentBillingPeriod.getStart().minusMonths(1), abstractIntervalCurrentBillingPeriod.getEnd().minusMonths(1));

            // If building the summary throws NullPointerException, it stays null and no promotion
            // is checked.
            ConsumptionSummary consumptionSummaryUser = null;
            try{
                consumptionSummaryUser = new ConsumptionSummary.Builder(currentLine, intervalConsumptionUser).build();
            }catch (NullPointerException e){
                Timber.e(e, "doInBackground: NullPointerException");
            }

            if (consumptionSummaryUser != null) {
                for (Promotion currentPromotion : currentAvailablePromotions) {
                    // Reset for each promotion, so an earlier match does not carry over; the rule
                    // loop stops at the first rule that fails.
                    found = false;
                    Offer offer = currentPromotion.getOffer();
                    offer.refresh();
                    if (!isPromotionCountryMatchWithUser(offer.getCountry())) {
                        continue;
                    }

                    Iterable<RelationPromotionRule> rulesPromotion = RelationPromotionRule.getAllByPromotion(currentPromotion);
                    for (RelationPromotionRule rulePromotion : rulesPromotion) {
                        found = rulePromotion.isMatchedWith(consumptionSummaryUser, carrier, basePlan, deviceIdentityUser);
                        if (!found) {
                            break;
                        }
                    }
                    if (found) {
                        anyFound = true;
                        // The reference check keeps the constructor's promotion from being added a
                        // second time, since the constructor already added it.
                        if (currentPromotion != promotion) {
                            this.promotions.add(currentPromotion);
                        }
                    }
                }
            }
        }
        return anyFound;
    }

    @Override
    protected void onPostExecute(Boolean res) {
        super.onPostExecute(res);

        // Posted even when nothing matched, so listeners always receive the list, which may be
        // empty or hold only the promotion that was passed in.
        BusProvider.getInstance().post(new OnPromotionsReceiver(this.promotions));


        if (res) {
            if (notificationRequestCreator != null) {
                notificationRequestCreator.show();
                // The first entry is the constructor's promotion in single-promotion mode,
                // otherwise the first active promotion that matched.
                this.trackPromotionNotificationShow(this.promotions.getFirst());
            }
        }
    }

}
