package com.zalrobex.weplansdk

import android.content.Context
import android.os.Looper
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkPreferenceEntity
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Keeps each preference as a string row, found by its key column.
 */
class DatabasePreferenceManager(context: Context) : OrmDao<SdkPreferenceEntity>(context, SdkPreferenceEntity::class.java), PreferenceStore {

    override fun setBooleanPreference(key: String, value: Boolean) {
        putValue(key, value)
    }

    override fun getIntPreference(key: String, defaultVal: Int): Int {
        return super.getIntPreference(key, defaultVal)
    }

    override fun setIntPreference(key: String, value: Int) {
        super.setIntPreference(key, value)
    }

    override fun getLongPreference(key: String, defaultVal: Long): Long {
        // A missing or null value gives defaultVal. A stored value that is not numeric throws
        // NumberFormatException.
        return findEntity(key).value?.toLong() ?: defaultVal
    }

    override fun setLongPreference(key: String, value: Long) {
        putValue(key, value)
    }

    override fun setStringPreference(key: String, value: String) {
        putValue(key, value)
    }

    override fun getStringPreference(key: String, default: String): String {
        return findEntity(key).value ?: default
    }

    override fun getBooleanPreference(key: String, defaultVal: Boolean): Boolean {
        // Any stored text other than "true", in any letter case, reads as false.
        return findEntity(key).value?.toBoolean() ?: defaultVal
    }


    // Saves in the background and waits up to three seconds for it; a caller already off the main thread (most
    // often a task of the same pool, which waits on itself when the pool is full) saves itself
    private fun saveEntity(entity: SdkPreferenceEntity) {
        // If save runs longer than three seconds, this returns while the save is still in
        // progress.
        val countDownLatch = CountDownLatch(1)
        val task = {
            save(entity)
            countDownLatch.countDown()
        }
        if (Looper.getMainLooper().isCurrentThread) doAsync { task() } else task()
        countDownLatch.await(3, TimeUnit.SECONDS)
    }

    /**
     * Stores value.toString(), so 42L is kept as "42" and true as "true". Reuses the row for the
     * key when one exists.
     */
    private fun<TYPE> putValue(key: String, value: TYPE) {
        val entity = findEntity(key)
        entity.updateValue(value.toString())
        saveEntity(entity)
    }

    private fun newEntity(key: String) = SdkPreferenceEntity().invoke(key)

    // Queries in the background and waits up to three seconds (off the main thread, in the caller's thread, as
    // saveEntity does); falls back to a new entity
    private fun findEntity(key: String): SdkPreferenceEntity {
        val countDownLatch = CountDownLatch(1)
        var entity: SdkPreferenceEntity? = null
        val task = {
            try {
                entity = dao.queryBuilder().where().eq("key", key).queryForFirst() ?: newEntity(
                    key
                )
            } catch (ex: SQLException) {
                Logger.Log.error(ex, "Error getting Preference $key")
            }
            countDownLatch.countDown()
        }
        if (Looper.getMainLooper().isCurrentThread) doAsync { task() } else task()
        countDownLatch.await(3, TimeUnit.SECONDS)
        return entity ?: newEntity(key)
    }


}
