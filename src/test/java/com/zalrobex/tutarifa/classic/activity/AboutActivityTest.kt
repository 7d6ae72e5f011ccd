package com.zalrobex.tutarifa.classic.activity

import android.content.Intent
import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.utils.DeviceUtils
import com.zalrobex.weplansdk.WeplanSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import com.zalrobex.tutarifa.TestProcess

/**
 * The About (contact) screen shows the SDK user id, WeplanSdk.getUserId -> AppUserManager.getFullAppUserId: the
 * SDK account's encoded ids (three hex values, random prefixes) followed by the app user id stored through the SDK;
 * its e-mail link opens a mail to the support address.
 */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @After
    fun endProcess() = TestProcess.reset()

    @Test
    fun aboutShowsTheSdkUserIdAndMailsSupport() {
        val app = TestProcess.start()
        val appUserId = UUID.fromString("0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0")
        WeplanSdk.Settings.Id(app).setAppUserId(appUserId)


        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        val shown = activity.findViewById<TextView>(R.id.txt_user_info).text.toString()
        val expected = Regex(Regex.escape(app.getString(R.string.contact_txt_user_info)) + " [0-9a-f]+:[0-9a-f]+:[0-9a-f]+:" +
            appUserId + Regex.escape(", model: " + DeviceUtils.getModel() + " (" + DeviceUtils.getManufacturer() + ")"))
        assertTrue(shown, expected.matches(shown))
        assertShown(activity.findViewById(R.id.txt_user_info), activity.findViewById(R.id.txt_email))

        activity.findViewById<TextView>(R.id.txt_email).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(app.getString(R.string.email_address), mail.data!!.schemeSpecificPart)
    }
}
