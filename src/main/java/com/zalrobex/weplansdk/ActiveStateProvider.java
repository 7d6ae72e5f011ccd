/*
 * Supplies default active and enabled states. NoOpActiveState is one shared instance that answers
 * false to both.
 */
package com.zalrobex.weplansdk;

public interface ActiveStateProvider {

    boolean isActiveDefault();

    boolean isEnabledDefault();

    final class NoOpActiveState implements ActiveStateProvider {
        public static final NoOpActiveState INSTANCE = new NoOpActiveState();

        /**
         * The private constructor keeps INSTANCE the only object.
         */
        private NoOpActiveState() {
        }

        @Override
        public boolean isActiveDefault() {
            return false;
        }

        @Override
        public boolean isEnabledDefault() {
            return false;
        }

    }
}
