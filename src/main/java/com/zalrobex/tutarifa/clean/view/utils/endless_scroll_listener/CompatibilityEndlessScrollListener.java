/*
 * Asks a callback for the next page of items when a RecyclerView nears the end of its list. On
 * each scroll state change it reads the total, visible and first visible counts, and it ends a
 * pending load once the total grows. It then requests page mCurrentPage when too few items remain
 * beyond the window. pageLoadFailed rolls the page counter and the remembered total back.
 */
package com.zalrobex.tutarifa.clean.view.utils.endless_scroll_listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CompatibilityEndlessScrollListener extends RecyclerView.OnScrollListener {

  private static final int DEFAULT_VISIBLE_THRESHOLD = 5;

  private OnEndlessScrollListener mListener;

  private int mPreviousTotal;
  private int mCurrentPage;
  private int mVisibleThreshold;
  private boolean mLoading;

  public boolean isLoading() {
    return mLoading;
  }

  public CompatibilityEndlessScrollListener(OnEndlessScrollListener listener) {
    this(listener, DEFAULT_VISIBLE_THRESHOLD);
  }

  public CompatibilityEndlessScrollListener(OnEndlessScrollListener listener,
      int visibleThreshold) {
    this.mListener = listener;
    this.mVisibleThreshold = visibleThreshold;
    mCurrentPage = 0;
    mPreviousTotal = 0;
    // Starting in the loading state with a remembered total of 0 makes the first event with any
    // items count as page 0 having arrived, so the first request is for page 1.
    mLoading = true;
  }

  @Override public void onScrollStateChanged(RecyclerView rv, int newState) {
    final RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
    final int totalItemCount = layoutManager.getItemCount();
    final int visibleItemCount = layoutManager.getChildCount();
    int firstVisibleItem = 0;

    if (layoutManager instanceof GridLayoutManager) {
      final GridLayoutManager manager = (GridLayoutManager) layoutManager;
      firstVisibleItem = manager.findFirstVisibleItemPosition();
    } else if (layoutManager instanceof LinearLayoutManager) {
      final LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
      firstVisibleItem = manager.findFirstVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
      final int[] firstVisibleItems = manager.findFirstVisibleItemPositions(new int[manager
          .getSpanCount()]);
      firstVisibleItem = firstVisibleItems[0];
    } else {
      firstVisibleItem = 0;
    }

    // A grown item count means the requested page has arrived
    if (mLoading && totalItemCount > mPreviousTotal) {
      mLoading = false;
      mPreviousTotal = totalItemCount;
      mCurrentPage++;
    }

    // For example, with 20 items, 8 visible and the first at 8: 20 - 8 = 12 <= 8 + 5 = 13 with the
    // default threshold, so the next page is requested.
    if (!mLoading && (totalItemCount - visibleItemCount)
        <= (firstVisibleItem + mVisibleThreshold)) {
      mLoading = true;
      mListener.onLoadPage(mCurrentPage);
    }
  }

  /**
   * The loading flag stays set. With page 1 and a total of 20, this rolls back to page 0 and a
   * total of 15. The next event then sees 20 > 15, bumps the page to 1 again and may request page
   * 1 anew.
   */
  public void pageLoadFailed() {
    mCurrentPage = Math.max(0, --mCurrentPage);
    mPreviousTotal = Math.max(0, mPreviousTotal -= mVisibleThreshold);
  }
}
