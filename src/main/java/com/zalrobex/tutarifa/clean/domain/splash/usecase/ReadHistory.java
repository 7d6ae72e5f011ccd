/*
 * Tracks whether phone-history reading has finished and forwards that event to one listener. The
 * flag and listener are static, so they are shared by all instances. A listener registered through
 * setNotifyListener replaces any earlier one for every instance.
 */
package com.zalrobex.tutarifa.clean.domain.splash.usecase;

import android.os.AsyncTask;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.task.ReadPhoneHistory;

public class ReadHistory {
    private ReadPhoneHistory readPhoneHistory;
    private ReadPhoneHistory.PhoneHistoryListener listener;
    /**
     * Starts true, so a listener registered before any reading reports is told at once that
     * history is finished.
     */
    private static boolean finished = true;
    private static ReadPhoneHistory.PhoneHistoryListener notifyListener;

    public ReadHistory() {
        this(getReadHistory());
    }

    /**
     * Reuses the application's history task while it is running; otherwise it builds a new one
     * with the application context.
     */
    private static ReadPhoneHistory getReadHistory() {
        ReadPhoneHistory readingHistoryTask = AppWePlan.getInstance().readingHistoryTask;
        return readingHistoryTask != null && readingHistoryTask.getStatus() == AsyncTask.Status.RUNNING
                ? readingHistoryTask
                : new ReadPhoneHistory(AppWePlan.getInstance().getApplicationContext());
    }

    public static void removeNotifyListener() {
        notifyListener = null;
    }

    public static void setNotifyListener(ReadPhoneHistory.PhoneHistoryListener notifyListener) {
        ReadHistory.notifyListener = notifyListener;
        if (finished) {
            notifyListener.onPhoneHistoryFinished();
        }
    }

    /**
     * Reports finished to the current listener at once, if one is set.
     */
    public void start() {
        if (notifyListener != null) {
            notifyListener.onPhoneHistoryFinished();
        }
    }

    private ReadHistory(ReadPhoneHistory readPhoneHistory) {
        this.readPhoneHistory = readPhoneHistory;
        // This listener sets the shared flag before forwarding, so listeners registered later are
        // notified at once.
        listener = new ReadPhoneHistory.PhoneHistoryListener() {
            @Override
            public void onPhoneHistoryFinished() {
                finished = true;
                if (notifyListener != null) {
                    notifyListener.onPhoneHistoryFinished();
                }
            }
        };
    }
}
