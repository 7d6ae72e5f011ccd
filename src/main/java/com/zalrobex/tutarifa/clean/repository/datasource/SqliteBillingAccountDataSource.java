/*
 * Stores billing accounts by copying an adapter's id, description and account id into a new
 * BillingAccount, then inserting it or updating the row with that id.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.clean.domain.auth.model.BillingAccountAdapter;

public class SqliteBillingAccountDataSource extends SqlBasicDataSource<BillingAccountAdapter, BillingAccount>
        implements BasicDataSource<BillingAccountAdapter, BillingAccount> {

    public SqliteBillingAccountDataSource() {
        super(BillingAccount.class);
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // No sent column, so markDataAsSent leaves billing accounts untouched.
        return null;
    }

    @Override
    public void save(BillingAccountAdapter data) {

        BillingAccount billingAccount = new BillingAccount();

        billingAccount.setId(data.getId());
        billingAccount.setDescription(data.getDescription());
        billingAccount.setIdWeplanAccount(data.getWeplanAccountId());

        getDao().createOrUpdate(billingAccount);
    }
}
