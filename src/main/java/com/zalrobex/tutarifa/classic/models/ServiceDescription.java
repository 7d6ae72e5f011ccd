/*
 * Holds one service entry for display: its kind (call, data or SMS) plus a value text and extra
 * info. All fields are set once in the constructor and have no setters.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServiceDescription {

    public static class Service {
        public static final int CALL = 1;
        public static final int DATA = 2;
        public static final int SMS = 3;
    }

    /**
     * SOURCE retention keeps this annotation for lint checks only; at runtime the type is a plain
     * int.
     */
    @IntDef({Service.CALL, Service.DATA, Service.SMS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceType{}

    private int type;
    private String valueText;
    private String moreInfo;

    /**
     * @param type service type
     * @param valueText service value
     * @param moreInfo service description
     */
    public ServiceDescription(@ServiceType int type, String valueText, String moreInfo) {
        this.type = type;
        this.valueText = valueText;
        this.moreInfo = moreInfo;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public int getType() {
        return type;
    }

    public String getValueText() {
        return valueText;
    }
}
