/*
 * Callback contract through which an implementer receives each newly detected activity.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ActivityListener {
    void onActivityChanged(@NotNull DetectedActivity activity);
}
