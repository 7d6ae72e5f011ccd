/*
 * Holds two radio technology values together with one date.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface DatedPair {
    @NotNull
    RilRadioTechnology getFirst();

    @NotNull
    RilRadioTechnology getSecond();

    @NotNull
    WeplanDate getDate();
}
