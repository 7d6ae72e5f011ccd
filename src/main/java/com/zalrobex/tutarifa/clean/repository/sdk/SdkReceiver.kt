/*
 * Receives broadcasts that carry consumption samples and stores them. onReceive hands the intent
 * to addConsumptionFromIntent, which checks the action and reads the int type extra and the
 * Parcelable data extra. Internet samples then go to the internet consumption use case, and app
 * usage lists go to the app usage repository. Both are scoped by the current account's line plan.
 */
package com.zalrobex.tutarifa.clean.repository.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.AddInternetConsumptionFactory
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory
import com.zalrobex.tutarifa.clean.repository.auth.getRelationLinePlan
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppUsageRepositoryFactory
import com.zalrobex.utils.date.WeplanDate
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class SdkReceiver: BroadcastReceiver() {

    /**
     * Any Exception from parsing or saving is logged and reported to Crashlytics instead of
     * escaping the receiver.
     */
    override fun onReceive(context: Context, intent: Intent) {
        try {
            addConsumptionFromIntent(context, intent)
        } catch (e: Exception) {
            Timber.e(e,"Error trying to add consumption")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun addConsumptionFromIntent(context: Context, intent: Intent) {
        if (isSdkMessage(intent)) {
            // A missing type extra defaults to UNKNOWN, which the else branch ignores like any
            // other unknown value.
            when (getSdkMessageType(intent)) {
                SdkMessage.INTERNET_DATA -> {
                    saveInternetData(context, getSdkData(intent))
                }
                SdkMessage.APP_DATA -> {
                    getSdkData<ParcelableAppUsageList>(intent)?.apply {
                        saveAppData(context, appUsageList, date)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Returns null when the data extra is absent, and callers then skip saving.
     */
    private fun <DATA : Parcelable> getSdkData(intent: Intent) : DATA? {
        return intent.getParcelableExtra(SdkMessage.DATA)
    }

    private fun getSdkMessageType(intent: Intent): SdkMessage {
        return SdkMessage.get(intent.getIntExtra(SdkMessage.TYPE, SdkMessage.UNKNOWN.type))
    }

    private fun isSdkMessage(intent: Intent) : Boolean {
        return intent.action == SdkMessage.ACTION
    }

    /**
     * Builds the repositories on every broadcast and stores each record under the same date. An
     * empty list stores nothing.
     */
    private fun saveAppData(context: Context, appUsageList: List<AppUsageReadable>, date: WeplanDate) {
        val accountRepository = AccountRepositoryFactory().createRepository(context)
        val appUsageRepository = AppUsageRepositoryFactory(accountRepository.currentExtraData.getRelationLinePlan()).createRepository()
        appUsageList.forEach {
            appUsageRepository.addConsumption(date, it)
        }
    }

    /**
     * The account repository is created even when the data is null, but only non-null data reaches
     * addConsumption.
     */
    private fun saveInternetData(context: Context, internetData: TimedInternetDataReadable?) {
        val accountRepository = AccountRepositoryFactory().createRepository(context)
        internetData?.apply {
            AddInternetConsumptionFactory().getAddInternetConsumption(accountRepository.currentExtraData.getRelationLinePlan()).addConsumption(internetData)
        }
    }
}
