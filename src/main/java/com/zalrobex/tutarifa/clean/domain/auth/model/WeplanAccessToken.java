/*
 * Access token that also yields its owning account, typed by raw account data.
 */
package com.zalrobex.tutarifa.clean.domain.auth.model;

public interface WeplanAccessToken<RawAccount> extends BasicAccessToken {

    WeplanAccount<RawAccount> getAccount();
}
