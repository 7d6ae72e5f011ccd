/*
 * Static helpers that show a toast, long or short, using the application context from
 * AppWePlan.getInstance(). Each takes either text or a string resource id.
 */
package com.zalrobex.tutarifa.classic.notifications;

import android.content.Context;
import android.widget.Toast;

import com.zalrobex.tutarifa.AppWePlan;

public class ToastController {

    public static void showToastLong(String input) {
        // Toast.makeText needs a thread with a Looper, so these are meant to be called from the
        // main thread.
        Toast.makeText(AppWePlan.getInstance().getApplicationContext(), input, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(String input) {
        Toast.makeText(AppWePlan.getInstance().getApplicationContext(), input, Toast.LENGTH_SHORT).show();
    }

    /**
     * An unknown resource id makes getString throw Resources.NotFoundException.
     */
    public static void showToastLong(int input) {
        Context context = AppWePlan.getInstance().getApplicationContext();
        Toast.makeText(context, context.getString(input), Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(int input) {
        Context context = AppWePlan.getInstance().getApplicationContext();
        Toast.makeText(context, context.getString(input), Toast.LENGTH_SHORT).show();
    }
}
