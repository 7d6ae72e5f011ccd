/*
 * Lets outside code receive detected calls: the Wrapper adapts this interface to the acquisition
 * controller's listener and forwards each call object unchanged to the wrapped listener.
 */
package com.zalrobex.weplansdk.domain.listener.model;

import android.support.annotation.NonNull;

import com.zalrobex.weplansdk.domain.call.acquisition.CallAcquisitionController;
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable;

public interface CallListener {

    void onCallDetected(CallDataReadable call);

    class Wrapper implements CallAcquisitionController.CallListener {

        private final CallListener listener;

        public Wrapper(CallListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallDetected(@NonNull CallDataReadable call) {
            listener.onCallDetected(call);
        }
    }
}
