/*
 * Holds a deleted flag as an int, where isDeleted is true only for 1.
 */
package com.zalrobex.tutarifa.classic.models;

public class SynchronizationBase {

    public static class Field {
        public static final String DELETED = "del";
    }

    public static class Deleted {
        public static final int NOT_DELETED = 0;
        public static final int IS_DELETED = 1;
    }

    /**
     * Marker annotation with no retention or target; it only records that the int setter expects a
     * Deleted constant.
     */
    public @interface deletedRow {
    }

    private int deleted;

    public SynchronizationBase(){}

    public boolean isDeleted() {
        return (deleted == 1);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted ? 1 : 0;
    }
    public void setDeleted(@deletedRow int deleted) {
        this.deleted = deleted;
    }

}
