/*
 * Copies the package name and app name out of a CustomFreeApp at construction and serves them
 * through FreeAppReadable, so later changes to the model object do not show through this wrapper.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.FreeAppReadable;

/*
 * Wrapper class for Sqlite FreeApp access
 */
public class SqliteFreeApp implements FreeAppReadable {

    private String packageName;

    private String appName;

    public SqliteFreeApp(CustomFreeApp freeAppModel) {
        this.packageName = freeAppModel.getPackageName();
        this.appName = freeAppModel.getName();
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
