package com.zalrobex.tutarifa.clean.domain.auth.model;

/**
 * Pairs the local billing account id with the remote WeplanAccount id.
 */
public interface BillingAccountAdapter {

    /**
     * Get BillingAccount internal (local) id
     * @return
     */
    int getId();

    /**
     * Get WeplanAccount remote id
     * @return
     */
    int getWeplanAccountId();

    /**
     * Get same description of the user
     * @return
     */
    String getDescription();
}
