/*
 * Wraps a classic Adsl model in a new AdslData on each call, so callers see it through the
 * AdslReadable domain interface.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.clean.domain.user.model.AdslReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.AdslData;

public class AdslFactory {
    public static AdslReadable getAdslReadable(Adsl adsl) {
        return new AdslData(adsl);
    }
}
