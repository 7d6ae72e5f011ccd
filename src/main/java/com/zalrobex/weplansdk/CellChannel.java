/*
 * Describes a radio channel: its numbers, network generation and identity class. The default
 * identity class is looked up through the generation's secondary mapping. EmptyCellChannel is a
 * shared placeholder that reports unknown values.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellChannel {

    int getChannelNumber();

    int getChannel();

    @NotNull
    Class<?> getIdentityClass();

    @NotNull
    CellNetworkType getNetworkGeneration();

    /**
     * Placeholder for when no channel is known. Both channel numbers are -1 and the generation is
     * UNKNOWN, so its identity class comes from UNKNOWN's secondary mapping.
     */
    final class EmptyCellChannel implements CellChannel {

        public static final EmptyCellChannel EMPTY = new EmptyCellChannel();

        private EmptyCellChannel() {
        }

        @Override
        @NotNull
        public Class<?> getIdentityClass() {
            return CellChannelDefaults.getDefaultChannelClass(this);
        }

        @Override
        public int getChannel() {
            return CellChannelDefaults.getDefaultChannel(this);
        }

        @Override
        @NotNull
        public CellNetworkType getNetworkGeneration() {
            return CellNetworkType.UNKNOWN;
        }

        @Override
        public int getChannelNumber() {
            return -1;
        }
    }

    final class CellChannelDefaults {
        public static int getDefaultChannel(@NotNull CellChannel cellChannel) {
            return -1;
        }

        @NotNull
        public static Class<?> getDefaultChannelClass(@NotNull CellChannel cellChannel) {
            return cellChannel.getNetworkGeneration()
                    .getSecondaryMapping()
                    .getIdentityClass();
        }
    }
}
