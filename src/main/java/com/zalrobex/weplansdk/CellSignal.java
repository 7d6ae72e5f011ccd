/*
 * Common view of a cell's signal readings and its network type. CellSignalUtils derives a signal's
 * class from the primary mapping of its type. UnknownCellSignal is a shared instance whose type is
 * UNKNOWN.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellSignal {

    int getDbm();
    int getLevel();
    int getAsuLevel();

    @NotNull
    Class<?> getSignalClass();

    @NotNull
    CellNetworkType getType();

    final class CellSignalUtils {

        @NotNull
        public static Class<?> getSignalClass(@NotNull CellSignal cellSignal) {
            // The class is not stored per signal. It comes from getType().getPrimaryMapping(), so
            // every signal of the same type resolves to the same mapping.
            return cellSignal.getType().getPrimaryMapping().getSignalClass();
        }
    }

    final class UnknownCellSignal implements CellSignal {

        public static final UnknownCellSignal INSTANCE = new UnknownCellSignal();

        private UnknownCellSignal() {
        }

        /**
         * This instance reports Integer.MAX_VALUE for dbm, level and asu alike. Its signal class
         * comes from the UNKNOWN type's mapping.
         */
        @Override
        public int getDbm() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getLevel() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getAsuLevel() {
            return Integer.MAX_VALUE;
        }

        @NotNull
        @Override
        public Class<?> getSignalClass() {
            return CellSignalUtils.getSignalClass(this);
        }

        @NotNull
        @Override
        public CellNetworkType getType() {
            return CellNetworkType.UNKNOWN;
        }
    }

}
