/*
 * Callback that receives the index of the next page to load.
 */
package com.zalrobex.tutarifa.clean.view.utils.endless_scroll_listener;

public interface OnEndlessScrollListener {
  void onLoadPage(int currentPage);
}
