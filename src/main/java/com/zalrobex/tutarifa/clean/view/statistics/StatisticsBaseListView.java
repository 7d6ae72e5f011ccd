/*
 * Shared list-screen contract: raw ReadableElement records go in through launchLoadItemListTask,
 * and the resulting DailyItem view models arrive as the LCE data list, alongside separate loading,
 * error, empty and list display toggles.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.DailySection;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import java.util.List;

public interface StatisticsBaseListView<DailyItem extends DailySection, ReadableElement> extends MvpLceView<List<DailyItem>> {

    /* View methods */

    void launchLoadItemListTask(List<ReadableElement> usage);

    /* Loading view */

    void showLoadingItemList();

    void hideLoadingItemList();

    /* Error view */

    void showErrorItemList();

    /* Empty view */

    void showEmptyView();

    void hideEmptyView();

    /* Item list */

    void showItemList();
}
