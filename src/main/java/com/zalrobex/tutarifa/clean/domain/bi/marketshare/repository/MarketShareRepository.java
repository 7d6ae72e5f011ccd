package com.zalrobex.tutarifa.clean.domain.bi.marketshare.repository;

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface MarketShareRepository {

    /**
     * Returns a list with the apps installed on the device
     * @param types Flags indicating what types of apps should be exported.
     * @return The list of the installed apps
     */
    List<AppMarketShareReadable> getAppsInstalled(@InstallTypeFlag int types);

    /**
     * Bit flags to be OR-ed together for getAppsInstalled, e.g. USER | PREINSTALLED = 1 | 2 = 3.
     * ALL is -1, which has every bit set.
     */
    class AppTypeFlags{
        public static final int USER = 1;
        public static final int PREINSTALLED = 1 << 1;
        public static final int SYSTEM_SHELL = 1 << 2;
        public static final int SYSTEM_RESERVED = 1 << 3;
        public static final int ALL = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface InstallTypeFlag {
    }



}
