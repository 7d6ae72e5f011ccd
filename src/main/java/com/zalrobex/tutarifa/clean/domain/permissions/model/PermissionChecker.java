/*
 * Describes one permission the app can check: its numeric type, whether it is granted, shown or
 * available, and the activity path used to request it.
 */
package com.zalrobex.tutarifa.clean.domain.permissions.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PermissionChecker {
    /**
     * SOURCE retention means only lint and the compiler limit annotated ints to the three Type
     * constants; nothing is checked at run time.
     */
    @IntDef({Type.FAKE, Type.USAGE_STATS, Type.NOTIFICATION_LISTENER})
    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionType{}

    int getType();
    boolean isGranted();
    boolean shouldShow();
    boolean isAvailable();
    String getPermissionActivityPath();

    class Type {
        public static final int FAKE = 0;
        public static final int USAGE_STATS = 1;
        public static final int NOTIFICATION_LISTENER = 2;
    }
}
