/*
 * List contract for screens that need a user-granted permission, adding show and hide of a
 * permission request.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.DailySection;

public interface StatisticsPermissionListView<DailyItem extends DailySection, ReadableElement> extends StatisticsBaseListView<DailyItem, ReadableElement> {

    void showPermissionRequest();

    void hidePermissionRequest();
}
