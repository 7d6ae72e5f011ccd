/*
 * Holds the ORMLite database name, schema version and table names, and also runs as a standalone
 * program whose main writes an ORMLite config file describing the listed table model classes.
 */
package com.zalrobex.user.database;

import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken;
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo;
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

/**
 * ORMLite database configuration file.
 * Running the main method below writes ormlite_config.txt
 */
public class DatabaseConfig {

    public static final String DATABASE_NAME = "weplan_user.db";
    public static final int DATABASE_VERSION = 2;

    /**
     * Only classes listed here go into the generated config, so a new table model must be added
     * here as well.
     */
    private static final Class<?>[] tableClasses = new Class<?>[] {
            AccountInfo.class,
            AccessToken.class,
            SdkSim.class
    };

    public static void main(String[] args) throws Exception {
        // The relative path places the file in the process's working directory.
        OrmLiteConfigUtil.writeConfigFile(new File("ormlite_config.txt"), tableClasses);
    }

    /**
     * Tables
     */
    public static class Table {

        public static final String ACCOUNT_INFO = "account_info";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String SDK_SIM = "sdk_sim";

    }
}
