package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.utils.ErrorUtils;

/**
 * Evento lanzado cuando se recibe un error proveniente del Service Center.
 *
 */
public class OnReceiveErrorFromSC {

	public final ErrorUtils.ErrorCode error;
    /**
     * Optional payload, null until setExtraData is called; receivers must cast it.
     */
    public Object extraData;

	public OnReceiveErrorFromSC(ErrorUtils.ErrorCode error) {
		this.error = error;
	}

    public void setExtraData(Object object) {
        extraData = object;
    }
}
