/*
 * Adapts a legacy WeplanAccount to WeplanAccountReadable. Text fields pass through, and the
 * billing account is converted by BillingAccountFactory. The gender, signup type and status codes
 * are each limited to a fixed set of values, with unknown codes mapped to a per-field default.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.user.model.BillingAccountReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.WeplanAccountReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.BillingAccountFactory;

public class WeplanAccountData implements WeplanAccountReadable {

    WeplanAccount weplanAccount;

    public WeplanAccountData(WeplanAccount weplanAccount) {
        this.weplanAccount = weplanAccount;
    }

    @Override
    public BillingAccountReadable getBillingAccount() {
        // The nested billing account is converted on each call.
        return BillingAccountFactory.getBillingAccount(weplanAccount.getBillingAccount());
    }

    @Override
    public String getBirthDate() {
        return weplanAccount.getBirthDate();
    }

    @Override
    public String getEmail() {
        return weplanAccount.getEmail();
    }

    @Override
    public int getGender() {
        // Only 0, 1 and 2 are kept, and any other code returns -1. For example, 3 returns -1.
        switch (weplanAccount.getGender()){
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public int getId() {
        return weplanAccount.getId();
    }

    @Override
    public String getName() {
        return weplanAccount.getName();
    }

    @Override
    public String getNick() {
        // Maps the legacy nickname accessor onto getNick.
        return weplanAccount.getNickname();
    }

    @Override
    public String getPassword() {
        return weplanAccount.getPassword();
    }

    @Override
    public int getSignupType() {
        // Codes 1 to 3 pass through, and anything else, such as 0 or 4, returns 0.
        switch (weplanAccount.getSignupType()){
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public int getStatus() {
        // Only 1 is kept, and every other status collapses to 0. For example, 2 returns 0.
        switch (weplanAccount.getStatus()){
            case 1:
                return 1;
            default:
                return  0;
        }
    }

    @Override
    public String getSurname() {
        return weplanAccount.getSurname();
    }
}
