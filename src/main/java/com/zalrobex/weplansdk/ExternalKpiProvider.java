/*
 * CRUD repository of AppSnapshot records keyed by ExtendedSource that also tracks a last sync
 * date. Its static defaults return the shared real-time granularity and no-collection settings
 * singletons. The repository-type default has no implementation.
 */
package com.zalrobex.weplansdk;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;

public interface ExternalKpiProvider extends CrudRepository<AppSnapshot, ExtendedSource>, LastSyncDateHolder {

    final class ExternalKpiProviderDefaults {
        /**
         * Always throws a NotImplementedError.
         */
        @NotNull
        public static SnapshotType<AppSnapshot, ExtendedSource> getDefaultRepository(@NotNull ExternalKpiProvider provider) {
            // Kotlin's NotImplementedError extends Error rather than Exception, so a catch
            // (Exception) block does not stop it.
            throw new NotImplementedError();
        }

        @NotNull
        public static AggregationGranularity getDefaultPolicy(@NotNull ExternalKpiProvider provider) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getDefaultConfig(@NotNull ExternalKpiProvider provider) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

    }
}
