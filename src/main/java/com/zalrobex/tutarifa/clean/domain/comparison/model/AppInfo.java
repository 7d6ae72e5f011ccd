/*
 * Declares a deprecated contract that reports when the app was first installed.
 */
package com.zalrobex.tutarifa.clean.domain.comparison.model;

import org.joda.time.DateTime;

@Deprecated
public interface AppInfo {
    DateTime getAppFirstInstallTime();
}
