/*
 * Supplies the current list of readable app info entries, never null.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ItemsProvider {

    @NotNull
    List<AppInfoReadable> get();

}
