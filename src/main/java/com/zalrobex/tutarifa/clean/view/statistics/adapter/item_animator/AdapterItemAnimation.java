/*
 * Lets an adapter animate an item view, given its list position.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter.item_animator;

import android.view.View;

public interface AdapterItemAnimation {
    void animateItem(View view, final int position);
}
