/*
 * Wraps a legacy Adsl model so callers can read it through the AdslReadable interface. Each getter
 * reads the wrapped object at call time, and several map differently named legacy accessors onto
 * the interface names.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.clean.domain.user.model.AdslReadable;

public class AdslData implements AdslReadable {

    /**
     * The wrapped legacy object. It is not null-checked, so a null Adsl fails on the first getter
     * call.
     */
    private Adsl adsl;

    public AdslData(Adsl adsl) {
        this.adsl = adsl;
    }


    @Override
    public int getId() {
        return adsl.getId();
    }

    @Override
    public double getMinutesFixedToFixed() {
        return adsl.getMinutesFixedToFixed();    }

    @Override
    public double getMinutesFixedToMobile() {
        return adsl.getMinutesFixedToMobile();    }

    @Override
    public String getMoreInfo() {
        return adsl.getMoreInfo();    }

    @Override
    public double getSpeed() {
        return adsl.getSpeed();    }

    @Override
    public int getTvChannelsCount() {
        // Maps the legacy channel count accessor onto the interface name.
        return adsl.getNumChannelTv();    }

    @Override
    public boolean hasLine() {
        // Maps the legacy isLine flag onto hasLine.
        return adsl.isLine();
    }

    @Override
    public boolean isFiber() {
        return adsl.isFiber();
    }

    @Override
    public boolean isTvIncluded() {
        return adsl.isTvIncluded();
    }
}
