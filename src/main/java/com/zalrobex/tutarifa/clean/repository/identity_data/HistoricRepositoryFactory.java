/*
 * Chooses how the historic data repository is built: a GetHistoricDataRx set either with or
 * without user data. User data is requested only when there is a current account, its type is
 * non-zero, and RelationLinePlan has no current entry. Each createRepository call checks this
 * again, so the choice reflects state at build time.
 */
package com.zalrobex.tutarifa.clean.repository.identity_data;

import android.accounts.Account;
import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.get_data.GetHistoricDataRx;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.HistoricRepository;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;

public class HistoricRepositoryFactory {
    private boolean shouldGetHistoric(Context context) {
        WeplanAccount<Account> currentAccount = new AccountRepositoryFactory().createRepository(context).getCurrentAccount();
        // For example, an account of type 0 returns false even with no current line plan, so the
        // builder uses withoutUserData.
        return currentAccount != null && currentAccount.getType() != 0 && RelationLinePlan.getCurrent() == null;
    }

    public HistoricRepository createRepository() {
        // Falls back to the application instance as the context.
        return createRepository(AppWePlan.getInstance());
    }

    public HistoricRepository createRepository(Context context) {
        GetHistoricDataRx.Builder builder = new GetHistoricDataRx.Builder();
        if (shouldGetHistoric(context)) {
            builder.withUserData();
        } else {
            builder.withoutUserData();
        }
        return builder.build();
    }
}
