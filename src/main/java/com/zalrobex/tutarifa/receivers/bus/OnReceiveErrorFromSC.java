/*
 * Wraps one ErrorCode in an immutable object that receivers read directly.
 */
package com.zalrobex.tutarifa.receivers.bus;

import com.zalrobex.tutarifa.utils.ErrorUtils.ErrorCode;

public class OnReceiveErrorFromSC {
    public final ErrorCode error;

    public OnReceiveErrorFromSC(ErrorCode error) {
        this.error = error;
    }
}
