/*
 * Single unit of work that callers execute by calling run().
 */
package com.zalrobex.sdk.core;

public interface Job {
    void run();
}
