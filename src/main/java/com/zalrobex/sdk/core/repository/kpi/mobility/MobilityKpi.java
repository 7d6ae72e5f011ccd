/*
 * Treats mobility KPI data as a channel info provider; DefaultImpls.getDate gets the date through
 * ChannelInfoProvider.ChannelInfoHelper.
 */
package com.zalrobex.sdk.core.repository.kpi.mobility;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.ChannelInfoProvider;

import org.jetbrains.annotations.NotNull;

public interface MobilityKpi extends ChannelInfoProvider {

    public static final class DefaultImpls {
        @NotNull
        public static WeplanDate getDate(@NotNull MobilityKpi mobilityKpi) {
            return ChannelInfoProvider.ChannelInfoHelper.getDate(mobilityKpi);
        }
    }
}
