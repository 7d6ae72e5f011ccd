/*
 * Two power events, on and off, with no extra data.
 */
package com.zalrobex.weplansdk;

public enum PowerEvent {
    PowerOn,
    PowerOff
}
