package com.zalrobex.tutarifa.clean.view.utils.endless_scroll_listener;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The View.OnScrollChangeListener (API 23) form of CompatibilityEndlessScrollListener: asks for
 * the next page when the end of the RecyclerView's list comes within mVisibleThreshold items.
 */
@TargetApi(Build.VERSION_CODES.M)
public class EndlessScrollListener implements View.OnScrollChangeListener {

  private static final int DEFAULT_VISIBLE_THRESHOLD = 5;

  private OnEndlessScrollListener mListener;

  private int mPreviousTotal;
  private int mCurrentPage;
  private int mVisibleThreshold;
  private boolean mLoading;

  public boolean isLoading() {
    return mLoading;
  }

  public EndlessScrollListener(OnEndlessScrollListener listener) {
    this(listener, DEFAULT_VISIBLE_THRESHOLD);
  }

  public EndlessScrollListener(OnEndlessScrollListener listener, int visibleThreshold) {
    this.mListener = listener;
    this.mVisibleThreshold = visibleThreshold;
    mCurrentPage = 0;
    mPreviousTotal = 0;
    // Starts as loading with a total of 0, so the first items to appear count as a finished load
    // and the first request is for page 1.
    mLoading = true;
  }

  @Override
  public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    if (!(v instanceof RecyclerView)) {
      return;
    }
    final RecyclerView.LayoutManager layoutManager = ((RecyclerView) v).getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    final int totalItemCount = layoutManager.getItemCount();
    final int visibleItemCount = layoutManager.getChildCount();
    int firstVisibleItem;

    if (layoutManager instanceof GridLayoutManager) {
      firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
    } else if (layoutManager instanceof LinearLayoutManager) {
      firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
      firstVisibleItem = manager.findFirstVisibleItemPositions(new int[manager.getSpanCount()])[0];
    } else {
      firstVisibleItem = 0;
    }

    // A grown item count means the requested page has arrived
    if (mLoading && totalItemCount > mPreviousTotal) {
      mLoading = false;
      mPreviousTotal = totalItemCount;
      mCurrentPage++;
    }

    if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
      mLoading = true;
      mListener.onLoadPage(mCurrentPage);
    }
  }

  /**
   * Same as CompatibilityEndlessScrollListener.pageLoadFailed: steps the page and total back so
   * the page is asked again.
   */
  public void pageLoadFailed() {
    mCurrentPage = Math.max(0, --mCurrentPage);
    mPreviousTotal = Math.max(0, mPreviousTotal -= mVisibleThreshold);
  }
}
