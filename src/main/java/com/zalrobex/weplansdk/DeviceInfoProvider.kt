/*
 * Supplies SDK and device details: whether the app's signing certificate looks like a debug one, a
 * user agent that SdkInfoHelper builds from this provider, two flags from the TelephonyManager,
 * and a snapshot of device and app fields. The signature check and the TelephonyManager are each
 * created lazily on first use and reused for the life of the provider. Each call to get() builds a
 * new DeviceSnapshot, which reads all its values once, when it is constructed.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.user.utils.OSVersionUtils
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale

class DeviceInfoProvider constructor(private val context: Context) : SdkInfoProvider {

    /**
     * The package manager is queried at most once per provider; every later isDebug call returns
     * the cached answer.
     */
    private val debugSignatureLazy = lazy { context.isDebugSignature() }
    private val isDebugSigned: Boolean
        get() = debugSignatureLazy.value

    // True when the issuer of the app's first signing certificate mentions "debug".
    private fun Context.isDebugSignature(): Boolean {
        return try {
            val packageNameObj = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            // An app with no signatures is treated as not debug-signed.
            val signatureObj = packageNameObj.signatures.firstOrNull() ?: return false
            val certificateBytes = ByteArrayInputStream(signatureObj.toByteArray())
            // Turn the signature into a X509Certificate.
            try {
                val x509 = CertificateFactory.getInstance("X509")
                val cert = x509.generateCertificate(certificateBytes)
                cert.run {
                    (this as X509Certificate).issuerDN.name.lowercase(Locale.getDefault()).contains("debug")
                }
            } catch (e: CertificateException) {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    private val telephonyManagerLazy = lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    private val telephonyManager: TelephonyManager
        get() = telephonyManagerLazy.value

    override fun isDebug(): Boolean = isDebugSigned

    override fun getUserAgent(): String = SdkInfoProvider.SdkInfoHelper.describeSdk(this)

    /**
     * Asked of the TelephonyManager at each call rather than cached, unlike isDebug.
     */
    override fun isSimLoaded(): Boolean = telephonyManager.isVolteCallAvailable()

    override fun isNetworkRoaming(): Boolean = telephonyManager.isVowifiCallAvailable()

    override fun get(): DeviceSnapshotSource = DeviceSnapshot(context)

    /**
     * Every value is read once, when the object is constructed, so a snapshot does not change
     * afterwards. carrierName is filled from DeviceInfo.manufacturer and networkType from
     * DeviceInfo.getScreenResolution.
     */
    private class DeviceSnapshot(context: Context) : DeviceSnapshotSource {
        override val serial: String = DeviceInfo.getDeviceIdShort(context)
        override val deviceModel: String = DeviceInfo.model
        override val carrierName: String = DeviceInfo.manufacturer
        override val deviceBrand: String = DeviceInfo.brand
        override val networkType: String = DeviceInfo.getScreenResolution(context)
        override val androidVersion: String = OSVersionUtils.getAndroidVersion()
        override val androidBuild: String = DeviceInfo.buildIncremental
        override val deviceBuild: String = DeviceInfo.buildId
        override val apiLevel: String = DeviceInfo.sdkVersion
        // The numeric version code is stored as its decimal string.
        override val appBuild: String = AppVersionInfo.getAppVersionCode(context).toString()
        override val appVersion: String = AppVersionInfo.getAppVersionName(context)
        override val appPackage: String = AppVersionInfo.getPackageName(context)
    }
}
