package com.zalrobex.sdk.stats.view.overlay

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.utils.logger.Logger

/**
 * A small window drawn over other apps that shows the device's download and upload throughput
 * while it is open. The close icon removes it and stops its updates.
 */
open class ThroughputOverlay protected constructor(
    protected val context: Context,
    private val title: String
) : ThroughputOverlayController.ThroughputUpdateListener {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val mainHandler = Handler(Looper.getMainLooper())

    private val view: View = LayoutInflater.from(context).inflate(R.layout.throughput_overlay_view, null)
    private val titleView: TextView = view.findViewById(R.id.overlayTitle)
    private val download: TextView = view.findViewById(R.id.overlayDownload)
    private val upload: TextView = view.findViewById(R.id.overlayUpload)
    private val close: ImageView = view.findViewById(R.id.overlayClose)

    protected open fun register() {
        ThroughputOverlayController.addGlobalListener(this)
    }

    protected open fun unregister() {
        ThroughputOverlayController.removeGlobalListener(this)
    }

    protected fun show() {
        titleView.text = title
        download.text = "${context.getString(R.string.stat_overlay_download)}: -"
        upload.text = "${context.getString(R.string.stat_overlay_upload)}: -"
        close.setOnClickListener { dismiss() }
        try {
            windowManager.addView(view, getLayoutParams())
            register()
        } catch (e: Exception) {
            // Without the draw-over-other-apps permission the window can't be added.
            Logger.error(e, "Error showing throughput overlay")
        }
    }

    fun dismiss() {
        unregister()
        if (view.isAttachedToWindow) {
            windowManager.removeView(view)
        }
    }

    override fun onThroughputUpdated(throughput: ThroughputOverlayController.Throughput) {
        // Updates may come from any thread; the views are changed on the main thread.
        mainHandler.post {
            download.text = "${context.getString(R.string.stat_overlay_download)}: ${throughput.getThroughputInReadable()}"
            upload.text = "${context.getString(R.string.stat_overlay_upload)}: ${throughput.getThroughputOutReadable()}"
        }
    }

    private fun getLayoutParams(): WindowManager.LayoutParams {
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        return WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
        }
    }

    companion object {
        fun create(context: Context): ThroughputOverlay =
            ThroughputOverlay(context, "Global").apply { show() }
    }
}
