/*
 * Shows a floating search box that passes query text changes and focus loss to a
 * SearchBoxPresenter. The presenter controls the box through the SearchBoxView methods, which
 * clear focus, show or hide the box, set its text, and report whether it is focused. The
 * presenter's onStart and onStop follow the fragment's own start and stop.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.SearchBoxPresenter;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view.SearchBoxView;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import timber.log.Timber;

public class SearchBoxFragment extends MvpFragment<SearchBoxView, SearchBoxPresenter> implements SearchBoxView {

    /**
     * Filled in by ButterKnife.bind in onViewCreated, and null before that call.
     */
    @BindView(R.id.floating_search_view)
    FloatingSearchView searchBox;

    /**
     * The Mosby base class calls this to obtain the presenter, which is then available through the
     * presenter field.
     */
    @NonNull
    @Override
    public SearchBoxPresenter createPresenter() {
        return new SearchBoxPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_searchbox, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is started after the base class, so the view is already attached when the
        // presenter starts using it.
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initializeSearchBox, because the listeners are set on
        // searchBox, which stays null until bind runs.
        ButterKnife.bind(this, view);

        initializeSearchBox();
    }

    /**
     * Forwards the FloatingSearchView's query and focus changes to the presenter.
     */
    private void initializeSearchBox() {

        // Each edit passes both the old and the new text to the presenter, which can compare them.
        searchBox.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                presenter.onSearchTextChanged(oldQuery, newQuery);
            }
        });

        // Only the loss of focus reaches the presenter, while gaining focus is only logged.
        searchBox.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                Timber.d("onFocus");
            }

            @Override
            public void onFocusCleared() {
                Timber.d("onFocusCleared");

                presenter.onFocusCleared();

            }
        });

    }


    /**
     * The SearchBoxView methods below all act directly on the bound box, so they are valid only
     * between onViewCreated and the destruction of the view.
     */
    @Override
    public void clearFocus() {
        searchBox.clearSearchFocus();
    }

    /**
     * GONE removes the box from the layout completely, so it takes up no space.
     */
    @Override
    public void hideSearch() {
        searchBox.setVisibility(View.GONE);
    }

    @Override
    public boolean isSearchBoxFocused() {
        return searchBox.isSearchBarFocused();
    }

    @Override
    public void setSearchQuery(String query) {
        searchBox.setSearchText(query);
    }

    @Override
    public void showSearch() {
        searchBox.setVisibility(View.VISIBLE);
    }
}
