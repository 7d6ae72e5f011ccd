/*
 * Lets a feature be enabled with an aggregation granularity and collection settings, and either of
 * these may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigurableFeature {
    void enable(@Nullable AggregationGranularity aggregationGranularity, @Nullable CollectionSettings collectionSettings);

    final class DefaultImpls {
        /**
         * Does nothing: it takes no arguments and never calls feature.enable.
         */
        public static void enable(@NotNull ConfigurableFeature feature) {}

        // Bridge for default arguments: each bit of the mask replaces the matching argument with null.
        public static void enable$default(ConfigurableFeature feature, AggregationGranularity aggregationGranularity, CollectionSettings collectionSettings, int mask, Object handler) {
            // A non-null handler marks a super call, which this bridge cannot serve, so it throws
            // before enable runs.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: enable");
            }
            // Example: mask 3 sets both bits, so enable(null, null) is called; mask 2 keeps the
            // granularity and passes null only for the settings.
            feature.enable((mask & 1) != 0 ? null : aggregationGranularity, (mask & 2) != 0 ? null : collectionSettings);
        }
    }
}
