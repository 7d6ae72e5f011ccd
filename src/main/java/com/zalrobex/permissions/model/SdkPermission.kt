package com.zalrobex.permissions.model

import android.content.Context
import android.graphics.Color
import android.os.Build
import com.zalrobex.permissions.R
import com.zalrobex.permissions.view.PermissionGranterActivity

/**
 * Base class of the requestable permissions
 *
 * @param value Name of the permission
 * @param styleId ID of the permission style
 * @param required Indicates if the permission is required by default
 * @param orderPriority Order priority of the permissions
 */
abstract class SdkPermission(val value: String,
                           private val styleId: Int,
                           var required: Boolean,
                           internal val orderPriority: Int) {

    companion object {

        /**
         * Requests all permissions
         *
         * @param permissions List of Permission to be requested. By default request all permissions
         * @param listener Boolean callback notified at the end of the permission flow
         */
        fun request(context: Context,
                    permissions: List<SdkPermission> = mutableListOf<SdkPermission>(
                        BasicPermission.READ_PHONE_STATE,
                        BasicPermission.ACTIVITY_RECOGNITION,
                        BasicPermission.ACCESS_FINE_LOCATION,
                        BasicPermission.ACCESS_COARSE_LOCATION,
                        SpecialPermission.USAGE_STATS
                    ).also {

                        // Notification listener access is added by default only on API 26 and 27
                        // (O and O_MR1). On other versions it never appears unless passed
                        // explicitly.
                        val notificationVersions: Array<Int> = arrayOf(Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1)
                        if (Build.VERSION.SDK_INT in notificationVersions) {
                            it.add(SpecialPermission.NOTIFICATION)
                        }
                    },
                    listener: ((Boolean) -> Unit)? = null) {
            PermissionGranterActivity.open(context, permissions, listener)
        }
    }

    abstract fun isGranted(context: Context): Boolean

    /**
     * Reads the tab attributes from this permission's style. A missing color falls back to black,
     * and a missing icon falls back to ic_done.
     */
    internal fun getStyle(context: Context): TabStyle {
        val titleAttr = context.obtainStyledAttributes(styleId, R.styleable.Tab)
        val iconBackgroundColorValue = titleAttr.getColor(R.styleable.Tab_iconBackgroundColor, Color.BLACK)
        val iconColorValue = titleAttr.getColor(R.styleable.Tab_iconColor, Color.BLACK)
        val iconId = titleAttr.getResourceId(R.styleable.Tab_iconImage, R.drawable.ic_done)
        val title = titleAttr.getText(R.styleable.Tab_title).toString()
        val description = titleAttr.getText(R.styleable.Tab_description).toString()
        // Every value is read before recycling, because the array must not be used afterwards.
        titleAttr.recycle()

        return TabStyle(iconId, iconBackgroundColorValue, iconColorValue, title, description)
    }
}
