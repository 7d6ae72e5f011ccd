/*
 * Hands out a new UserInfoDataRepository, backed by the default SQLite data source, on each call.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data;

import com.zalrobex.tutarifa.clean.domain.user.repository.UserInfoRepository;

public class UserInfoRepositoryFactory {
    public static UserInfoRepository createRepository() {
        return new UserInfoDataRepository();
    }
}
