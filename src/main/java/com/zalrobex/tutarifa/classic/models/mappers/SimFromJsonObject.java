/*
 * Builds a Sim from a JSON object. With an id in "is" it returns the stored Sim, or a new one with
 * that id if none is found; without "is" it builds one with no id.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Sim;

import org.json.JSONObject;

public class SimFromJsonObject implements Mapper<Sim, JSONObject> {
	private static final int INVALID_ID = -1;

	@Override
	public Sim map(JSONObject jsonObject) {
		int idSim = jsonObject.optInt("is", -1);
		String ssn = jsonObject.optString("ssn", "");
		String imsi = jsonObject.optString("imsi", "");
		String simCountryISO = jsonObject.optString("sim_country_iso", "");
		String carrier = jsonObject.optString("carrier",  "");

		Line line = new Line();
		// The Line is only a placeholder carrying "il", and its id is 0 when the key is absent.
		line.setId(jsonObject.optInt("il"));

		Sim sim = null;
		if (idSim != INVALID_ID) {
			// A found Sim is returned as stored; the other keys are used only when building a new
			// one.
			sim = Sim.getById(idSim);
			if (sim == null) {
				sim = new Sim.Builder(idSim, line, simCountryISO, imsi, ssn, carrier).build();
			}
		} else {
			sim = new Sim.Builder(line, simCountryISO, imsi, ssn, carrier).build();
		}

		return sim;
	}
}
