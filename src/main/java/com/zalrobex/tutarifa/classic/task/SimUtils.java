/*
 * Reports a SIM and its line to the web service by filling a Bundle for the registerNewLineAndSim
 * method and passing it to WebServiceClient.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.os.Bundle;

import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.service.WebServiceClient;

public class SimUtils {

    private final Context context;
    private final Sim sim;
    private final Line line;

    public SimUtils(Context context, Sim sim) {
        this.context = context;
        this.sim = sim;
        // The line is read from the SIM once, here, so sim must not be null.
        this.line = sim.getLine();
    }

    public void sendNewSimToSC() {
        Bundle params = new Bundle();
        params.putString("Servicio", "SendData");
        params.putString("Metodo", "registerNewLineAndSim");
        // Without a line, the phone number and country code are left out of the request, while the
        // SIM fields are still sent.
        if(line != null) {
            params.putString("pn", line.getPhoneNumber());
            params.putString("cc", line.getCountryCode());
        }
        params.putString("imsi", sim.getImsi());
        params.putString("ssn", sim.getSerialNumber());
        // The current WeplanAccount must exist, because its id is read directly with no null
        // check.
        params.putString("iwa", String.valueOf(WeplanAccount.getCurrent().getId()));
        params.putString("sim_country_iso", sim.getCountryIso());
        params.putString("carrier", sim.getCarrier());
        WebServiceClient.callService(params, context);
    }
}
