/*
 * Wraps a SIM as an entry in a selection list and fixes its title once, in the constructor. The
 * SIM's own display name is used when it is non-empty and differs from the carrier name. Otherwise
 * the title is the localized SIM-card string formatted with the carrier name, or a slot label when
 * there is no carrier name.
 */
package com.zalrobex.tutarifa.clean.view.identity_data.model;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.ResourcesRepository;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

public class SimSelection {
    private SimReadable rawSim;
    private String carrierName;
    private String title;
    private ResourcesRepository resourcesRepository;

    public SimSelection(ResourcesRepository resourcesRepository, SimReadable rawSim) {
        this.resourcesRepository = resourcesRepository;
        this.rawSim = rawSim;
        this.title = rawSim.getDisplayName();
        this.carrierName = rawSim.getCarrierName();
        if (!isTitleAvailable()) {
            updateTitle();
        }
    }

    private boolean isTitleAvailable() {
        return !TextUtils.isEmpty(title) && !TextUtils.equals(title, carrierName);
    }

    private void updateTitle() {
        if (!TextUtils.isEmpty(carrierName)) {
            this.title = String.format(resourcesRepository.getString(R.string.main_signup_sim_card), rawSim.getCarrierName());
        } else {
            // Slot type 1 gives "Sim 1"; any other value, 0 included, gives "Sim 2".
            this.title = String.format("Sim %s", rawSim.getSlotType() == 1 ? "1" : "2");
        }
    }


    public String getCarrierName() {
        return carrierName;
    }

    public SimReadable getRawSim() {
        return rawSim;
    }

    public String getTitle() {
        return title;
    }
}
