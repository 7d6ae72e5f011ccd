package com.zalrobex.sdk.core.domain.listener

import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.sdk.core.gateway.SdkCommunicator
import com.zalrobex.sdk.core.gateway.SdkEventListener
import com.zalrobex.sdk.core.service.ServiceManagerProvider

/**
 * Every default forwards to the current service manager. When none is available the call is
 * dropped without error, so a listener added then is never registered and sdkActionListener is
 * never invoked.
 */
interface SdkSettingsConfigurable: SdkCommunicator {

    /** Sends a request action to the sdk service, if it is available
     */
    override fun requestSdkAction(
        sdkAction: SdkAction,
        firstValue: Int,
        secondValue: Int
    ) {
        ServiceManagerProvider.getServiceManager()?.requestSdkAction(sdkAction, firstValue, secondValue)
    }

    /** Sends a request action to the sdk service, if it is available,
     * with a listener for callback functions
     */
    override fun requestSdkAction(
        sdkAction: SdkAction,
        firstValue: Int,
        secondValue: Int,
        sdkActionListener: () -> Unit
    ) {
        ServiceManagerProvider.getServiceManager()?.requestSdkAction(sdkAction, firstValue, secondValue, sdkActionListener)
    }

    /** Adds an event listener to the sdk
     */
    override fun addSdkEventListener(eventListener: SdkEventListener<Any>) {
        ServiceManagerProvider.getServiceManager()?.addSdkEventListener(eventListener)
    }

    /** Removes an event listener from the sdk
     */
    override fun removeSdkEventListener(eventListener: SdkEventListener<Any>) {
        ServiceManagerProvider.getServiceManager()?.removeSdkEventListener(eventListener)
    }
}
