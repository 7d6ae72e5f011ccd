/*
 * Adapts a legacy BasePlan to PlanReadable. Nested Adsl and Carrier objects are converted by their
 * factories on each call. Integer codes for the contractible type and the plan type are clamped to
 * known ranges, so unknown values become a fixed default rather than passing through.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.clean.domain.user.model.AdslReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.CarrierReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.PlanReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.AdslFactory;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.CarrierFactory;

public class PlanData implements PlanReadable {

    BasePlan basePlan;

    public PlanData(BasePlan basePlan) {
        this.basePlan = basePlan;
    }

    @Override
    public AdslReadable getAdsl() {
        // Returns null when the plan has no Adsl, so the factory only ever sees a non-null object
        // here.
        return basePlan.getAdsl()!=null?AdslFactory.getAdslReadable(basePlan.getAdsl()):null;
    }

    @Override
    public CarrierReadable getCarrier() {
        return CarrierFactory.getCarrierReadable(basePlan.getCarrier());
    }

    @Override
    public int getContractibleType() {
        // Values 1 through 8 are returned unchanged, and anything else falls back to 0. For
        // example, 5 returns 5, while 0, 9 or -1 return 0.
        switch (basePlan.getContractibleType()){
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            default:
                return 0;
        }
    }

    @Override
    public int getId() {
        return basePlan.getId();
    }

    @Override
    public double getMinimumConsumption() {
        return basePlan.getMinimumConsumption();
    }

    @Override
    public String getMoreInfo() {
        return basePlan.getMoreInfo();
    }

    @Override
    public String getName() {
        return basePlan.getName();
    }

    @Override
    public int getPermanenceInMonth() {
        // The legacy permanence value is exposed as a number of months under the interface name.
        return basePlan.getPermanence();
    }

    @Override
    public double getQuota() {
        return basePlan.getQuota();
    }

    @Override
    public double getQuotaAdsl() {
        return basePlan.getQuotaAdsl();
    }

    @Override
    public int getType() {
        // Values 2 through 6 are returned unchanged, and everything else, including 1, 0 and 7,
        // returns 1. That makes 1 the default type. For example, getType() returns 1 for a legacy
        // type of 9.
        switch (basePlan.getType()){
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                return 1;
        }
    }

    @Override
    public String getUrlLead() {
        return basePlan.getUrlLead();
    }

    @Override
    public boolean hasExpired() {
        //@TODO: Check this
        return false;
    }
}
