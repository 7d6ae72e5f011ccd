/*
 * Two hooks: onSdkInit, and onSdkError, which carries a non-null WeplanSdkException.
 */
package com.zalrobex.weplansdk;

import androidx.annotation.NonNull;

import com.zalrobex.weplansdk.init.WeplanSdkException;

public interface WeplanSdkCallback {
    void onSdkInit();
    void onSdkError(@NonNull WeplanSdkException exception);
}
