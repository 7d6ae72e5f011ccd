package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface StorageInfoProvider<T extends StorageInfo> {

    @NotNull
    T getValue();

}
