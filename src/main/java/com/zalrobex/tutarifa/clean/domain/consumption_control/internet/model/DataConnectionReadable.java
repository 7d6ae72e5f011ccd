/*
 * Describes anything that reports a connection type as a plain int code. It also holds the codes
 * and a helper that turns a code into a label.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DataConnectionReadable {

    /**
     * Source-only marker; it does not restrict which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectionType {}

    class Connection {
        /**
         * UNKNOWN is negative, so it cannot collide with the positive codes.
         */
        public final static int UNKNOWN = -1;
        public final static int WIFI = 1;
        public final static int MOBILE = 2;
        public final static int ROAMING = 3;
    }

    int getConnectionType();

    class ConnectionParser {
        /**
         * Any code outside WIFI, MOBILE and ROAMING, including UNKNOWN (-1), gives "UNKNOWN".
         */
        public static String parseConnection(int connectionType) {
            switch (connectionType) {
                case DataConnectionReadable.Connection.MOBILE:
                    return "MOBILE";
                case DataConnectionReadable.Connection.ROAMING:
                    return "ROAMING";
                case DataConnectionReadable.Connection.WIFI:
                    return "WIFI";
                default:
                    return "UNKNOWN";
            }
        }
    }
}
