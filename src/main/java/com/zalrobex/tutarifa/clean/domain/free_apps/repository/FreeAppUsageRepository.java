/*
 * Repository contract for looking up free-app usage records by package and storing an app's free
 * flag.
 */
package com.zalrobex.tutarifa.clean.domain.free_apps.repository;

import com.zalrobex.tutarifa.clean.domain.free_apps.model.FreeAppUsageReadable;

import java.util.List;

public interface FreeAppUsageRepository {
    @Deprecated
    List<FreeAppUsageReadable> getByPackage(String packageName);

    void saveApp(String packageName, boolean free);
}
