/*
 * Receives TriggerAvailability updates through onTrigger and accepts callbacks that take a
 * TriggerAvailability value.
 */
package com.zalrobex.weplansdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface TriggerListener {

    void onTrigger(@NotNull TriggerAvailability triggerAvailability);

    void addListener(@NotNull Function1<? super TriggerAvailability, Unit> listener);
}
