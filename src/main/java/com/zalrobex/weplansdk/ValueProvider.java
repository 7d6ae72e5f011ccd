/*
 * A factory whose create returns a non-null T, where T is a ThroughputStats type.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ValueProvider<T extends ThroughputStats> {
    @NotNull
    T create();
}
