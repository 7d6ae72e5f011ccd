/*
 * Click handler that requests the test SdkAction matching its type and, in the callback passed to
 * requestSdkAction, shows a short toast confirming the sync order was sent.
 */
package com.zalrobex.weplansdk.view

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.zalrobex.sdk.core.SdkSettings
import com.zalrobex.weplansdk.domain.send_data.util.SendDataUtil

internal class SyncOrderClickListener(private val button: Button, private val activity: SendDataUtilActivity, private val type: SendDataUtil.Type) : View.OnClickListener {

    override fun onClick(view: View?) {
        SdkSettings.requestSdkAction(with(activity) { type.toSdkAction() }) {
            Toast.makeText(button.context, "$type sync order sent", Toast.LENGTH_SHORT).show()
        }
    }
}
