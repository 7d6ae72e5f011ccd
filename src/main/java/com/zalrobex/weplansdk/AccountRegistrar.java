/*
 * Declares a repository of subscription snapshots that can also register an account from a SIM and
 * its extra account data.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable;

import org.jetbrains.annotations.NotNull;

public interface AccountRegistrar<T extends SubscriptionSnapshot> extends Repository<T> {

    void registerAccount(@NotNull SimInfo simInfo, @NotNull AccountExtraDataReadable extraData);

}
