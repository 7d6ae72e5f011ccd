// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** A point with a bubble size, optionally with an icon drawn on the bubble. */
public class BubbleEntry extends Entry {

    private final float size;
    private final Drawable icon;

    public BubbleEntry(float x, float y, float size) {
        this(x, y, size, null);
    }

    public BubbleEntry(float x, float y, float size, Drawable icon) {
        super(x, y);
        this.size = size;
        this.icon = icon;
    }

    public float getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }
}
