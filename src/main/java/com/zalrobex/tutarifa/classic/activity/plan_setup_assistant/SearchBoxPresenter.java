/*
 * Mediates the search box. Typed text is remembered and broadcast on the bus as
 * OnSearchTextChanged, and focus queries and clearing are passed to the view. The box is hidden
 * while a background task runs and shown again when it finishes.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view.SearchBoxView;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSearchTextChanged;
import com.zalrobex.tutarifa.classic.receivers.bus.OnTaskFinished;
import com.zalrobex.tutarifa.classic.receivers.bus.OnTaskStarted;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class SearchBoxPresenter extends MvpBasePresenter<SearchBoxView> {

    /**
     * Last text typed, put back into the box when focus is cleared so the view matches the query
     * last broadcast.
     */
    private String query;

    // METHODS
    public void clearFocus() {
        if (isViewAttached()) {
            this.getView().clearFocus();
        }
    }

    public boolean isSearchBoxFocused() {
        return isViewAttached() && this.getView().isSearchBoxFocused();
    }

    // EVENTOS
    public void onEvent(OnTaskStarted event) {
        if (isViewAttached()) {
            this.getView().hideSearch();
        }
    }

    @SuppressWarnings("unused")
    public void onFocusCleared() {
        if (isViewAttached()) {
            this.getView().setSearchQuery(query);
        }
    }

    @SuppressWarnings("unused")
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        query = newQuery;
        BusProvider.getInstance().post(new OnSearchTextChanged(oldQuery, newQuery));
    }

    // BUS
    public void onStart() {
        // Plain, non-sticky registration. Only task events posted between onStart and onStop hide
        // or show the box.
        BusProvider.getInstance().register(this);
    }

    public void onStop() {
        BusProvider.getInstance().unregister(this);
    }

    public void onEvent(OnTaskFinished event) {
        if (isViewAttached()) {
            this.getView().showSearch();
        }
    }

}
