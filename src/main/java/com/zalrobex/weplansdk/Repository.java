/*
 * A minimal store of subscription-scoped items: insert one under a subscription id, or read all of
 * them back.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Repository<T extends SimSubscriptionInfo> {

    void insert(@NotNull T item, int subscriptionId);

    @NotNull
    List<T> getAll();

}
