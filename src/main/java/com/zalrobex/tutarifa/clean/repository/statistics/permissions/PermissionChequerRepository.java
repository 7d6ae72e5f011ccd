/*
 * Maps a numeric request type to a PermissionChecker and forwards request bookkeeping to a
 * RequestStatusDataSource. One data source is built per repository from the factory and shared by
 * every checker it hands out, so checkers and updateRequestStatus read and write the same stored
 * flags. Unknown types get a checker that reports everything false and an empty settings action
 * rather than null.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions;

import android.content.Context;

import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker;
import com.zalrobex.tutarifa.clean.domain.permissions.repository.PermissionRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.ReadNotificationPermission;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.UsageStatsPermission;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences.RequestStatusDataSource;

public class PermissionChequerRepository implements PermissionRepository {

    private final Context context;
    private final RequestStatusDataSource requestStatusDataSource;

    public PermissionChequerRepository(Context context) {
        // The default constructor uses the SharedPreferences-backed factory; the two-argument form
        // lets another factory supply the data source.
        this(context, new RequestStatusDataSourceFactory());
    }

    public PermissionChequerRepository(Context context, RequestStatusDataSourceFactory requestStatusDataSourceFactory) {
        this.context = context;
        this.requestStatusDataSource = requestStatusDataSourceFactory.createDataSource(context);
    }

    @Override
    public PermissionChecker getPermissionChecker(int requestType) {
        PermissionChecker checker;

        // 1: usage stats, 2: read notifications
        switch (requestType) {
            case 1:
                checker = new UsageStatsPermission(context, requestStatusDataSource);
                break;
            case 2:
                checker = new ReadNotificationPermission(context, requestStatusDataSource);
                break;
            default:
                // Any other value, including 0, falls back to the do-nothing checker, so this
                // method never returns null.
                checker = new FakePermissionChecker();
                break;
        }

        return checker;
    }

    @Override
    public void updateRequestStatus(int requestType) {
        // The type is passed through unchecked; the data source decides what an unknown type does.
        requestStatusDataSource.updateRequestStatus(requestType);
    }

    /**
     * Inner non-static class, so each instance holds a reference to the repository; its getType of
     * 0 matches neither numbered case.
     */
    private class FakePermissionChecker implements PermissionChecker {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean isGranted() {
            return false;
        }

        @Override
        public boolean shouldShow() {
            return false;
        }

        @Override
        public String getPermissionActivityPath() {
            return "";
        }

        @Override
        public int getType() {
            return 0;
        }
    }
}
