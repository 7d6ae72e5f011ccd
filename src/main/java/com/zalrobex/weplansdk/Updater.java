/*
 * Runs a refresh with force and deep flags and reports a Boolean result to onFinish.
 */
package com.zalrobex.weplansdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface Updater {
    void refresh(boolean force, boolean deep, @NotNull Function1<? super Boolean, Unit> onFinish);
}
