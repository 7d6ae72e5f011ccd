/*
 * Starts a process through one method with no arguments and no result.
 */
package com.zalrobex.tutarifa.clean.domain;

public interface ProcessLauncher {

    void launchProcess();
}
