/*
 * Reports roaming as 1 when the TelephonyManager says the device is on a roaming network, and 0
 * when it is not roaming or no manager is available.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalrobex.tutarifa.AppWePlan;

public class TelephonyUtils {

    public static int getRoaming() {
        TelephonyManager manager = (TelephonyManager) AppWePlan.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && manager.isNetworkRoaming()) {
            return 1;
        } else {
            return 0;
        }
    }
}
