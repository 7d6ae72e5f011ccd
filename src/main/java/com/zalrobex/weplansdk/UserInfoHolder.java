/*
 * Keeps mutable user data: get may return null, while setData and setUserInfo take non-null
 * values.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.user.domain.user.info.UserInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserInfoHolder<DATA extends MutableUserInfo> {

    void setUserInfo(@NotNull UserInfo userInfo);

    @Nullable
    DATA get();

    void setData(@NotNull DATA data);
}
