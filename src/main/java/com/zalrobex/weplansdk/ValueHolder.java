/*
 * Holds Wi-Fi scan settings; setValue accepts any WifiScanSettings, while get returns type T.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ValueHolder<T extends WifiScanSettings> {

    void setValue(@NotNull WifiScanSettings t);

    @NotNull
    T get();

}
