package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ValueProvider2<T extends StorageInfo> {

    @NotNull
    T getValue();

}
