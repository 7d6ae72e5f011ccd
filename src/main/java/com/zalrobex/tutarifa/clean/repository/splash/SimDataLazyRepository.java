/*
 * Lists the SIM slots that SIMInfo reports as present, wrapping each slot as a SimReadable that
 * reads its values from SIMInfo whenever a getter is called rather than copying them. getSims
 * checks slot 1 and then slot 2, so the list has zero, one or two entries in that order. Each
 * wrapper holds only its slot number and the SIMInfo instance. It picks the slot-1 or slot-2
 * getter by comparing the slot with 1.
 */
package com.zalrobex.tutarifa.clean.repository.splash;

import com.zalrobex.tutarifa.classic.models.RelationSimCarrier;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.domain.splash.repository.SimRepository;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SimDataLazyRepository implements SimRepository {

    /**
     * Obtained once in the constructor and handed to every wrapper, so all wrappers read from this
     * same object.
     */
    private SIMInfo simInfo;

    public SimDataLazyRepository() {
        simInfo = SIMInfo.getInstance();
    }

    //region SimRepository implementation
    @Override
    public List<SimReadable> getSims() {
        List<SimReadable> simReadableList = new ArrayList<>();
         if (simInfo.isSim1Present()) {
             simReadableList.add(new LazySimInfo(1, simInfo));
         }
         if (simInfo.isSim2Present()) {
            simReadableList.add(new LazySimInfo(2, simInfo));
         }
        return simReadableList;
    }
    //endregion

    //region Inner class: LazySimInfo
    private static class LazySimInfo implements SimReadable {

        private SIMInfo simInfo;
        /**
         * Only 1 selects the SIM1 getters; any other value, including 2, selects the SIM2 getters.
         */
        private int slotType;

        public LazySimInfo(int slotType, SIMInfo simInfo) {
            this.slotType = slotType;
            this.simInfo = simInfo;
        }

        @Override
        public String getCarrierName() {
            return getSlotType() == 1 ? simInfo.getCarrierName1() : simInfo.getCarrierName2();
        }

        @Override
        public String getCountryIso() {
            String countryIso = (getSlotType() == 1) ? simInfo.getCountryIso1() :
                    simInfo.getCountryIso2() ;
            // An empty country ISO is replaced with "?", and that substituted value is also what
            // getDisplayName uses for its lookup.
            return TextUtils.isEmpty(countryIso) ? "?" : countryIso;
        }

        @Override
        public String getDisplayName() {
            // Starts from the raw carrier name and replaces it only when a RelationSimCarrier
            // matches that name and the country ISO; if nothing matches or the lookup throws
            // SQLException, the raw name is returned.
            String displayName = getCarrierName();

            try {
                RelationSimCarrier relationSimCarrier = RelationSimCarrier
                        .getRelationByCarrierAndCountryIso(getCarrierName(), getCountryIso());

                if (relationSimCarrier != null) {
                    displayName = relationSimCarrier.getCarrierName();
                }

            } catch (SQLException e) {
                Timber.e(e, "Error getting carrier from RelationSimCarrier");
            }
            return displayName;
        }

        @Override
        public String getImei() {
            return (getSlotType() == 1) ? simInfo.getImeiSIM1() : simInfo.getImeiSIM2();
        }

        @Override
        public String getSerialNumber() {
            return (getSlotType() == 1) ? simInfo.getSerialNumberSIM1() : simInfo.getSerialNumberSIM2();
        }

        @Override
        public int getSlotType() {
            return slotType;
        }

        @Override
        public String getSubscriberId() {
            return (getSlotType() == 1) ? simInfo.getSubscriberIdSIM1() : simInfo.getSubscriberIdSIM2();
        }
    }
    //endregion
}
