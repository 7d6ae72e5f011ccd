package com.zalrobex.weplansdk;

/**
 * A single start hook, reached through SdkSubsystems.getStartable.
 */
public interface StartHook {
    void start();
}
