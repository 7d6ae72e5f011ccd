/*
 * Switches a list view among loading, empty and filled states. loadItems shows the loading state,
 * and onLoadItemsCompleted replaces it with either the empty view or the list and its data.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.clean.view.statistics.StatisticsBaseListView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

public class StatisticsBaseListPresenter<V, T extends StatisticsBaseListView> extends MvpBasePresenter<T> {

    public void loadItems() {
        if(isViewAttached()) {
            getView().showLoadingItemList();
            getView().hideEmptyView();
        }
    }

    public void onLoadItemsCompleted(List<V> listItems) {
        if(isViewAttached()) {
            // listItems must not be null, because isEmpty is called on it directly.
            if(listItems.isEmpty()) {
                getView().showEmptyView();
                getView().hideLoadingItemList();
            } else {
                getView().hideLoadingItemList();
                getView().showItemList();
                getView().setData(listItems);
            }
        }
    }


}
