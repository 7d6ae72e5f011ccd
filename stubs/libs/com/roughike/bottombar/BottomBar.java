// Stand-in for BottomBar 1.x (com.roughike.bottombar): no registry here serves it; only what this project calls.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * A row of tabs (icon over title) at the bottom of a CoordinatorLayout. A click selects a tab and tells
 * the listener; the selected tab is shown opaque, the others faded. The "shy" bar slides out of view
 * while the content scrolls down and back when it scrolls up.
 */
public class BottomBar extends LinearLayout {

    private BottomBarTab[] items = new BottomBarTab[0];
    private int currentTabPosition = 0;
    private OnTabClickListener listener;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        ViewCompat.setElevation(this, 8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Adds a shy bar at the bottom of the coordinator layout, below the scrolling content, and returns it.
     * A saved state is not used.
     */
    public static BottomBar attachShy(CoordinatorLayout coordinatorLayout, View scrollingContent,
                                      Bundle savedInstanceState) {
        BottomBar bar = new BottomBar(coordinatorLayout.getContext());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.setBehavior(new ShyBehavior());
        coordinatorLayout.addView(bar, params);
        return bar;
    }

    /** Replaces the tabs; the first one is selected. */
    public void setItems(BottomBarTab... items) {
        this.items = items == null ? new BottomBarTab[0] : items;
        currentTabPosition = 0;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < this.items.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (8 * density);
            tab.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(this.items[i].iconResource);
            tab.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(this.items[i].titleResource);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(v -> selectTab(position));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        updateSelection();
    }

    /** Sets the listener and tells it which tab is selected now. */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
        if (listener != null && items.length > 0) {
            listener.onTabSelected(currentTabPosition);
        }
    }

    private void selectTab(int position) {
        boolean reselected = position == currentTabPosition;
        currentTabPosition = position;
        updateSelection();
        if (listener != null) {
            if (reselected) {
                listener.onTabReSelected(position);
            } else {
                listener.onTabSelected(position);
            }
        }
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == currentTabPosition ? 1f : 0.6f);
            getChildAt(i).setSelected(i == currentTabPosition);
        }
    }

    /** Slides the bar down out of view on scroll down, and back on scroll up. */
    private static class ShyBehavior extends CoordinatorLayout.Behavior<BottomBar> {

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomBar child,
                                           @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomBar child,
                                      @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
            if (dy > 0 && child.getTranslationY() == 0f) {
                child.animate().translationY(child.getHeight());
            } else if (dy < 0 && child.getTranslationY() != 0f) {
                child.animate().translationY(0f);
            }
        }
    }
}
