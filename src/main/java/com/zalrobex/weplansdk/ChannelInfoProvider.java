package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface ChannelInfoProvider extends CellDateInfo, KpiData {

    @NotNull
    @Override
    default WeplanDate getDate() {
        return ChannelInfoHelper.getDate(this);
    }
    /**
     * The date comes from CellDateInfoUtils. This interface only adds the channel number.
     */
    final class ChannelInfoHelper {
        @NotNull
        public static WeplanDate getDate(@NotNull ChannelInfoProvider info) {
            return CellDateInfoUtils.getDate(info);
        }
    }

    int getChannel();
}
