/*
 * Lets grid layout animations run on a RecyclerView by giving each child the row and column a
 * GridLayoutAnimationController needs, which the default ViewGroup parameters lack. The layout
 * manager is restricted to GridLayoutManager so its span count can serve as the column count.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Falls back to the default parameters when there is no adapter or the manager is not a
        // grid.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // Parameters are created once per child's layout params and reused on later passes.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Integer division: 6 children in 3 columns give 2 rows.
            animationParams.rowsCount = count / columns;

            // Positions are counted from the last child backward, so the last child lands in the
            // bottom-right cell. With 6 children and 3 columns, index 0 has invertedIndex 5,
            // giving column 2 - 2 = 0 and row 1 - 1 = 0; index 4 has invertedIndex 1, giving
            // column 1 and row 1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other manager is rejected with ClassCastException when set, so grid animation
        // parameters apply whenever a manager is present.
        if (layout instanceof GridLayoutManager) {
            super.setLayoutManager(layout);
        } else {
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        }
    }


}
