/*
 * Builds the metadata envelope sent together with event data, collecting SDK, account, app,
 * device, time and permission details from the context and its repositories. Gson writes only the
 * @Expose fields, each under its @SerializedName key, and the caller's events go under "events".
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.os.Build
import com.zalrobex.sdk.core.permissions.model.PermissionInfo
import com.zalrobex.sdk.core.AppUserManager.getAppUserIdRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Capa de información que se envía junto a la nube
 */
open class SdkRequestPayload<DATA>(
    context: Context,
    events: DATA,
    @Expose
    @SerializedName("sdkVersion")
    private val sdkVersion: Int = 252,
    @Expose
    @SerializedName("sdkVersionName")
    private val sdkVersionName: String = "2.7.11-weplan-pro",
    @Expose
    @SerializedName("wAccount")
    private val weplanAccount: Int = context.getRepositoryProvider().getSdkAccountRepository().getSdkAccount().weplanAccountId
) {

    /**
     * Every field is filled once at construction, so a payload reflects the state at the moment it
     * was built, and each new payload repeats all these repository lookups.
     */
    @Expose
    @SerializedName("debug")
    private val isDebug: Boolean = context.getRepositoryProvider().getSdkInfoProvider().isDebug()

    @Expose
    @SerializedName("rawClientId")
    private val clientId: String = context.getRepositoryProvider().getAppRepository().getStatus().getKey()

    /**
     * An empty stored id becomes null, which Gson leaves out of the output unless it is set to
     * serialize nulls.
     */
    @Expose
    @SerializedName("appUserId")
    private val appUserId: String? = context.getAppUserIdRepository()
        .value
        .let { if (it.isEmpty()) null else it }

    @Expose
    @SerializedName("targetSdk")
    private val targetSdk: Int = context.applicationInfo.targetSdkVersion

    @Expose
    @SerializedName("osVersion")
    private val osVersion: Int = Build.VERSION.SDK_INT

    @Expose
    @SerializedName("packageName")
    private val packageName: String = context.applicationInfo.packageName

    @Expose
    @SerializedName("appVersion")
    private val appVersion: Int = AppVersionInfo.getAppVersionCode(context)

    /**
     * Epoch milliseconds taken at construction, not at send time.
     */
    @Expose
    @SerializedName("timestamp")
    private val timestamp: Long = WeplanDateUtils.nowMillis()

    @Expose
    @SerializedName("timezone")
    private val timezone: String? = WeplanDateUtils.now().toLocalDate().timezone

    /**
     * Only permissions flagged as dangerous or special are sent, each by its simple name.
     */
    @Expose
    @SerializedName("grantedPermissions")
    private val permissions: List<String> = context.getRepositoryProvider()
        .getPermissionRepository().grantedPermissionList.filter { it: PermissionInfo ->
            it.isDangerous || it.isSpecial
        }.map {
            it.simpleName
        }

    @Expose
    @SerializedName("isRooted")
    private val isRooted: Boolean = DeviceInfo.isRooted(context)

    /**
     * The cast throws if events is null, so a payload cannot be built without events.
     */
    @Expose
    @SerializedName("events")
    private val events: Any = events as Any

}
