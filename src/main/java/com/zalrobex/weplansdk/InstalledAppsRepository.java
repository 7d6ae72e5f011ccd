/*
 * Lists installed apps filtered by a list of app types, either as a list or keyed by an integer
 * code, and reports its date through SyncStatus.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface InstalledAppsRepository extends SyncStatus {
    @NotNull
    List<AppInfoReadable> getApps(@NotNull List<? extends AppInfoReadable.AppType> list);

    @NotNull
    Map<Integer, AppInfoReadable> getAppsByCode(@NotNull List<? extends AppInfoReadable.AppType> list);

    public static final class InstalledAppsRepositoryHelper {
        @NotNull
        public static WeplanDate getDate(@NotNull InstalledAppsRepository usageStatsRepository) {
            // The repository is passed as a SyncStatus to getDateOrNow.
            return SyncStatus.SyncDateUtils.INSTANCE.getDateOrNow(usageStatsRepository);
        }
    }
}
