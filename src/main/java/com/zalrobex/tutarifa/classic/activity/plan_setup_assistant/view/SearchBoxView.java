/*
 * Declares the Mosby MVP view contract for a search box: setting its query, showing or hiding it,
 * and checking or clearing its focus.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface SearchBoxView extends MvpView {

    public void setSearchQuery(String encodedQuery);

    public void hideSearch();

    public boolean isSearchBoxFocused();

    public void clearFocus();

    public void showSearch();

}
