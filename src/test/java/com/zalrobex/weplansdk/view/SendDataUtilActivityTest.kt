package com.zalrobex.weplansdk.view

import android.widget.LinearLayout
import com.zalrobex.weplansdk.BuildConfig
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.send_data.util.SendDataUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The SDK's send-data screen: one send button per data type when the build has debug features, none otherwise. */
@RunWith(RobolectricTestRunner::class)
class SendDataUtilActivityTest {

    @Test
    fun sendDataScreenOpensWithItsButtons() {
        val activity = Robolectric.buildActivity(SendDataUtilActivity::class.java).setup().get()

        val container = activity.findViewById<LinearLayout>(R.id.container)
        assertEquals(if (BuildConfig.DEBUG_FEATURES_ENABLED) SendDataUtil.Type.values().size else 0, container.childCount)
    }
}
