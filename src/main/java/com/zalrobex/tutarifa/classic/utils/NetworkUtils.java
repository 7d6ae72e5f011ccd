package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.ConnectionUtils;

/**
 * Network state of the device: whether there is a connection and of which type.
 */
public class NetworkUtils {

    /**
     * The active network, read from the ConnectivityManager. With no active network the result
     * is neither connected nor of a known type.
     */
    public static ConnectionUtils getCurrentConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new ConnectionUtils(cm.getActiveNetworkInfo());
    }

    public static boolean isInternetAvailable() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        boolean flag = false;

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            flag = true;
        }
        return flag;
    }
}
