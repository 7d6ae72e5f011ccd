// Stand-in for org.zakariya.stickyheaders (StickyHeaders): no registry here serves it; only what this project calls.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out a SectioningAdapter's rows in one vertical list: each section's header, then its items, then
 * its footer. (The headers scroll with the list: they are not kept pinned at the top.)
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        super(null, VERTICAL, false);
    }
}
