/*
 * Holds the SQLite file name, the schema version, the model classes ORMLite maps and the
 * table-name constants for the SDK database. main is a stand-alone JVM entry point that passes
 * modelClasses to OrmLiteConfigUtil to write ormlite_config.txt, so that file covers only the
 * classes listed in the array.
 */
package com.zalrobex.weplansdk.database;

import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccessToken;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccountInfo;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfig {
    public static final String DATABASE_NAME = "weplan_sdk.db";
    public static final int DATABASE_VERSION = 8;

    /**
     * A model class left out of this array gets no entry in the generated ormlite_config.txt.
     */
    private static final Class<?>[] modelClasses = new Class<?> []{
            SdkConfig.class,
            AccountInfo.class,
            AccessToken.class,
            AppCellTraffic.class,
            AppUsage.class,
            CellData.class,
            SsidInfo.class,
            Call.class,
            AppThroughput.class,
            BatteryStatus.class,
            Preference.class,
            LogInfo.class,
            CellIdentityModel.class
    };

    // Run program to make a ormlite_config.txt file in your project
    public static void main(String[] args) throws Exception {
        // The relative path resolves against the working directory of the JVM running main, not
        // against any storage on the device.
        String fileName = "ormlite_config.txt";
        File file = new File(fileName);
        OrmLiteConfigUtil.writeConfigFile(file, modelClasses);
    }

    /**
     * Plain string constants, thirteen of them, equal in count to the classes in modelClasses.
     */
    public static class Table {
        public static final String SDK_CONFIG = "sdk_config";
        public static final String ACCOUNT_INFO = "account_info";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String APP_CELL_TRAFFIC = "app_cell_traffic";
        public static final String APP_USAGE = "app_usage";
        public static final String CELL_DATA = "cell_data";
        public static final String SSID_INFO = "ssid_info";
        public static final String CALL = "call";
        public static final String APP_THROUGHPUT = "app_throughput";
        public static final String BATTERY_STATUS = "battery_status";
        public static final String PREFERENCE = "preference";
        public static final String LOG_INFO = "log_info";
        public static final String CELL_IDENTITY = "cell_identity";
    }
}
