/*
 * Declares storage of account records of type UserData: fetching the current one or one by id,
 * converting a record to AccountManagerRepository.AccountUserData, and promoting a record under an
 * account id.
 */
package com.zalrobex.tutarifa.clean.repository.auth.datasource;

import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.zalrobex.tutarifa.clean.repository.auth.AccountManagerRepository;
import com.zalrobex.tutarifa.clean.repository.datasource.BasicDataSource;

public interface WeplanAccountDatasource<UserData> extends BasicDataSource<WeplanAccountAdapter, UserData> {

    UserData getCurrent();

    UserData getById(int accountId);

    AccountManagerRepository.AccountUserData parseAccount(UserData accountData);

    void promoteAccount(UserData userData, int accountId);
}
