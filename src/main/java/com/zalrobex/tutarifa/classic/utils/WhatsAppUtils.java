/*
 * Turns WhatsApp's ongoing call notifications into saved VoIP consumption records. Each time the
 * notification is posted or removed, parseCallNotification works out a call state from the
 * chronometer flag and the cleared flag. It then drives getCallStateInfo: call start stamps the
 * start time and, through an SDK consumption refresh, snapshots byte counters; hangup hands a
 * captured copy of the call data to a refresh callback that prices and saves the call. Call state
 * lives in static fields shared by these steps, so it covers one call at a time. The ringing
 * notification must come before call start so the call's direction can be read from its text.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.core.SdkSettings;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class WhatsAppUtils {

    public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";

    /**
     * Set on CALL_START and never cleared by restoreInitialData, so a later call always overwrites
     * it.
     */
    private static DateTime startTime;

    /**
     * Text of the RINGING notification; identifyCallType reads it to tell incoming from outgoing,
     * and it is stored with the record.
     */
    private static String whatsappRingingText;

    /**
     * Byte counts taken at call start; saveVoipCall subtracts them from the end readings, and both
     * reset to 0 after each call.
     */
    private static long whatsappCallDataStartUsage;

    private static long whatsappCallWifiStartUsage;

    /**
     * Network type read at call start; the end reading goes to the same bucket, so a switch
     * mid-call is not tracked.
     */
    private static boolean isWifi;

    /**
     * Holds -1 until CALL_START sets 1, 2, 11 or 12; restoreInitialData puts it back to -1.
     */
    private static int callType = -1;

    /**
     * Latches to true once any notification text matches the video-call string, and stays true
     * until restoreInitialData.
     */
    private static boolean isVideoCall;

    private static final String WHATSAPP_CALL_NOTIFICATION_CATEGORY = "call";

    /**
     * identifyCallState only ever yields UNKNOWN, RINGING, HANGUP, CALL_START or CALL_END;
     * MISSED_CALL just has a log branch.
     */
    public static class CallStates {

        public static final int UNKNOWN = 0;
        public static final int RINGING = 1;
        public static final int HANGUP = 2;
        public static final int CALL_END = 3;
        public static final int MISSED_CALL = 4;
        public static final int CALL_START = 5;

    }

    /**
     * Prices a call of the given length as type 2, the outgoing voice code used elsewhere here,
     * billed against the active plan. The price is what saveVoipCall records as the saving. The
     * line and plan are refreshed first so billing uses current data.
     */
    public static Double calculateCallPrice(long durationSeconds, DateTime callTime) {
        final RelationLinePlan currentRelationLine = RelationLinePlan.getCurrent();
        currentRelationLine.refresh();

        final BasePlan activePlan = currentRelationLine.getActivePlan();
        activePlan.refresh();

        final Call call = new Call.Builder()
                .datetime(callTime.getMillis())
                .phone("699999999") // Placeholder number
                .countryCode("")
                .datetimeEnd(DateTime.now().getMillis())
                .durationReal(durationSeconds)
                .durationBilling(durationSeconds)
                .type(2)
                .build();

        call.identifyContact();
        call.assignCurrentRelationLinePlan();
        call.bill(activePlan);

        return call.getPrice();
    }

    /**
     * Handles each state's side effects. At HANGUP the saved last state is still the one before
     * this notification, because parseCallNotification stores the new state only after this
     * returns.
     */
    private static void getCallStateInfo(int state, boolean isWhatsappVideoCallVersion, Context context) {

        switch (state) {
            case CallStates.UNKNOWN:
                break;
            case CallStates.RINGING:
                Timber.d("WhatsApp RINGING!");
                break;
            case CallStates.HANGUP:

                Timber.d("WhatsApp HANGUP!");
                // Static startTime and callType are passed by value here, so the later callback
                // still sees them after restoreInitialData runs.
                SdkSettings.INSTANCE.requestAppConsumptionRefresh(
                        new CallEndSnapshotListener(context, startTime, callType, isWhatsappVideoCallVersion)
                );
                break;
            case CallStates.CALL_END:
                Timber.d("WhatsApp CALL_END!");
                restoreInitialData();
                break;
            case CallStates.MISSED_CALL:
                Timber.d("WhatsApp MISSED_CALL!");
                break;
            case CallStates.CALL_START:
                Timber.d("WhatsApp CALL_START!");
                startTime = DateTime.now();
                SdkSettings.INSTANCE.requestAppConsumptionRefresh(
                        new CallStartSnapshotListener(context, isWhatsappVideoCallVersion)
                );
                break;
        }

    }

    /**
     * Whole seconds from the static start time to now; for example, a start at 10:00:00 read at
     * 10:02:05 gives 125. It returns 0 if no call has started.
     */
    private static long getSecondsDurationOfCall() {
        return startTime != null ? Seconds.secondsBetween(startTime, DateTime.now()).getSeconds() : 0;
    }

    /**
     * Returns -1 when the package is not installed, which is what isWhatsappInstalled tests for.
     */
    private static int getWhatsappVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(WHATSAPP_PACKAGE_NAME, 1);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return versionCode;
    }

    /**
     * Maps the video flag plus the ringing text to 11/12 for video and 1/2 for voice, as the log
     * lines label incoming and outgoing. With no ringing text, the call counts as outgoing.
     */
    private static int identifyCallType(Context context) {
        int type;

        if (isVideoCall) {
            if (isIncomingVideoCall(whatsappRingingText, context)) {
                Timber.d("Videollamada entrante");
                type = 11;
            } else {
                Timber.d("Videollamada saliente");
                type = 12;
            }
        } else {

            if (isIncomingCall(whatsappRingingText, context)) {
                Timber.d("Llamada entrante");
                type = 1;
            } else {
                Timber.d("Llamada saliente");
                type = 2;
            }
        }


        return type;
    }

    /**
     * Case-insensitive search for either localized incoming phrase; empty or null text gives
     * false.
     */
    private static boolean isIncomingCall(String notificationText, Context context) {
        Timber.d("NotificationText %s", notificationText);
        return !TextUtils.isEmpty(notificationText) && (notificationText.toLowerCase().contains(context.getString(R.string.whatsapp_incoming_option1).toLowerCase()) || notificationText.toLowerCase().contains(context.getString(R.string.whatsapp_incoming_option2).toLowerCase()));
    }

    private static boolean isIncomingVideoCall(String notificationText, Context context) {
        Timber.d("NotificationText %s", notificationText);
        return !TextUtils.isEmpty(notificationText) && notificationText.toLowerCase().contains(context.getString(R.string.whatsapp_incoming_videocall_option1).toLowerCase());
    }

    private static boolean isVideoCall(String notificationText, Context context) {
        Timber.d("NotificationText %s", notificationText);
        return !TextUtils.isEmpty(notificationText) && notificationText.toLowerCase().contains(context.getString(R.string.general_video_call).toLowerCase());
    }

    public static boolean isWhatsAppPackage(String packageName) {
        return TextUtils.equals(packageName, WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isWhatsappInstalled(Context context) {
        return getWhatsappVersionCode(context) != -1;
    }

    /**
     * Only installs at or above this version code use device-wide traffic counters and the
     * video-call detection.
     */
    private static boolean isWhatsappVideoCallVersion(Context context) {
        return getWhatsappVersionCode(context) >= 451462;
    }

    /**
     * Before Lollipop the category check is skipped, so any ongoing WhatsApp notification passes.
     */
    private static boolean isWhatsappVoipNotification(Notification notification) {
        if(OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            return TextUtils.equals(notification.category, WHATSAPP_CALL_NOTIFICATION_CATEGORY);
        }

        // The notification has not the CATEGORY attribute until Android 5.0 so we can't apply this extra validation.
        return true;
    }

    /**
     * Ignores anything that is not an ongoing WhatsApp notification and returns UNKNOWN for it.
     * Otherwise it still runs getCallStateInfo and saves the state even when the extras or
     * category check fail, in which case both are done with UNKNOWN.
     */
    public static int parseCallNotification(@NonNull StatusBarNotification sbn, boolean cleared, Context context) {

        int callState = CallStates.UNKNOWN;

        String packageName = sbn.getPackageName();

        if (WhatsAppUtils.isWhatsAppPackage(packageName) && sbn.isOngoing()) {

            Notification notification = sbn.getNotification();

            Bundle extras = notification.extras;

            boolean isWhatsappVideoCallVersion = isWhatsappVideoCallVersion(context);

            if (areValidExtras(extras)) {
                String notificationText = extras.getString(Notification.EXTRA_TEXT);
                boolean showChronometer = extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER);

                if (WhatsAppUtils.isWhatsappVoipNotification(notification)) {
                    // Checked on every notification until it matches, since the video wording may
                    // appear only in some updates.
                    if (!isVideoCall && isWhatsappVideoCallVersion) {
                        isVideoCall = isVideoCall(notificationText, context);
                    }

                    callState = identifyCallState(showChronometer, cleared);

                    if (callState == CallStates.RINGING) {
                        whatsappRingingText = notificationText;
                    } else if (callState == CallStates.CALL_START) {
                        callType = identifyCallType(context);
                    }

                }
            }

            getCallStateInfo(callState, isWhatsappVideoCallVersion, context);

            // Saved after getCallStateInfo, so the next HANGUP's listener reads this as the
            // previous state.
            Preferences.getInstance(context).saveWhatsappCallState(callState);

        }

        return callState;
    }

    /**
     * Clears per-call state between calls; it leaves startTime and isWifi alone.
     */
    private static void restoreInitialData() {
        whatsappCallDataStartUsage = 0;
        whatsappCallWifiStartUsage = 0;
        callType = -1;
        whatsappRingingText = null;
        isVideoCall = false;
    }

    private static void saveVoipCall(RelationLinePlan relationLinePlan,
                                     DateTime startTime,
                                     int callType,
                                     boolean isWhatsappVideoCallVersion) {
        // The record is built from the startTime parameter, but the duration comes from the static
        // field.
        VoipConsumption.Builder builder = new VoipConsumption.Builder(relationLinePlan, WhatsAppUtils.WHATSAPP_PACKAGE_NAME, startTime.getMillis());

        long durationSeconds = getSecondsDurationOfCall();

        Timber.d("WhatsApp call duration %s seconds", durationSeconds);

        builder.setDuration(durationSeconds);

        Double savingPrice = 0D;

        // Only outgoing calls (voice or video) save money
        if (callType == 2 || callType == 12) {
            savingPrice = calculateCallPrice(durationSeconds, startTime);
        }

        Timber.d("saving price %s", savingPrice);
        builder.setSavingPrice(savingPrice);

        long mobileDataUsage = 0;
        long wifiUsage = 0;

        // Device-wide receive plus transmit bytes, all put into the network bucket chosen at
        // start. For example, a start snapshot of 1,000,000 on Wi-Fi and 1,500,000 now gives a
        // Wi-Fi delta of 500,000 and a mobile delta of 0 - 0.
        if (isWhatsappVideoCallVersion) {
            long alreadyRXTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();

            if (isWifi) {
                wifiUsage = alreadyRXTotalBytes;
            } else {
                mobileDataUsage = alreadyRXTotalBytes;
            }

        } else {
            // Without an AppUsage record both end readings stay 0, so the deltas come out zero or
            // negative and the no-consumption branch below also reports.
            AppUsage appUsage = AppUsage.getLastUsageByPackageName(WhatsAppUtils.WHATSAPP_PACKAGE_NAME);

            if (appUsage != null) {
                mobileDataUsage = appUsage.getMobileDataUsed();
                wifiUsage = appUsage.getWifiUsed();
            } else {
                Timber.w("Error to obtain WhatsApp app Usage");

                Exception exception = new Exception("saveVoipCall exception: AppUsage is null");

                FirebaseCrashlytics.getInstance().setCustomKey("DURATION", durationSeconds);
                FirebaseCrashlytics.getInstance().recordException(exception);

            }
        }

        long whatsappCallDataUsage = mobileDataUsage - whatsappCallDataStartUsage;
        long whatsappCallWifiUsage = wifiUsage - whatsappCallWifiStartUsage;

        // Bytes are set only if at least one delta is positive; otherwise the record is built
        // without them and the readings are sent to Crashlytics.
        if (isThereAnyConsumption(whatsappCallDataUsage, whatsappCallWifiUsage)) {
            builder.setMobileBytes((double) whatsappCallDataUsage);
            builder.setWifiBytes((double) whatsappCallWifiUsage);
        } else {
            Exception exception = new Exception("saveVoipCall exception: whatsappCallDataUsage and whatsappCallWifiUsage are <= 0");

            FirebaseCrashlytics.getInstance().setCustomKey("MOBILE_DATA_END_USAGE", mobileDataUsage);
            FirebaseCrashlytics.getInstance().setCustomKey("MOBILE_DATA_START_USAGE", whatsappCallDataStartUsage);
            FirebaseCrashlytics.getInstance().setCustomKey("WIFI_END_USAGE", wifiUsage);
            FirebaseCrashlytics.getInstance().setCustomKey("WIFI_START_USAGE", whatsappCallWifiStartUsage);
            FirebaseCrashlytics.getInstance().setCustomKey("DURATION", durationSeconds);

            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        builder.setType(callType);

        builder.setWhatsappText(whatsappRingingText);

        // A failed build is logged and no record is saved.
        try {
            VoipConsumption voipConsumption = builder.build();
            voipConsumption.save();

        } catch (IllegalArgumentException e) {
            Timber.e(e , "Error to save WhatsApp voipCall");
        }

    }

    private static boolean areValidExtras(Bundle extras) {
        return extras != null;
    }

    /**
     * Chronometer means the call was answered: chronometer plus cleared gives HANGUP, chronometer
     * alone gives CALL_START, cleared alone gives CALL_END, and neither gives RINGING.
     */
    private static int identifyCallState(boolean showChronometer, boolean cleared) {
        return showChronometer ? cleared ? CallStates.HANGUP : CallStates.CALL_START : cleared ? CallStates.CALL_END : CallStates.RINGING;
    }

    private static boolean isThereAnyConsumption(long mobileDataConsumption, long wifiConsumption) {
        return mobileDataConsumption > 0 || wifiConsumption > 0;
    }

    /**
     * Callback for the call-start refresh that writes the start byte snapshot into the static
     * fields. On newer installs it also records whether Wi-Fi is in use; on older ones it copies
     * WhatsApp's last AppUsage, and if none exists it leaves the previous values.
     */
    private static class CallStartSnapshotListener implements Function0<Unit> {

        private Context context;

        private boolean isWhatsappVideoCallVersion;

        private CallStartSnapshotListener(Context context, boolean isWhatsappVideoCallVersion) {
            this.context = context;
            this.isWhatsappVideoCallVersion = isWhatsappVideoCallVersion;
        }

        @Override
        public Unit invoke() {
            if (isWhatsappVideoCallVersion) {
                isWifi = NetworkUtils.getCurrentConnection(context).isWifi();
                long alreadyRXTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();

                if (isWifi) {
                    whatsappCallWifiStartUsage = alreadyRXTotalBytes;
                } else {
                    whatsappCallDataStartUsage = alreadyRXTotalBytes;
                }

            } else {
                AppUsage appUsage = AppUsage.getLastUsageByPackageName(WhatsAppUtils.WHATSAPP_PACKAGE_NAME);
                if (appUsage != null) {
                    whatsappCallDataStartUsage = appUsage.getMobileDataUsed();
                    whatsappCallWifiStartUsage = appUsage.getWifiUsed();
                }
            }

            return null;
        }
    }

    /**
     * Callback for the hangup refresh. It keeps its own copy of start time and call type, falling
     * back to now for a null start. It reads the previous stored state when constructed, and it
     * saves a record only if that state was CALL_START and a current line exists.
     */
    private static class CallEndSnapshotListener implements Function0<Unit> {

        private DateTime startTime;

        private int callType;

        private int lastCallState;

        private boolean isWhatsappVideoCallVersion;

        private CallEndSnapshotListener(Context context, DateTime startTime, int callType, boolean isWhatsappVideoCallVersion) {
            this.startTime = startTime;
            this.callType = callType;
            this.isWhatsappVideoCallVersion = isWhatsappVideoCallVersion;
            lastCallState = Preferences.getInstance(context).getLastWhatsappCallState();

            if (this.startTime == null) {
                this.startTime = DateTime.now();
            }
        }


        @Override
        public Unit invoke() {
            RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
            if (null != relationLinePlan && lastCallState == CallStates.CALL_START) {
                saveVoipCall(relationLinePlan, startTime, callType, isWhatsappVideoCallVersion);
            }

            // Runs whether or not a record was saved, so an unanswered call still clears the
            // ringing text and flags.
            restoreInitialData();

            return null;
        }
    }
}
