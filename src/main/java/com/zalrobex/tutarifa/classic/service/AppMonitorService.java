package com.zalrobex.tutarifa.classic.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.utils.Preferences;

import timber.log.Timber;

/**
 * Watches which app comes to the foreground while the screen is on (ScreenStateReceiver stops it
 * when the screen goes off and AppMonitorRestartReceiver starts it again). The last app opened
 * and when it was opened are kept in Preferences.
 */
public class AppMonitorService extends Service {

    private static final long CHECK_PERIOD_MILLIS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkForegroundApp = new Runnable() {
        @Override
        public void run() {
            saveLastAppOpened();
            handler.postDelayed(this, CHECK_PERIOD_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkForegroundApp);
        handler.post(checkForegroundApp);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForegroundApp);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the usage events since the last app stored (at most one check period back the first
     * time) and stores the newest app moved to the foreground. Nothing is stored without the
     * usage-stats permission, since the system then returns no events.
     */
    private void saveLastAppOpened() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return;
        }
        Preferences preferences = Preferences.getInstance(this);
        long now = System.currentTimeMillis();
        long since = Math.max(preferences.getLastAppMonitorOpenMillis(), now - CHECK_PERIOD_MILLIS);
        UsageEvents events = usageStatsManager.queryEvents(since, now);
        String lastPackage = null;
        long lastTime = 0;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getTimeStamp() > lastTime) {
                lastPackage = event.getPackageName();
                lastTime = event.getTimeStamp();
            }
        }
        if (lastPackage != null && !lastPackage.equals(preferences.getLastAppMonitorOpen())) {
            Timber.d("App opened: %s", lastPackage);
            preferences.setLastAppMonitorOpen(lastPackage);
            preferences.setLastAppMonitorOpenMillis(lastTime);
        }
    }
}
