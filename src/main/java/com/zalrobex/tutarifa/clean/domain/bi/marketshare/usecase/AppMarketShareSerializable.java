/*
 * Copies the package name, app name and install type of an app into plain fields that Gson writes
 * because they carry @Expose; the uid is not copied.
 */
package com.zalrobex.tutarifa.clean.domain.bi.marketshare.usecase;

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;
import com.google.gson.annotations.Expose;

/**
 * Serialization wrapper for the elements to be shared during market share analysis
 *
 */
public class AppMarketShareSerializable {

    @Expose
    private String appPackage;
    @Expose
    private String appName;
    @Expose
    private int installType;


    /**
     * Reads the three getters once, so later changes to the source object are not reflected here.
     */
    public AppMarketShareSerializable(AppMarketShareReadable appMarketShareReadable) {
        this.appPackage = appMarketShareReadable.getPackageName();
        this.appName = appMarketShareReadable.getAppName();
        this.installType = appMarketShareReadable.getInstallType();
    }
}
