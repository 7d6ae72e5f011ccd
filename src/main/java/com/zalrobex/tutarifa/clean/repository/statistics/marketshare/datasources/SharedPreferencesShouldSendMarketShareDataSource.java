/*
 * Decides when market share data is due by keeping the last upload time, in epoch milliseconds, in
 * the "weplan" preferences. shouldSendMarketShareData only reads that value and
 * updateDataSentStatus only rewrites it, so the check stays true until a new time is recorded.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.marketshare.datasources;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

public class SharedPreferencesShouldSendMarketShareDataSource implements ShouldSendMarketShareDataSource {

    private static final int MONTHS_UNTIL_NEXT_TIME = 1;

    private static class Key {
        private static final String MARKET_SHARE_LAST_UPLOAD_DATETIME = "marketShareLastUploadDatetime";
    }

    public SharedPreferences preferences;

    public SharedPreferencesShouldSendMarketShareDataSource(Context context) {
        this.preferences = context.getSharedPreferences("weplan", Context.MODE_PRIVATE);
    }

    @Override
    public boolean shouldSendMarketShareData() {
        // With no stored value the default 0 is the epoch, so the very first check is due.
        DateTime lastShared = new DateTime(preferences.getLong(Key.MARKET_SHARE_LAST_UPLOAD_DATETIME, 0));

        DateTime nextShareDatetime = lastShared.plusMonths(MONTHS_UNTIL_NEXT_TIME);

        // Not after now means the due time has been reached, including when it equals the current
        // instant.
        return !nextShareDatetime.isAfterNow();
    }

    @Override
    public void updateDataSentStatus() {
        // Storing midnight of today rather than the current instant makes the next check due at
        // the start of that day one month later.
        preferences.edit().putLong(Key.MARKET_SHARE_LAST_UPLOAD_DATETIME,
                DateTime.now().withTimeAtStartOfDay().getMillis()).apply();

    }
}
