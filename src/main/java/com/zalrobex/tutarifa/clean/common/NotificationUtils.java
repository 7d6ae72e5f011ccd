/*
 * Builds and posts notifications through NotificationCenter: a first-use reminder that opens
 * SplashActivity, one that opens a screen named in a data bundle, and one that opens a URL.
 * getScreenIntent maps the bundle's screen name to an activity class and to fragment extras for
 * that activity. showFirstUseNotification also records a tracking event. Each kind of notification
 * uses its own fixed id.
 */
package com.zalrobex.tutarifa.clean.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity;
import com.zalrobex.tutarifa.classic.activity.alert.AlertActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.MyPromotionsActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity;
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity;
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsDataActivity;

public class NotificationUtils {

    /**
     * Extra key and value put on the first-use intent so the launched screen can tell where it was
     * opened from.
     */
    public static final String NOTIFICATION_FROM = "INTENT_FROM";
    public static final int FROM_APP_AWAKENS_NOTIFICATION = 777;

    /**
     * Unknown screen names fall back to WeplanActivity, as do the four listed names, which only
     * getExtrasByScreen tells apart. A null screen throws NullPointerException from the string
     * switch.
     */
    private static Class getClassByScreen(String screen) {
        Class classToOpen;

        switch (screen) {
            case "carrier_rating":
                classToOpen = CarrierRatingActivity.class;
                break;
            case "my_plan":
                classToOpen = MyPlanActivity.class;
                break;
            case "plan_assistant":
                classToOpen = PlanSetupAssistantActivity.class;
                break;
            case "my_alerts":
                classToOpen = AlertActivity.class;
                break;
            case "my_promotions":
                classToOpen = MyPromotionsActivity.class;
                break;
            case "data_statistics":
                classToOpen = StatisticsDataActivity.class;
                break;
            case "plan_detail":
            case "my_comparison":
            case "my_consumption":
            case "my_coverage":
            default:
                classToOpen = WeplanActivity.class;
        }

        return classToOpen;
    }

    /**
     * Only three names add extras: plan_detail and my_comparison select the comparison fragment,
     * and plan_detail also adds planId; my_coverage selects the coverage fragment. Any other name
     * gives an empty bundle.
     */
    private static Bundle getExtrasByScreen(String screen, int planId) {
        Bundle selectedBundle = new Bundle();

        switch (screen) {
            case "plan_detail":
                selectedBundle.putString("fragment", "WeplanMaterialComparisonFragment");
                selectedBundle.putInt("plan_id", planId);
                break;
            case "my_comparison":
                selectedBundle.putString("fragment", "WeplanMaterialComparisonFragment");
                break;
            case "my_coverage":
                selectedBundle.putString("fragment", "MyCoverageFragment");
        }
        return selectedBundle;
    }

    /**
     * Built from the application instance's base context, not from the caller's context.
     */
    private static Intent getFirstUseNotificationIntent() {
        Intent intent = new Intent(AppWePlan.getInstance().getBaseContext(), SplashActivity.class);
        intent.putExtra(NOTIFICATION_FROM, FROM_APP_AWAKENS_NOTIFICATION);
        return intent;
    }

    /**
     * Plain view intent; the system picks which app opens the URL.
     */
    private static Intent getOpenURLIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Expects screen and, optionally, plan_id as a decimal string; a plan_id that is present but
     * non-numeric or not a string makes parseInt throw. Example: screen plan_detail with plan_id
     * "42" gives WeplanActivity with fragment WeplanMaterialComparisonFragment and plan_id 42,
     * while my_consumption gives WeplanActivity with no extras.
     */
    public static Intent getScreenIntent(Context context, Bundle bundle) {
        String screen = bundle.getString("screen");
        int planId = -1;
        if (bundle.get("plan_id") != null) {
            planId = Integer.parseInt(bundle.getString("plan_id"));
        }

        Intent intent = new Intent(context, getClassByScreen(screen));
        intent.putExtras(getExtrasByScreen(screen, planId));
        // setFlags replaces any flags already set; CLEAR_TOP closes the activities above an
        // existing instance of the target instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Cancels any notification with the same id before posting it again, then logs a show event.
     */
    public static void showFirstUseNotification(Context context) {
        NotificationCenter notificationCenter = NotificationCenter.with(context);
        notificationCenter.cancel(7777);
        notificationCenter
                .title(R.string.app_name)
                .body(R.string.notification_first_use)
                .id(7777)
                .launchActivityOnClick(getFirstUseNotificationIntent())
                .show();
        trackFirstUseNotification(context);
    }

    /**
     * The click intent is built before show, so an invalid bundle throws before anything is
     * posted.
     */
    public static void showNotificationToOpenScreen(Context context, String title, String body, Bundle bundle) {
        NotificationCenter notificationCenter = NotificationCenter.with(context);
        notificationCenter
                .title(title)
                .body(body)
                .id(4108)
                .launchActivityOnClick(getScreenIntent(context, bundle))
                .show();
    }

    /**
     * Same as the screen notification, but with its own id and a view intent for the URL.
     */
    public static void showNotificationToOpenURL(Context context, String title, String body, String url) {
        NotificationCenter notificationCenter = NotificationCenter.with(context);
        notificationCenter
                .title(title)
                .body(body)
                .id(4106)
                .launchActivityOnClick(getOpenURLIntent(url))
                .show();
    }

    /**
     * Every event here uses the notification category, and a new TrackerManager is created on each
     * call.
     */
    private static void trackEvent(Context context, String action, String label) {
        TrackerManager trackerManager = new TrackerManager(context);
        trackerManager.sendEvent("notification", action, label);
    }

    private static void trackFirstUseNotification(Context context) {
        trackEvent(context, "show", "notif_app_awakens");
    }
}
