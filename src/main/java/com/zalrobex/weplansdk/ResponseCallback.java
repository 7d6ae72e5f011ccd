/*
 * Receives the outcome of a request: either an error code with a message that may be null, or a
 * response that may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface ResponseCallback<RESPONSE> {
    void onError(int errorCode, @Nullable String msg);

    void onSuccess(@Nullable RESPONSE response);
}
