/*
 * UserInfo that can be changed: gender, age range and age are set together in one update call, and
 * sharing is set separately.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.user.domain.user.info.UserAgeRange;
import com.zalrobex.user.domain.user.info.UserGender;
import com.zalrobex.user.domain.user.info.UserInfo;

import org.jetbrains.annotations.NotNull;

public interface MutableUserInfo extends UserInfo {

    void update(@NotNull UserGender userGender, @NotNull UserAgeRange userAgeRange, int age);
    void setSharing(boolean sharing);

}
