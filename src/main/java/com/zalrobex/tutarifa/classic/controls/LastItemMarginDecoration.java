/*
 * Adds a fixed bottom offset under the last adapter item only, so the list ends with extra space.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LastItemMarginDecoration extends RecyclerView.ItemDecoration {

    /**
     * Space in pixels added below the last item.
     */
    private int space;

    public LastItemMarginDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Add bottom margin only for the last item
        if (isLastItem(parent,view)) {
            outRect.bottom = space;
        }
    }

    private boolean isLastItem(RecyclerView parent, View view) {
        // getChildLayoutPosition returns NO_POSITION (-1) for a view not laid out, which matches
        // the last index only when the adapter is empty.
        int layoutPosition = parent.getChildLayoutPosition(view);
        return layoutPosition == parent.getAdapter().getItemCount() - 1;
    }
}
