/*
 * Declares the read view of a top-up record: its line plan id, amount, remaining credit, time and
 * type. Type holds the int codes returned by the TopUpType-annotated getter.
 */
package com.zalrobex.tutarifa.clean.domain.top_up.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.joda.time.DateTime;

/**
 * Represents a top up record.
 */
public interface TopUpReadable {

    int getRelationLinePlanId();

    double getCreditLeft();

    double getTopUpAmount();

    DateTime getTopUpDatetime();

    @TopUpType
    int getTopUpType();

    @Retention(RetentionPolicy.SOURCE)
    @interface TopUpType {

    }

    class Type {
        public static final int TOP_UP_ANNOTATION = 1;
        public static final int TOP_UP_FROM_WEPLAN = 2;
        public static final int CREDIT_LEFT_ADJUSTMENT = 3;
    }

}
