/*
 * Coordinates a floating action button or menu inside a CoordinatorLayout: it lifts the view above
 * any overlapping Snackbar and hides or shows it during vertical scrolling. Snackbar movement
 * arrives through onDependentViewChanged, which recomputes the lift from all overlapping Snackbars
 * and stores the last value in mTranslationY to skip repeat updates. Scroll events reach
 * onNestedScroll, which hides on positive consumed scroll and shows on negative, handling the menu
 * and the single button separately.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior {

    /**
     * Last translation applied by updateTranslation; it starts at 0, so the first nonzero offset
     * from a Snackbar triggers a move.
     */
    private float mTranslationY;

    /**
     * The context and attrs are unused; this two-argument signature is the one CoordinatorLayout
     * uses when a behavior is declared in XML.
     */
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }

    private float getTranslationY(CoordinatorLayout parent, View child) {
        // Starts at 0 so the result is never positive: with no overlapping Snackbar the view
        // returns to its resting place.
        float minOffset = 0.0f;
        List dependencies = parent.getDependencies(child);
        int i = 0;
        for (int size = dependencies.size(); i < size; i++) {
            View dependency = (View) dependencies.get(i);
            if ((dependency instanceof Snackbar.SnackbarLayout) && parent.doViewsOverlap(child, dependency)) {
                // A Snackbar of height 120 at translation 0 gives 0 - 120 = -120, lifting the
                // child 120 px; while it slides in at translation 40 the lift is -80. The smallest
                // value wins when several overlap.
                minOffset = Math.min(minOffset, ViewCompat.getTranslationY(dependency) - ((float) dependency.getHeight()));
            }
        }
        return minOffset;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            updateTranslation(parent, child, dependency);
        }
        return false;
    }

    private void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        float translationY = getTranslationY(parent, child);
        // Skips work when the offset is unchanged, as happens when overlap stays the same between
        // callbacks.
        if (translationY != this.mTranslationY) {
            ViewCompat.animate(child).cancel();
            // A jump equal to the full Snackbar height, such as 0 to -120 when it first overlaps,
            // is animated; smaller steps, which track the Snackbar as it slides, are applied
            // directly. Any running animation is cancelled first so the two do not fight.
            if (Math.abs(translationY - this.mTranslationY) == ((float) dependency.getHeight())) {
                ViewCompat.animate(child).translationY(translationY).setListener(null);
            } else {
                ViewCompat.setTranslationY(child, translationY);
            }
            this.mTranslationY = translationY;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // 2 matches ViewCompat.SCROLL_AXIS_VERTICAL, so every vertical nested scroll is accepted
        // and reaches onNestedScroll.
        return nestedScrollAxes == 2 || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The menu and the single button each use their own hide and show calls from their library
        // types.
        if (child instanceof FloatingActionMenu) {
            onFloatingActionMenuNestedScroll((FloatingActionMenu) child, dyConsumed);
        } else if (child instanceof FloatingActionButton) {
            FloatingActionButton floatingActionButton = (FloatingActionButton) child;
            // Only views that are not GONE react, so a button removed from layout is not made to
            // reappear by scrolling.
            if (floatingActionButton.getVisibility() == View.VISIBLE || floatingActionButton.getVisibility() == View.INVISIBLE) {
                // Positive dyConsumed hides the button and negative shows it; the hidden checks
                // avoid restarting the same animation on each scroll step.
                if (dyConsumed > 0 && !floatingActionButton.isHidden()) {
                    floatingActionButton.hide(true);
                } else if (dyConsumed < 0 && floatingActionButton.isHidden()) {
                    floatingActionButton.show(true);
                }
            }
        }
    }

    private void onFloatingActionMenuNestedScroll(FloatingActionMenu floatingActionMenu, int dyConsumed) {
        if (floatingActionMenu.getVisibility() == View.VISIBLE || floatingActionMenu.getVisibility() == View.INVISIBLE) {
            if (dyConsumed > 0 && !floatingActionMenu.isMenuButtonHidden()) {
                floatingActionMenu.hideMenuButton(true);
            } else if (dyConsumed < 0 && floatingActionMenu.isMenuButtonHidden()) {
                floatingActionMenu.showMenuButton(true);
            }
        }
    }
}
