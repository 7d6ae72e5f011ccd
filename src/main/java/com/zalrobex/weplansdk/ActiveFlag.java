/*
 * A flag counts as active unless NetworkFeatureFlags.Defaults.INSTANCE reports it disabled.
 * isActiveFlag is each implementer's own answer.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ActiveFlag extends NetworkFeatureFlags {

    final class ActiveFlagHelper {
        public static boolean isActive(@NotNull ActiveFlag flag) {
            return !NetworkFeatureFlags.Defaults.INSTANCE.isDisabled(flag);
        }
    }

    boolean isActiveFlag();
}
