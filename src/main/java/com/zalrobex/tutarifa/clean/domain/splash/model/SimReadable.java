/*
 * Read-only view of one SIM's identifiers and carrier details, with its slot limited by lint to
 * the two Slot constants, 1 and 2.
 */
package com.zalrobex.tutarifa.clean.domain.splash.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SimReadable {

    /**
     * Source retention keeps this check to compile time; nothing stops other ints at runtime.
     */
    @IntDef({Slot.PRIMARY, Slot.SECONDARY})
    @Retention(RetentionPolicy.SOURCE)
    @interface SlotType {

    }

    String getDisplayName();

    String getSubscriberId();

    String getCarrierName();

    String getCountryIso();

    String getImei();

    String getSerialNumber();

    @SlotType
    int getSlotType();

    class Slot {
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;
    }
}
