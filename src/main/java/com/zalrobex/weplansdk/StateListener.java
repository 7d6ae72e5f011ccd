/*
 * Receives a non-null AppInfoReadable state through onStateChanged.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface StateListener {
    void onStateChanged(@NotNull AppInfoReadable state);
}
