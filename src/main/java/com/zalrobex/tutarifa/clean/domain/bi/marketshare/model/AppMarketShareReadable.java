/*
 * Describes an installed app for market share analysis by name, package, install type code and
 * uid, and orders such apps by name.
 */
package com.zalrobex.tutarifa.clean.domain.bi.marketshare.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Collator;
import java.util.Comparator;

/**
 * Operations reading application data to be used during market share analisys
 *
 */

@SuppressWarnings("FieldCanBeLocal")
public interface AppMarketShareReadable {

    String getAppName();
    String getPackageName();

    @InstallType
    int getInstallType();

    int getUid();

    /**
     * Type codes run 1 to 4 as plain values, unlike the repository's bit flags, so they can't be
     * OR-ed together.
     */
    class Type{
        public static final int USER = 1;
        public static final int PREINSTALLED = 2;
        public static final int SYSTEM_SHELL = 3;
        public static final int SYSTEM_RESERVED = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface InstallType {
    }

    /**
     * Class for sorting lists of AppMarketShareReadable based on their app name
     */
    class AppNameComparator implements Comparator<AppMarketShareReadable> {

        @Override
        public int compare(AppMarketShareReadable o1, AppMarketShareReadable o2) {
            // A collator for the default locale is built on every call; PRIMARY strength ignores
            // case, so "app" compared with "App" gives 0.
            Collator usCollator = Collator.getInstance();
            usCollator.setStrength(Collator.PRIMARY);
            return usCollator.compare(o1.getAppName(), o2.getAppName());
        }
    }

}
