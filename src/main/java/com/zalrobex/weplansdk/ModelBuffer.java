/*
 * Buffer that takes cell identities and exposes built models with a date, and whose configuration
 * can be cleared.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ModelBuffer<MODEL> {
    void add(@NotNull SdkCellIdentity cellIdentity);

    @NotNull
    WeplanDate getDate();

    @NotNull
    List<MODEL> getModels();

    void clearConfig();
}
