/*
 * Gives SDK settings default methods that add and clear listeners in WeplanSdkListenerManager and
 * pass action requests on to the data service. Data, call and app listeners are wrapped in their
 * type's Wrapper before they are stored, while logger listeners are stored as given. Each add
 * returns the manager's Boolean result. When DataServiceCreator has no data service, action
 * requests are dropped without error, and the listener passed with the request is never called.
 */
package com.zalrobex.weplansdk.domain.listener

import com.zalrobex.weplansdk.domain.listener.model.AppConsumptionListener
import com.zalrobex.weplansdk.domain.listener.model.CallListener
import com.zalrobex.weplansdk.domain.listener.model.DataConsumptionListener
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.gateway.SdkActionRequest
import com.zalrobex.weplansdk.service.DataServiceCreator

interface SdkSettingsConfigurable: SdkActionRequest {

    fun addDataListener(listener: DataConsumptionListener): Boolean {
        return WeplanSdkListenerManager.addConsumptionListener(
            dataListener = DataConsumptionListener.Wrapper(listener)
        )
    }

    /**
     * Clears through the same manager, so it removes data listeners added through any implementer.
     */
    fun clearDataListeners() {
        WeplanSdkListenerManager.clearDataListeners()
    }

    fun addCallListener(listener: CallListener): Boolean {
        return WeplanSdkListenerManager.addCallListener(
            callListener = CallListener.Wrapper(listener)
        )
    }

    fun clearCallListeners() {
        WeplanSdkListenerManager.clearCallListeners()
    }

    fun addLoggerListeners(listener: LoggerListener): Boolean {
        return WeplanSdkListenerManager.addLoggerListener(listener)
    }

    fun clearLoggerListener() {
        WeplanSdkListenerManager.clearLoggerListeners()
    }

    fun addAppListener(listener: AppConsumptionListener): Boolean {
        return WeplanSdkListenerManager.addAppConsumptionListener(
            appListener = AppConsumptionListener.Wrapper(listener)
        )
    }

    fun clearAppListeners() {
        WeplanSdkListenerManager.clearAppListeners()
    }

    /**
     * There is no queue, so an action requested before the service exists is lost.
     */
    override fun requestSdkAction(sdkAction: SdkAction) {
        DataServiceCreator.getDataService()?.requestSdkAction(sdkAction)
    }

    override fun requestSdkAction(sdkAction: SdkAction, sdkActionListener: () -> Unit) {
        DataServiceCreator.getDataService()?.requestSdkAction(sdkAction, sdkActionListener)
    }
}
