/*
 * Wraps a classic Carrier model in a new CarrierData on each call, so callers see it through the
 * CarrierReadable domain interface.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.user.model.CarrierReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.CarrierData;

public class CarrierFactory {
    public static CarrierReadable getCarrierReadable(Carrier carrier) {
        return new CarrierData(carrier);
    }
}
