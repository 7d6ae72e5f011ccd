/*
 * Exposes a legacy Carrier through CarrierReadable. Most values pass through unchanged. The nested
 * country is converted by CountryFactory, and two integer fields are normalised: the show type is
 * reduced to 1 or 2, and the network-provider flag becomes a boolean.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.user.model.CarrierReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.CountryReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.CountryFactory;

public class CarrierData implements CarrierReadable {

    private Carrier carrier;

    public CarrierData(Carrier carrier) {
        this.carrier = carrier;
    }


    @Override
    public int getBackColor() {
        return carrier.getBackColor();
    }

    @Override
    public int getBillingDay() {
        return carrier.getBillingDay();
    }

    @Override
    public CountryReadable getCountry() {
        // The legacy Country is converted on each call, so two calls return separate readable
        // objects.
        return CountryFactory.getCountryReadable(carrier.getCountry());
    }

    @Override
    public String getCoverages() {
        return carrier.getCoverages();
    }

    @Override
    public int getForeColor() {
        return carrier.getForeColor();
    }

    @Override
    public int getId() {
        return carrier.getId();
    }

    @Override
    public String getName() {
        return carrier.getName();
    }

    @Override
    public int getShowType() {
        // Any value other than 2 collapses to 1. For example, 0, 1 and 3 all return 1, and only 2
        // returns 2.
        if(carrier.getShowType()!=2)
            return 1;
        else
            return 2;
    }

    @Override
    public String getUrlImage() {
        return carrier.getUrlImage();
    }

    @Override
    public boolean isContractible() {
        return carrier.isContractible();
    }

    @Override
    public boolean isNetworkProvider() {
        // The legacy flag is an int, and only exactly 1 counts as true. For example, 0 and 2 both
        // return false.
        return carrier.getIsNetworkProvider()==1;
    }
}
