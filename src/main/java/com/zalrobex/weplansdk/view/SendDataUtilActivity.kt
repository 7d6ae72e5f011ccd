/*
 * Screen that shows one button per SendDataUtil.Type, but only when debug features are enabled in
 * the build config. Each button gets a SyncOrderClickListener, which maps its type to a test
 * SdkAction through toSdkAction and requests that action. Without debug features the layout is
 * shown with no buttons added.
 */
package com.zalrobex.weplansdk.view

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.BuildConfig
import com.zalrobex.weplansdk.domain.send_data.util.SendDataUtil
import com.zalrobex.sdk.core.gateway.SdkAction

class SendDataUtilActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.Log.info("SendDataUtilActivity onCreate")
        setContentView(R.layout.send_data_util)
        // Buttons are added only after setContentView, because addTypeButtons looks up the
        // container in the inflated layout.
        if(BuildConfig.DEBUG_FEATURES_ENABLED) {
            addTypeButtons()
        }
    }

    private fun addTypeButtons() {
        val container = findViewById<LinearLayout>(R.id.container)
        // One button per enum constant, in declaration order. A new Type gets a button
        // automatically, but the exhaustive when in toSdkAction must also gain a branch before it
        // compiles.
        SendDataUtil.Type.values().forEach {
            container.addView(createTypeButton(it))
        }
    }

    private fun createTypeButton(type: SendDataUtil.Type): Button {
        val button = Button(this)
        button.text = "Send $type"
        button.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.gravity = Gravity.CENTER
        button.setOnClickListener(SyncOrderClickListener(button, this, type))
        return button
    }

    /**
     * Declared as a member extension, so callers need this activity as a receiver; that is why
     * SyncOrderClickListener wraps the call in with(activity).
     */
    internal fun SendDataUtil.Type.toSdkAction(): SdkAction {
        return when(this) {
            SendDataUtil.Type.CellData -> SdkAction.SEND_CELL_DATA_TEST
            SendDataUtil.Type.AppUsage -> SdkAction.SEND_APP_USAGE_TEST
            SendDataUtil.Type.AppThroughput -> SdkAction.SEND_APP_THROUGHPUT_TEST
            SendDataUtil.Type.AppCellTraffic -> SdkAction.SEND_APP_CELL_TRAFFIC_TEST
            SendDataUtil.Type.Call -> SdkAction.SEND_CALL_TEST
            SendDataUtil.Type.Battery -> SdkAction.SEND_BATTERY_TEST
            SendDataUtil.Type.OptIn -> SdkAction.SEND_OPT_IN_TEST
        }
    }
}
