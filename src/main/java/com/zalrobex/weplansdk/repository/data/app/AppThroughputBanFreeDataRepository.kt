package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.app.repository.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.reflect.TypeToken

/**
 * Keeps the package list as one JSON array string in preferences.
 */
class AppThroughputBanFreeDataRepository(private val preferencesManager: PreferencesManager): AppThroughputBanFreeRepository {

    companion object {
        private const val KEY_APP_PACKAGES = "AppThroughputBanPackageList"
    }

    /**
     * TypeToken keeps the List<String> type, which erasure would lose, so Gson reads the items
     * back as strings.
     */
    private val collectionType = object : TypeToken<List<String>>() {}.type
    private val gson = ConverterFactory.gsonBuilder.create()

    override fun updateAppPackageList(appPackageList: List<String>) {
        preferencesManager.saveStringPreference(KEY_APP_PACKAGES, gson.toJson(appPackageList, collectionType))
    }

    override fun getAppPackageList(): List<String> {
        // A missing key reads as "[]", an empty list.
        return gson.fromJson(preferencesManager.getStringPreference(KEY_APP_PACKAGES, "[]"), collectionType)
    }
}
