/*
 * Exposes the device snapshot and the debug, SIM, roaming and user agent state, and builds a
 * version string from the snapshot.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SdkInfoProvider {
    @NotNull
    DeviceSnapshotSource get();

    boolean isDebug();

    boolean isSimLoaded();

    boolean isNetworkRoaming();

    @NotNull
    String getUserAgent();

    public static final class SdkInfoHelper {
        @NotNull
        public static String describeSdk(@NotNull SdkInfoProvider sdkInfoProvider) {
            // The snapshot is read once, so every part comes from the same object; after the SDK
            // code and name come Android version/API level/build and brand/model/device build in
            // parentheses, then app package/version/build.
            DeviceSnapshotSource source = sdkInfoProvider.get();
            return "WeplanSdk/252/2.7.11-weplan-pro (Android " + source.getAndroidVersion() + "/" + source.getApiLevel() + "/" + source.getAndroidBuild() + "; " + source.getDeviceBrand() + "/" + source.getDeviceModel() + "/" + source.getDeviceBuild() + ") " + source.getAppPackage() + "/" + source.getAppVersion() + "/" + source.getAppBuild();
        }
    }
}
