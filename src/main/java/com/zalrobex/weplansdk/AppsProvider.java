/*
 * Supplies a list of active app records typed as APP; the list is declared non-null.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AppsProvider<APP extends ActiveAppInfo> {

    @NotNull
    List<APP> get();
}
