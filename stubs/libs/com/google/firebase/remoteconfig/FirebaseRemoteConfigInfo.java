// Stand-in for Firebase Remote Config, the older API (com.google.firebase.remoteconfig): no registry here serves it; only what this project calls.
package com.google.firebase.remoteconfig;

/** What Remote Config knows about itself: its current settings. */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
