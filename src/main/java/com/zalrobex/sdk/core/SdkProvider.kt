/*
 * Starts the SDK when Android creates this ContentProvider, with no call needed from the host app.
 * onCreate runs stats setup, then a conditional SDK start, then overlay listener registration on a
 * doAsync block, and waits on a latch until all three are done. The query, insert, update, delete
 * and getType overrides only return fixed values.
 */
package com.zalrobex.sdk.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkPermissionChecker
import com.zalrobex.weplansdk.SdkManager
import com.zalrobex.weplansdk.StatsManager
import java.util.concurrent.CountDownLatch

internal class SdkProvider : ContentProvider() {

    override fun onCreate(): Boolean {

        Logger.info("Initializing SDK from ContentProvider")
        // The count of one matches the single countDown at the end of the block; each stage
        // catches Exception, so those failures still reach countDown and let await return.
        val latch = CountDownLatch(1)
        doAsync {
            try {
                context?.let {
                    StatsManager.init(it)
                }
            } catch (ex: Exception) {
                Logger.error(ex, "Error initializing StatsController")
            }
            // Runs even when stats setup failed, because that failure is caught on its own above.
            try {
                context?.let {
                    if (canAutoInitialize(it)) {
                        SdkReceiver.startSdk(it)
                    } else {
                        Logger.info("Not autoinitializing sdk because location permission is not granted by user")
                    }
                }

                // Called whether or not the SDK was started.
                addOverlayListener()
            } catch (ex: Exception) {
                Logger.error(ex, "Error initializing extras")
            }

            latch.countDown()
        }

        // Block until the async initialization has finished
        latch.await()
        Logger.info("Initialized SDK from ContentProvider")
        // Returning true tells Android the provider loaded.
        return true
    }

    /**
     * True only when the SDK is enabled, the OS is supported and at least one location permission
     * is granted; for example, enabled, supported and coarse only gives true.
     */
    private fun canAutoInitialize(context: Context): Boolean {
        return SdkManager.isEnabled(context)
                && SdkManager.isSupportedOs()
                && (SdkPermissionChecker.isGranted(context, SdkPermission.ACCESS_FINE_LOCATION)
                || SdkPermissionChecker.isGranted(context, SdkPermission.ACCESS_COARSE_LOCATION))
    }

    private fun addOverlayListener() {
        try {
            StatsManager.registerOverlayListener()
        } catch (ex: Exception) {
            // Reported to the host app instead of thrown, so the catch in onCreate never sees this
            // failure.
            StatsManager.notifyHostApp("Error adding overlay listener", ex, null)
        }

    }


    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String {
        // The same type is returned for every uri.
        return "sdk"
    }
}
