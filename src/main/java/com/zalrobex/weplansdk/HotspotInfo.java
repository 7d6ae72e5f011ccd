/*
 * A KPI sample for a hotspot, whose helper reads value and name from the generic sample fields.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface HotspotInfo extends KpiSample {

    public final static class HotspotInfoHelper {

        /**
         * The value is the sample's index and the name is its label, both read through
         * KpiSampleHelper.
         */
        public static int getHotspotValue(@NotNull final HotspotInfo hotspotInfo) {
            return KpiSample.KpiSampleHelper.getIndex(hotspotInfo);
        }

        @NotNull
        public static String getHotspotName(@NotNull final HotspotInfo hotspotInfo) {
            return KpiSample.KpiSampleHelper.getLabel(hotspotInfo);
        }
    }

}
