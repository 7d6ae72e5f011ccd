package com.zalrobex.weplansdk.init

import com.zalrobex.sdk.core.permissions.model.SdkPermission

/**
 * Why the SDK could not start. It travels between processes as its code (HostReceiver, the init
 * event's error code) and is turned back with fromCode / fromValue.
 */
sealed class SdkError(val code: Int, message: String) : Exception(message) {

    object Unknown : SdkError(-1, "Unknown error")
    object UnsupportedOs : SdkError(1, "Android version not supported")
    object SdkErrorFactory : SdkError(2, "The SDK can't run on this Android version")
    class ClientError : SdkError(3, "Location permission not granted")
    class InvalidStateError : SdkError(4, "Invalid permission state")

    /**
     * Each permission has its own code: MISSING_PERMISSION_BASE plus its index in permissions.
     */
    class MissingPermission(private val permission: SdkPermission) :
        SdkError(MISSING_PERMISSION_BASE + permissions.indexOf(permission), "Missing permission ${permission.value}") {
        fun getPermission(): SdkPermission = permission
    }

    fun getCallbackError(): WeplanSdkException = WeplanSdkException(code, message ?: "")

    companion object {
        private const val MISSING_PERMISSION_BASE = 100

        private val permissions: List<SdkPermission> by lazy {
            listOf(
                SdkPermission.USAGE_STATS,
                SdkPermission.ACCESS_COARSE_LOCATION,
                SdkPermission.ACCESS_FINE_LOCATION,
                SdkPermission.ACCESS_BACKGROUND_LOCATION,
                SdkPermission.READ_PHONE_STATE,
                SdkPermission.READ_CALL_LOG,
                SdkPermission.APPS_USAGE,
                SdkPermission.KILL_APPS,
                SdkPermission.NOTIFICATION,
                SdkPermission.ACTIVITY_RECOGNITION
            )
        }

        /**
         * Null when no error has this code.
         */
        fun fromCode(code: Int): SdkError? {
            return when (code) {
                Unknown.code -> Unknown
                UnsupportedOs.code -> UnsupportedOs
                SdkErrorFactory.code -> SdkErrorFactory
                3 -> ClientError()
                4 -> InvalidStateError()
                InitError.Sdk.Generic.code -> InitError.Sdk.Generic
                else -> permissions.getOrNull(code - MISSING_PERMISSION_BASE)?.let { MissingPermission(it) }
            }
        }

        /**
         * Unknown when no error has this code.
         */
        fun fromValue(code: Int): SdkError = fromCode(code) ?: Unknown
    }
}
