/*
 * Contract for anything that reports the NetworkStatus serving as its source.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface MobilitySourceProvider {
    @NotNull NetworkStatus getSource();
}
