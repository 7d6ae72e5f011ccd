package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Items are restricted to CellSignal4 subtypes.
 */
public interface SampleList<T extends CellSignal4> {
    @NotNull List<T> getItems();
    int size();
}
