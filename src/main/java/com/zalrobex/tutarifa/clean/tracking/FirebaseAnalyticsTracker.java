/*
 * Sends tracking calls to Firebase Analytics. Each Trackeable method is mapped to a Firebase event
 * name and a Bundle of parameters, and each send is logged with Timber at debug level. At
 * construction it sets user properties for the current account, device identity and line plan ids.
 * Any of these with no current record is skipped. Each send method does nothing when the Firebase
 * instance is null.
 */
package com.zalrobex.tutarifa.clean.tracking;

import android.content.Context;
import android.os.Bundle;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.SingletonComparisonService;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class FirebaseAnalyticsTracker implements Trackeable {

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsTracker(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The properties are read only once, here. Later changes to the current account, device or
        // plan are not picked up by this instance.
        setUserProperties();
    }

    private void setRelationLinePlanIdUserProperty() {
        RelationLinePlan currentRlp = RelationLinePlan.getCurrent();
        if (currentRlp != null) {
            // Firebase user properties are strings, so the id is converted with String.valueOf.
            firebaseAnalytics.setUserProperty("rlp_id", String.valueOf(currentRlp.getId()));
        }
    }

    private void setRelationWeplanDeviceIdentityIdUserProperty() {
        RelationWeplanDeviceIdentity currentRwd = RelationWeplanDeviceIdentity.getCurrent();
        if (currentRwd != null) {
            firebaseAnalytics.setUserProperty("rwd_id", String.valueOf(currentRwd.getId()));
        }
    }

    /**
     * Each property is set independently, so a missing account does not stop the device or plan
     * ids from being set.
     */
    private void setUserProperties() {
        setWeplanAccountIdUserProperty();
        setRelationWeplanDeviceIdentityIdUserProperty();
        setRelationLinePlanIdUserProperty();
    }

    private void setWeplanAccountIdUserProperty() {
        WeplanAccount currentWa = WeplanAccount.getCurrent();
        if (currentWa != null) {
            firebaseAnalytics.setUserProperty("weplan_account_id", String.valueOf(currentWa.getId()));
        }
    }

    @Override
    public void sendComparisonFilterEvent(String event, SingletonComparisonService comparisonService) {

        if (firebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            // The filter minimums are sent as strings, and plan_type is derived from isPrepaid.
            bundle.putString("mb", comparisonService.getMinUserData());
            bundle.putString("minutes", comparisonService.getMinUserMinutes());
            String planType = comparisonService.isPrepaid() ? "prepaid" : "postpaid";
            bundle.putString("plan_type", planType);
            // The caller's event string is used unchanged as the Firebase event name.
            firebaseAnalytics.logEvent(event, bundle);

            Timber.d("ANALYTICS: FIREBASE - sendComparisonFilterEvent - FILTER_MB: %s FILTER_MINUTES: %s FILTER_PLAN_TYPE: %s EVENT: %s", comparisonService.getMinUserData(), comparisonService.getMinUserMinutes(), planType, event);
        }

    }

    @Override
    public void sendEvent(Event event) {

        if (firebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            // The event's category goes under the "screen" key.
            bundle.putString("screen", event.getCategory());
            bundle.putString("action", event.getAction());
            Double value = event.getValue();

            // The value key is added only when a value exists, so an event without one has no
            // "value" parameter.
            if (value != null) {
                bundle.putDouble("value", value);
            }

            // The event name is the label returned by Event.toString.
            firebaseAnalytics.logEvent(event.toString(), bundle);

            Timber.d("ANALYTICS: FIREBASE - sendEvent - SCREEN: %s ACTION: %s EVENT: %s", event.getCategory(), event.getAction(), event.toString());
        }
    }

    @Override
    public void sendItemEvent(Item item) {
        if (firebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            bundle.putString("item_id", item.getId());
            bundle.putString("item_category", item.getCategory());
            bundle.putString("item_name", item.getName());
            // Item views use the fixed event name view_item, with the item's id, category and
            // name.
            firebaseAnalytics.logEvent("view_item", bundle);

            Timber.d("ANALYTICS: FIREBASE - sendItemEvent - ITEM_ID: %s ITEM_CATEGORY: %s ITEM_NAME: %s EVENT: view_item", item.getId(), item.getCategory(), item.getName());
        }
    }

    @Override
    public void sendScreen(String screenClass, String screenName) {

        if (firebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            // The screen class goes under content_type and the screen name under item_id, in a
            // select_content event.
            bundle.putString("content_type", screenClass);
            bundle.putString("item_id", screenName);
            firebaseAnalytics.logEvent("select_content", bundle);

            Timber.d("ANALYTICS: FIREBASE - sendScreen - CONTENT_TYPE: %s ITEM_ID: %s EVENT: select_content", screenClass, screenName);
        }
    }

    @Override
    public void sendShareEvent(String itemId, String method) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();

            // The itemId argument is stored under content_type, alongside the share method.
            bundle.putString("content_type", itemId);
            bundle.putString("method", method);
            firebaseAnalytics.logEvent("share", bundle);

            Timber.d("ANALYTICS: FIREBASE - sendShareEvent - CONTENT_TYPE: %s METHOD: %s EVENT: share", itemId, method);
        }
    }

    @Override
    public void sendSignUpEvent(String method) {
        if (firebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            bundle.putString("sign_up_method", method);
            // Sign-ups are logged as sign_up, with the method under sign_up_method.
            firebaseAnalytics.logEvent("sign_up", bundle);

            Timber.d("ANALYTICS: FIREBASE - sendSignUpEvent - SIGN_UP_METHOD: %s EVENT: sign_up", method);
        }
    }
}
