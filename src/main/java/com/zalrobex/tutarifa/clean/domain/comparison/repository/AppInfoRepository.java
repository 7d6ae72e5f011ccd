/*
 * Declares a deprecated lookup of install information, by package name or with no argument.
 */
package com.zalrobex.tutarifa.clean.domain.comparison.repository;

import com.zalrobex.tutarifa.clean.domain.comparison.model.AppInfo;

@Deprecated
public interface AppInfoRepository {
    AppInfo getAppInfoByPackageName(String packageName);

    AppInfo getAppInfoByPackageName();
}
