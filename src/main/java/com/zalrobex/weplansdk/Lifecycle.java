/*
 * Contract for components driven by paired start and stop calls.
 */
package com.zalrobex.weplansdk;

public interface Lifecycle {

    void start();

    void stop();

}
