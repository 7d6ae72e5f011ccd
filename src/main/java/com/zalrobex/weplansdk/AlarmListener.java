/*
 * Callback contract that receives the AlarmType of each alarm event delivered to an implementer.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AlarmListener {
    void onData(@NotNull AlarmType type);
}
