/*
 * Debug screen with one button per upload collection; tapping a button starts that collection's
 * upload and logs its progress under the button's label. onCreate inflates the layout before
 * wiring the buttons, since findViewById needs the views to exist. Each button keeps one SendData
 * instance, created at setup and reused for every click.
 */
package com.zalrobex.tutarifa.clean.view.send_test

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.utils.NetworkUtils
import com.zalrobex.tutarifa.clean.domain.send_data.SendAppUsage
import com.zalrobex.tutarifa.clean.domain.send_data.SendCalls
import com.zalrobex.tutarifa.clean.domain.send_data.SendConsumptionSummaries
import com.zalrobex.tutarifa.clean.domain.send_data.SendData
import com.zalrobex.tutarifa.clean.domain.send_data.SendInternetDataDaily
import com.zalrobex.tutarifa.clean.domain.send_data.SendInternetDataLastBoot
import com.zalrobex.tutarifa.clean.domain.send_data.SendRankingResult
import com.zalrobex.tutarifa.clean.domain.send_data.SendSms
import com.zalrobex.tutarifa.clean.domain.send_data.SendTopUps
import com.zalrobex.tutarifa.clean.domain.send_data.SendVoipConsumption
import com.zalrobex.tutarifa.clean.repository.ranking_result.RankingResultRepositoryFactory
import com.zalrobex.utils.logger.Logger

class SendTestActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_data_test)
        initButtons()
    }

    private fun initButtons() {
        initButton(R.id.sendCallButton, SendCalls())
        initButton(R.id.sendSmsButton, SendSms())
        initButton(R.id.sendVoipButton, SendVoipConsumption())
        initButton(R.id.sendTopUpButton, SendTopUps())
        initButton(R.id.sendAppUsageButton, SendAppUsage())
        initButton(R.id.sendInternetDataDailyButton, SendInternetDataDaily())
        initButton(R.id.sendConsumptionSummaryButton, SendConsumptionSummaries())
        // The ranking sender is the only one given a repository, and that repository is built once
        // at setup.
        initButton(R.id.sendRankingResultsButton, SendRankingResult(RankingResultRepositoryFactory.createRepository()))
        // The current connection is read once here, when the screen is created, not when the
        // button is clicked.
        initButton(R.id.sendInternetDataLastBootButton, SendInternetDataLastBoot(this, NetworkUtils.getCurrentConnection(this)))
    }

    private fun initButton(idButton: Int, sendData: SendData<*, *>) {
        findViewById<Button>(idButton)
            .setOnClickListener {
                // A new callback is attached on each click and named after the button's visible
                // text, so each log line says which collection it belongs to.
                sendData.listening(SendDataCallback((it as Button).text.toString())).inBackground()
            }
    }

    /**
     * Only writes to the log, with errors logged at info level; nothing is shown on screen.
     */
    private inner class SendDataCallback(private val name: String) : SendData.SendDataCallback {
        override fun onAllDataSent() {
            Logger.Log.info("All Data Sent for collection $name")
        }

        override fun onDataBatchSent() {
            Logger.Log.info("Data Batch Sent for collection $name")
        }

        override fun onDataBatchSentError(message: String) {
            Logger.Log.info("Data Batch Sent Error for collection $name: $message")
        }
    }
}
