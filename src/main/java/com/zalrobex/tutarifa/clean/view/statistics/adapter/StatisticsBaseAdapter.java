/*
 * Feeds a sticky-header RecyclerView from a flat list of day-tagged items, grouped into one
 * Section per run of equal days. setSectionItems rebuilds the shared sections list and notifies
 * the adapter, and the SectioningAdapter callbacks then read that list: the section count, the
 * item count per section, a header showing each section's day, and no footers. Subclasses supply
 * the item rows and reach items through getSectionItem. Every holder bound through
 * onBindViewHolder is also passed to the AdapterItemAnimation given at construction.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.item_animator.AdapterItemAnimation;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.item_animator.BottomToTopItemAnimation;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.DailySection;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class StatisticsBaseAdapter<SECTION_ITEM extends DailySection> extends SectioningAdapter {

    /**
     * Only setSectionItems fills this list, and the sections keep the order of the runs in the
     * input list.
     */
    private ArrayList<Section> sections = new ArrayList<>();

    private AdapterItemAnimation adapterItemAnimation;

    /**
     * Default constructor for {@link StatisticsBaseAdapter} that initializes an instance of it with
     * a {@link BottomToTopItemAnimation} to animate each new item appearing on {@link RecyclerView}
     */
    public StatisticsBaseAdapter() {
        this(new BottomToTopItemAnimation());
    }

    public StatisticsBaseAdapter(AdapterItemAnimation adapterItemAnimation) {
        this.adapterItemAnimation = adapterItemAnimation;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // An empty list, or a section that holds no items, yields zero item rows.
        if (sections.isEmpty() || sections.get(sectionIndex) == null || sections.get(sectionIndex).isEmpty()) {
            return 0;
        }

        return sections.get(sectionIndex).getSectionsCount();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int sectionIndex) {
        super.onBindViewHolder(viewHolder, sectionIndex);
        // Every holder that passes through here, header or item, is handed to the animation along
        // with the index this call received.
        adapterItemAnimation.animateItem(viewHolder.itemView, sectionIndex);
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header row showing its day; subclasses can override this to drop
        // the headers.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public Section getSectionItem(int sectionIndex) {
        return sections.get(sectionIndex);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_day, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        Section section = getSectionItem(sectionIndex);
        ((HeaderViewHolder) viewHolder).bindView(section);
    }

    /**
     * Groups only consecutive items with the same day. For example, days A, A, B, A give three
     * sections A(2), B(1), A(1), so an unsorted list splits one day across several sections.
     */
    public void setSectionItems(List<SECTION_ITEM> listItems) {
        sections.clear();

        Section section = null;

        String day = "";

        for (SECTION_ITEM sectionItem : listItems) {
            if (!sectionItem.getDay().equals(day)) {
                if (section != null) {
                    // A change of day closes the section built so far. The last open section is
                    // added after the loop.
                    sections.add(section);
                }

                day = sectionItem.getDay();
                section = new Section(day);
            }

            if (section != null) {
                section.addSectionItem(sectionItem);
            }
        }

        if (section != null) {
            sections.add(section);
        }

        // Refreshes every section at once, since the whole list was replaced.
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Holds one day's label and its items in input order. Valid indexes for getDailySectionItem
     * run from 0 to getSectionsCount() - 1.
     */
    protected static class Section {

        private ArrayList<DailySection> dailySectionList;

        private String day;

        public Section(String day) {
            this.day = day;
            this.dailySectionList = new ArrayList<>();
        }

        public void addSectionItem(DailySection sectionItem) {
            dailySectionList.add(sectionItem);
        }

        public DailySection getDailySectionItem(int index) {
            return dailySectionList.get(index);
        }

        public String getDay() {
            return day;
        }

        public int getSectionsCount() {
            return dailySectionList.size();
        }

        public boolean isEmpty() {
            return dailySectionList == null || dailySectionList.isEmpty();
        }
    }

    class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {

        @BindView(R.id.txt_header_day)
        public TextView txtDay;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Section section) {
            if (section != null) {
                txtDay.setText(section.getDay());
            }
        }
    }
}
