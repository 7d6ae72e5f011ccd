/*
 * Shows short or long toasts from anywhere, taking either the text or a string resource id, always
 * through the application context of the AppWePlan instance so callers need no context.
 */
package com.zalrobex.tutarifa.notifications;

import android.content.Context;
import android.widget.Toast;

import com.zalrobex.tutarifa.utils.AppWePlan;

public class ToastController {

    public static void showToastShort(String persons) {
        Context context = AppWePlan.getInstance().getApplicationContext();
        Toast toast = Toast.makeText(context, persons, Toast.LENGTH_SHORT);

        toast.show();
    }
    public static void showToastShort(int id_string_res) {
        Context context = AppWePlan.getInstance().getApplicationContext();
        // The resource is resolved to text first; an unknown id makes getString() throw
        // Resources.NotFoundException.
        Toast toast = Toast.makeText(context, context.getString(id_string_res), Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void showToastLong(String persons) {
        Context context = AppWePlan.getInstance().getApplicationContext();
        Toast toast = Toast.makeText(context, persons, Toast.LENGTH_LONG);

        toast.show();
    }

    public static void showToastLong(int id_string_res) {
        Context context = AppWePlan.getInstance().getApplicationContext();
        Toast toast = Toast.makeText(context, context.getString(id_string_res), Toast.LENGTH_LONG);

        toast.show();
    }
}
