/*
 * Gives host code shortcuts to ask for SDK refreshes. init creates the service manager. Each
 * request method sends a RefreshEvent through requestSdkAction with one event type's ordinal and
 * 0, and passes the caller's listener along.
 */
package com.zalrobex.sdk.core

import android.content.Context
import com.zalrobex.sdk.core.domain.listener.SdkSettingsConfigurable
import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.sdk.core.service.ServiceManagerProvider
import com.zalrobex.weplansdk.SdkEventType

object SdkSettings: SdkSettingsConfigurable {

    fun init(context: Context) {
        ServiceManagerProvider.getOrCreate(context)
    }

    fun requestActiveSnapshot(sdkActionListener: () -> Unit) {
        // The event type travels as its ordinal, so reordering SdkEventType changes which event
        // each of these methods asks for.
        requestSdkAction(SdkAction.RefreshEvent, SdkEventType.ActionActiveSnapshotEvent.ordinal, 0, sdkActionListener)
    }

    fun requestAppConsumptionRefresh(sdkActionListener: () -> Unit) {
        requestSdkAction(SdkAction.RefreshEvent, SdkEventType.ActionAppsEvent.ordinal, 0, sdkActionListener)
    }

    fun requestGlobalConsumptionRefresh(sdkActionListener: () -> Unit) {
        requestSdkAction(SdkAction.RefreshEvent, SdkEventType.ActionCellEvent.ordinal, 0, sdkActionListener)
    }

    fun requestMarquetShare(sdkActionListener: () -> Unit) {
        requestSdkAction(SdkAction.RefreshEvent, SdkEventType.ActionMarketShareEvent.ordinal, 0, sdkActionListener)
    }
}
