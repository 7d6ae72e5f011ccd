@file:JvmName("Shown")

package com.zalrobex.tutarifa

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Lays out and draws what is pending on the main looper. */
fun idleDrawing() {
    ShadowLooper.idleMainLooper()
}

/** Asserts that a user sees each view: shown, of non-zero size and inside the window (scrolled into view first). */
fun assertShown(vararg views: View) {
    for (view in views) {
        idleDrawing()
        var parent = view.parent
        while (parent is ViewGroup) {
            if (parent is ScrollView || parent is NestedScrollView) {
                val r = Rect()
                parent.offsetDescendantRectToMyCoords(view, r)
                parent.scrollTo(0, r.top)
            }
            parent = parent.parent
        }
        idleDrawing()
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.toString())
        assertTrue("$name is not shown", view.isShown)
        assertTrue("$name has zero size (${view.width}x${view.height})", view.width > 0 && view.height > 0)
        assertTrue("$name lies outside the window", view.getGlobalVisibleRect(Rect()))
    }
}
