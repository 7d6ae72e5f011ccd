/*
 * Declares adding a timed internet record, either live or as history that can be flagged as
 * already sent.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable;

public interface AddInternetConsumable {

    void addConsumption(TimedInternetDataReadable timedInternetData);

    void addHistoricConsumption(TimedInternetDataReadable timedInternetData, boolean markAsSent);
}
