// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** Points drawn as bubbles whose area follows the entry's size. */
public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> values, String label) {
        super(values, label);
    }

    /** The largest bubble size of the set (0 when empty). */
    public float getMaxSize() {
        float max = 0f;
        for (BubbleEntry e : getValues()) {
            max = Math.max(max, e.getSize());
        }
        return max;
    }
}
