/*
 * Builds the application-info data source as a PackageManager-backed implementation bound to the
 * stored Context, returning a new instance on each call.
 */
package com.zalrobex.weplansdk.repository.data.marketshare;

import android.content.Context;

import com.zalrobex.weplansdk.repository.data.marketshare.datasources.ApplicationInfoDataSource;
import com.zalrobex.weplansdk.repository.data.marketshare.datasources.PackageManagerMarketShareDataSource;

public class ApplicationInfoDataSourceFactory {

    Context context;

    public ApplicationInfoDataSourceFactory(Context context) {
        this.context = context;
    }

    public ApplicationInfoDataSource createDataSource() {
        return new PackageManagerMarketShareDataSource(context);
    }
}
