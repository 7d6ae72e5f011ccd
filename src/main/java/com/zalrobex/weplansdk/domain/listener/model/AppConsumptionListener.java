/*
 * Adapts a public app-consumption callback to the KPI generator's listener interface. Only the
 * bulk consumption-changed event reaches the wrapped listener, with the cell data (which may be
 * null) and the per-app map passed on as they are. Per-app and snapshot-finished events are
 * dropped.
 */
package com.zalrobex.weplansdk.domain.listener.model;

import com.zalrobex.weplansdk.domain.controller.kpi.AppKpiGenerator;
import com.zalrobex.weplansdk.domain.data.acquisition.AppAcquisitionController;
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable;
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppConsumptionListener {
    void onAppConsumption(@Nullable NetworkCellData cellData, @NotNull Map<Integer, ? extends AppUsageReadable> apps);

    class Wrapper implements AppKpiGenerator.AddAppConsumptionListener {

        private final AppConsumptionListener listener;

        public Wrapper(AppConsumptionListener appConsumptionListener) {
            this.listener = appConsumptionListener;
        }

        @Override
        public void onAppsConsumptionChanged(@Nullable NetworkCellData cellData, @NotNull Map<Integer, ? extends AppAcquisitionController.AppConsumption> apps) {
            // A map of AppConsumption can be handed over where a map of AppUsageReadable is
            // expected because of the wildcard bound, so the same map reference is passed with no
            // copy.
            listener.onAppConsumption(cellData, apps);
        }

        @Override
        public void onAppConsumption(@NotNull NetworkCellData cellData, @NotNull AppUsageReadable app) {
            // Do nothing
        }

        @Override
        public void onSnapshotFinished() {
            // Do nothing
        }
    }
}
