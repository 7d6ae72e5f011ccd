package com.zalrobex.tutarifa.classic.controls;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Only a no-arg constructor exists, so this behavior is attached in code rather than from layout
 * XML.
 */
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {
    public MoveUpwardBehavior() {
        super();
    }

    // The child's layout depends on the Snackbar
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Offset by the part of the Snackbar that is shown
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        // Move the view upward
        child.setTranslationY(translationY);

        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
