/*
 * Generic contract for registering a listener of whatever type the implementer chooses.
 */
package com.zalrobex.weplansdk;

public interface ListenerRegistrar<Listener> {
    void register(Listener listener);
}
