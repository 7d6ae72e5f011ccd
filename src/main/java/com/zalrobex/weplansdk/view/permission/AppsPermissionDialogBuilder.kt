/*
 * Builds a Material dialog asking the user to allow market-share data, with title, body and button
 * labels defaulting to string resources. Fluent setters change the texts, turn on opening the
 * usage-stats screen and attach caller callbacks, and build() wires them into click handlers.
 * Accepting first asks the data service for the MARKET_SHARE_GRANT action, then may open the
 * system usage-access screen, then runs the caller's callback.
 */
package com.zalrobex.weplansdk.view.permission

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent

import com.afollestad.materialdialogs.MaterialDialog
import com.zalrobex.user.IBuilder
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.service.DataServiceCreator

class AppsPermissionDialogBuilder(private val context: Context) : IBuilder<Dialog> {

    private var title: String = context.getString(R.string.market_share_title)
    private var content: String = context.getString(R.string.market_share_content)
    private var positiveText: String = context.getString(R.string.accept)
    private var negativeText: String = context.getString(R.string.cancel)
    /**
     * Off unless openingUsageStatsScreen() is called; no setter turns it back off.
     */
    private var openUsageStatsScreenEnabled: Boolean = false

    /**
     * Optional; when null, the built-in click handlers still do their own work and skip only the
     * caller's step.
     */
    private var positiveCallback: MaterialDialog.SingleButtonCallback? = null

    private var negativeCallback: MaterialDialog.SingleButtonCallback? = null

    fun withTitle(title: String): AppsPermissionDialogBuilder {
        this.title = title; return this
    }

    fun withContent(text: String): AppsPermissionDialogBuilder {
        this.content = text; return this
    }

    fun withPositiveText(positiveText: String): AppsPermissionDialogBuilder {
        this.positiveText = positiveText; return this
    }

    fun withNegativeText(negativeText: String): AppsPermissionDialogBuilder {
        this.negativeText = negativeText; return this
    }

    fun openingUsageStatsScreen(): AppsPermissionDialogBuilder {
        this.openUsageStatsScreenEnabled = true; return this
    }

    fun onPositiveClick(callback: MaterialDialog.SingleButtonCallback): AppsPermissionDialogBuilder {
        positiveCallback = callback
        return this
    }

    fun onNegativeClick(callback: MaterialDialog.SingleButtonCallback): AppsPermissionDialogBuilder {
        negativeCallback = callback
        return this
    }

    /**
     * Fields are read when build() runs, so setters must be called before it.
     */
    override fun build(): Dialog =
        MaterialDialog.Builder(context)
            .title(title)
            .content(content)
            .positiveText(positiveText)
            .negativeText(negativeText)
            .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                requestMarketShareGrant()

                // Runs after the grant request, so the service call is made even if the settings
                // screen fails to open.
                if (openUsageStatsScreenEnabled) {
                    startUsageStatsPermission()
                }

                positiveCallback?.onClick(dialog, which)
            })
            .onNegative(MaterialDialog.SingleButtonCallback { dialog, which ->
                negativeCallback?.onClick(dialog, which)
                // The caller's callback runs before hide() is called on the dialog.
                dialog.hide()
            })
            .positiveColorRes(R.color.accept)
            .negativeColorRes(R.color.cancel)
            .build()

    /**
     * Builds a new dialog on every call, so calling it twice shows two dialogs.
     */
    fun show() { build().show() }

    /**
     * Below Lollipop nothing is started. Only SecurityException is caught and logged, so other
     * failures from startActivity reach the click handler.
     */
    @SuppressLint("NewApi")
    private fun startUsageStatsPermission() {
        try {
            if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
                context.startActivity(Intent(UsageStatsPermission(context).getPermissionActivityPath()))
            }
        } catch (securityException: SecurityException) {
            Logger.error(securityException, "Error trying to open UsageStats permission screen")
        }
    }

    private fun requestMarketShareGrant() {
        // If getDataService() returns null, the safe call skips the request without any error.
        DataServiceCreator.getDataService()?.requestSdkAction(SdkAction.MARKET_SHARE_GRANT)
    }
}
