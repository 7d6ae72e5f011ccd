/*
 * Event detector for AlarmType events that can be switched on or off.
 */
package com.zalrobex.weplansdk;

public interface AlarmRepository extends EventDetector<AlarmType> {

    void setEnabled(boolean enabled);

}
