/*
 * Turns an Android NetworkInfo, read once at construction, into a type code plus connected and
 * roaming flags. Wi-Fi maps to Type.WIFI, TYPE_MOBILE and TYPE_MOBILE_DUN to Type.MOBILE, and
 * anything else to Type.UNKNOWN with a debug log.
 */
package com.zalrobex.tutarifa.classic.models;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

public class ConnectionUtils {

    public static class Type{
        public static final int MOBILE = 1;
        public static final int WIFI = 2;
        public static final int UNKNOWN = -1;
    }

    /**
     * Source retention and no listed values, so it constrains nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionType{};

    /**
     * Stays 0 when networkInfo is null; 0 equals no Type constant, so isMobile, isWifi and
     * isUnknown all return false then.
     */
    private int type;
    private boolean isConnected = false;
    private boolean isRoaming = false;

    public ConnectionUtils(NetworkInfo networkInfo) {
        if(networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    type = Type.WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE:
                    type = Type.MOBILE;
                    break;
                default:
                    type = Type.UNKNOWN;
                    Timber.d("Consumo TrafficStats Connection" + " " + "UNKNOWN; networkInfo.getType()" +
                            " " + "%s", networkInfo.getType());
            }
            isConnected = networkInfo.isConnected();
            isRoaming = networkInfo.isRoaming();
        }
    }

    public @ConnectionType int getConnectionType() {
        return type;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isMobile() {
        return type == Type.MOBILE;
    }

    public boolean isRoaming() {
        return isRoaming;
    }

    public boolean isUnknown() {
        return type == Type.UNKNOWN;
    }

    public boolean isWifi() {
        return type == Type.WIFI;
    }

    public void setConnectionType(int connectionType) {
        // Stores any int unchecked; a value outside Type makes all three is-checks false.
        this.type = connectionType;
    }


}
