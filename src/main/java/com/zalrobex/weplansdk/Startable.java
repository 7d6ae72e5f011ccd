/*
 * An event detector that can be started and stopped.
 */
package com.zalrobex.weplansdk;

public interface Startable<T> extends EventDetector<T> {
    void start();

    void stop();
}
