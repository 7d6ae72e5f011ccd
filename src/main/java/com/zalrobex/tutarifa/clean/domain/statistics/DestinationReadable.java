/*
 * Exposes the kind of destination a consumption record went to, as one of four int constants
 * checked by lint at compile time.
 */
package com.zalrobex.tutarifa.clean.domain.statistics;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DestinationReadable {

    @IntDef({Type.UNKNOWN, Type.FAVORITE, Type.SPECIAL, Type.CONTACT_ASSOCIATION})
    @Retention(RetentionPolicy.SOURCE)
    @interface DestinationType {
    }

    @DestinationType
    int getDestinationType();

    /**
     * UNKNOWN is 0; CallReadable declares its own Type class, which hides this one inside it.
     */
    class Type {

        public static final int UNKNOWN = 0x0;
        public static final int FAVORITE = 0x1;
        public static final int SPECIAL = 0x2;
        public static final int CONTACT_ASSOCIATION = 0x3;
    }
}
