/*
 * Contract for a holder of one value that can be set, read back and cleared.
 */
package com.zalrobex.weplansdk;

public interface LastValueHolder<LastData> {
    void clear();
    LastData get();
    void set(LastData data);
}
