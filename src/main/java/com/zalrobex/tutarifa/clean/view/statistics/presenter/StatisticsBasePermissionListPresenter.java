/*
 * Adds a permission request to the list presenter. On each onResume it looks up the checker for
 * the subclass's permission type. It shows the request only when that permission is available and
 * not yet granted, and hides it otherwise.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker;
import com.zalrobex.tutarifa.clean.domain.permissions.usecase.GetPermissionChecker;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsPermissionListView;

public abstract class StatisticsBasePermissionListPresenter<V, T extends StatisticsPermissionListView> extends StatisticsBaseListPresenter<V, T> {

    private void checkPermission() {
        // A new checker is fetched on every call, before the attachment check, so each resume
        // reads the current permission state.
        final PermissionChecker permissionChecker = new GetPermissionChecker().getPermission(getPermissionType());

        if(isViewAttached()) {
            if(shouldShow(permissionChecker)) {
                getView().showPermissionRequest();
            } else {
                getView().hidePermissionRequest();
            }
        }
    }

    private boolean shouldShow(PermissionChecker permissionChecker) {
        return permissionChecker.isAvailable() && !permissionChecker.isGranted();
    }

    public String getPermissionActivityPath() {
        final PermissionChecker permissionChecker = new GetPermissionChecker().getPermission(getPermissionType());
        return permissionChecker.getPermissionActivityPath();
    }

    public abstract int getPermissionType();

    public void onResume() {
        checkPermission();
    }
}
