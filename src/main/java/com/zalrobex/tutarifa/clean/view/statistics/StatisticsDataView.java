/*
 * Summary-screen contract for data statistics, adding totals, bottom tab selection, a free-app
 * count, notification-listener prompts, switching between consumption, usage and VoIP lists, and
 * mobile consumption editing.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import androidx.annotation.IntDef;

import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalUsage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StatisticsDataView extends StatisticsBaseView {

    void showTotals(TotalUsage totalUsage);

    void refreshViewPager();

    void showBottomTabs(@BottomTabs int bottomTabs);

    void showNumberOfFreeApps(int numberOfFreeApps);

    void showNotificationListenerDialog();

    void openNotificationListenerActivity();

    void showAppConsumptionList();

    void showVoipCallList();
    void showAppUsageList();

    void showFreeAppsActivity();

    void disableDataConsumptionEdition();

    void enableDataConsumptionEdition();

    void hideEditMobileConsumptionMode();

    void showEditMobileConsumptionMode();

    void updateDataValueText();

    class BottomTab {
        public static final int DATA = 1;
        public static final int TIME_USAGE = 2;
        public static final int VOIP = 4;
    }

    /**
     * Tab ids are distinct powers of two and the IntDef is declared as a flag set, so
     * showBottomTabs takes an OR of them; for example DATA | VOIP is 1 | 4 = 5, which marks
     * exactly those two tabs.
     */
    @IntDef(flag=true, value = {
            BottomTab.DATA,
            BottomTab.TIME_USAGE,
            BottomTab.VOIP,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface BottomTabs {}
}
