/*
 * Wraps a legacy BillingAccount as a BillingAccountReadable. Description and id are read straight
 * from it. The linked account is produced by a factory from the stored account id alone.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.clean.domain.user.model.BillingAccountReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.WeplanAccountReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.WeplanAccountFactory;

public class BillingAccountData implements BillingAccountReadable {

    BillingAccount billingAccount;

    public BillingAccountData(BillingAccount billingAccount) {
        this.billingAccount = billingAccount;
    }

    @Override
    public String getDescription() {
        return billingAccount.getDescription();
    }

    @Override
    public int getId() {
        return billingAccount.getId();
    }

    @Override
    public WeplanAccountReadable getWeplanAccount() {
        // Only the numeric account id is handed to the factory's empty-account method, not a full
        // account object, so a new readable is built on each call.
        return WeplanAccountFactory.getEmptyWeplanAccountReadable(billingAccount.getId_weplan_account());
    }
}
