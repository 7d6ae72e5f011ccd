package com.zalrobex.tutarifa.clean.repository.statistics.marketshare;

import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;
import com.zalrobex.tutarifa.clean.domain.bi.marketshare.repository.MarketShareRepository;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.FreeAppReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.marketshare.datasources.ApplicationInfoDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps read from the package manager, classified by how they were installed: user
 * apps, preinstalled system apps (with an app uid), the shell and the reserved system uids.
 */
public class MarketShareDataRepository implements MarketShareRepository {

    private final ApplicationInfoDataSource applicationInfoDataSource;

    public MarketShareDataRepository(ApplicationInfoDataSource applicationInfoDataSource) {
        this.applicationInfoDataSource = applicationInfoDataSource;
    }

    /**
     * types is an OR of AppTypeFlags; the flag of install type t is 1 << (t - 1).
     */
    @Override
    public List<AppMarketShareReadable> getAppsInstalled(int types) {
        List<AppMarketShareReadable> apps = new ArrayList<>();
        for (ApplicationInfo applicationInfo : applicationInfoDataSource.getApps()) {
            int installType = getInstallType(applicationInfo);
            int flag = 1 << (installType - 1);
            if ((types & flag) == flag) {
                apps.add(new InstalledApp(applicationInfoDataSource.getApplicationName(applicationInfo),
                        applicationInfo.packageName, installType, applicationInfo.uid));
            }
        }
        return apps;
    }

    @AppMarketShareReadable.InstallType
    private static int getInstallType(ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return AppMarketShareReadable.Type.USER;
        } else if (applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
            return AppMarketShareReadable.Type.PREINSTALLED;
        } else if (applicationInfo.uid == Process.SHELL_UID) {
            return AppMarketShareReadable.Type.SYSTEM_SHELL;
        } else {
            return AppMarketShareReadable.Type.SYSTEM_RESERVED;
        }
    }

    private static class InstalledApp implements AppMarketShareReadable {

        private final String appName;
        private final String packageName;
        private final int installType;
        private final int uid;

        private InstalledApp(String appName, String packageName, int installType, int uid) {
            this.appName = appName;
            this.packageName = packageName;
            this.installType = installType;
            this.uid = uid;
        }

        @Override
        public String getAppName() {
            return appName;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public int getInstallType() {
            return installType;
        }

        @Override
        public int getUid() {
            return uid;
        }

        /**
         * An installed app is the same app as another installed app or a free app with its
         * package name, so a list of free apps can be taken out of the installed ones.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            String otherPackageName = null;
            if (o instanceof AppMarketShareReadable) {
                otherPackageName = ((AppMarketShareReadable) o).getPackageName();
            } else if (o instanceof FreeAppReadable) {
                otherPackageName = ((FreeAppReadable) o).getPackageName();
            }
            return packageName != null && packageName.equals(otherPackageName);
        }

        @Override
        public int hashCode() {
            return packageName != null ? packageName.hashCode() : 0;
        }
    }
}
