/*
 * Models a WCDMA cell channel with psc and uarfcn values. The helpers fix the generation to WCDMA
 * and take the source class from CellChannel's defaults.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface WcdmaCell extends CellChannel {
    int getPsc();

    int getUarfcn();

    // Default implementations of the inherited interface methods.
    final class DefaultImpls {
        @NotNull
        public static CellNetworkType getGeneration(@NotNull WcdmaCell cell) {
            // Returns WCDMA whatever values the cell holds.
            return CellNetworkType.WCDMA;
        }

        /**
         * Reads the value back from the cell itself, so an implementation's own getUarfcn must not
         * call this helper or it would recurse without end; the same holds for getPsc.
         */
        public static int getUarfcn(@NotNull WcdmaCell cell) {
            return cell.getUarfcn();
        }

        @NotNull
        public static Class<?> getSourceClass(@NotNull WcdmaCell cell) {
            return CellChannel.CellChannelDefaults.getDefaultChannelClass(cell);
        }

        public static int getPsc(@NotNull WcdmaCell cell) {
            return cell.getPsc();
        }
    }
}
