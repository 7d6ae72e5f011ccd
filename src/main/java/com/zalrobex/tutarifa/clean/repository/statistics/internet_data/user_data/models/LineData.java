/*
 * Wraps a legacy Line as a LineReadable. Id, phone number and country code pass through. The
 * owning account is converted by WeplanAccountFactory each time it is requested.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.clean.domain.user.model.LineReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.WeplanAccountReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.WeplanAccountFactory;

public class LineData implements LineReadable {

    Line line;

    public LineData(Line line) {
        this.line = line;
    }

    @Override
    public String getCountryCode() {
        // Here the country code is a String, whereas CountryData exposes an int country code.
        return line.getCountryCode();
    }

    @Override
    public int getId() {
        return line.getId();
    }

    @Override
    public String getPhoneNumber() {
        return line.getPhoneNumber();
    }

    @Override
    public WeplanAccountReadable getWeplanAccount() {
        // Unlike BillingAccountData, this converts a full account object rather than building one
        // from an id.
        return WeplanAccountFactory.getWeplanAccountReadable(line.getWeplanAccount());
    }
}
