/*
 * Exposes a classic BillingAccount model as a BillingAccountReadable by wrapping it in a new
 * BillingAccountData on each call, with no check on the argument.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.clean.domain.user.model.BillingAccountReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.BillingAccountData;

public class BillingAccountFactory {
    public static BillingAccountReadable getBillingAccount(BillingAccount billingAccount) {
        return new BillingAccountData(billingAccount);
    }
}
