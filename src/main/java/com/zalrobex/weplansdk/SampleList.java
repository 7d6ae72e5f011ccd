package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Items are restricted to CpuCoreInfo subtypes.
 */
public interface SampleList<T extends CpuCoreInfo> {
    @NotNull List<T> getItems();
    int size();
}
