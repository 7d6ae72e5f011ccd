/*
 * Holds an account of type ACCOUNT, set from an SdkAccountReadable; get may return null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AccountHolder<ACCOUNT extends BasicWeplanAccount> {

    void setAccount(@NotNull SdkAccountReadable sdkAccount);
    @Nullable ACCOUNT get();

}
