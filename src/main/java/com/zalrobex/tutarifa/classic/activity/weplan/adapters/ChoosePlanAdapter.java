/*
 * Backs a RecyclerView whose rows are the main plans, then a show-more button row, then the extra
 * plans once that button is pressed, and a create-custom-plan row. Row positions, view types and
 * the item count are all derived from the sizes of the two displayed lists and the
 * showMorePlansEnabled flag, so these must stay consistent. Filters replace the displayed lists
 * with their matches while the original lists are kept for resetData. Plan clicks and visible-plan
 * counts are posted on the bus from BusProvider, and sorting reorders the displayed lists in
 * place.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.ChoosePlanFilterable;
import com.zalrobex.tutarifa.classic.models.ChoosePlan;
import com.zalrobex.tutarifa.classic.models.ServiceDescription;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.utils.AlphanumericComparator;
import com.zalrobex.tutarifa.classic.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class ChoosePlanAdapter extends RecyclerView.Adapter<ChoosePlanAdapter.ChoosePlanHolder> implements ChoosePlanFilterable {

    /**
     * Displayed main plans; after a filter this holds the filter's result, while originalPlanList
     * keeps the list given to setPlans.
     */
    private List<ChoosePlan> choosePlanList = Collections.emptyList();
    /**
     * Starts as the same empty list object; setPlans and setExtraPlans point the current and
     * original fields at one list until a filter replaces the current one.
     */
    private List<ChoosePlan> originalPlanList = choosePlanList;
    /**
     * Extra plans, placed after the main list and the show-more row and counted only once
     * showMorePlansEnabled is true.
     */
    private List<ChoosePlan> chooseExtraPlanList = Collections.emptyList();
    private List<ChoosePlan> originalExtraPlanList = chooseExtraPlanList;
    /**
     * Option 0 sorts by name with the alphanumeric comparator; 1 and every other value sort by
     * getQuotaSort.
     */
    int sortingOption = 1;  // por defecto ordenamos por quota

    private NavigationListener navigationListener;

    /**
     * Set to true by the show-more click and never set back to false in this class; it adds the
     * extras and their button row to the item count.
     */
    private boolean showMorePlansEnabled = false;

    /**
     * Built lazily by getFilter and getExtraFilter and dropped by resetData, so each filter works
     * on the list objects that were current when it was built.
     */
    private Filter planFilter;
    private Filter extraPlanFilter;
    private ChoosePlanActions choosePlanActions;

    public ChoosePlanAdapter() {
    }

    public ChoosePlanAdapter(ChoosePlanActions choosePlanActions, NavigationListener navigationListener) {
        this.choosePlanActions = choosePlanActions;
        this.navigationListener = navigationListener;
    }

    /**
     * The create row gets a fresh unknown plan, the show-more row gets null, and positions past
     * the show-more row index the extras. Example: with 3 main plans and extras shown, position 5
     * reads extra index 5 - 3 - 1 = 1.
     */
    private ChoosePlan getPlan(int position) {
        ChoosePlan plan;
        if (isCreatePlanPosition(position)) {
            plan = new ChoosePlan.UnknownBuilder().build();
        } else {
            if(isShowMorePlansPosition(position)) {
                Timber.e("Shouldn't be here");
                plan = null;
            } else if (position < choosePlanList.size()) {
                plan = choosePlanList.get(position);
            } else {
                plan = chooseExtraPlanList.get(position - choosePlanList.size() - 1); // -1 is to remove the footer position
            }
        }
        return plan;
    }

    /**
     * The create row follows the main plans, one extra slot when the original extra list is
     * non-empty, and the displayed extras when shown. Example: 3 main plans, 2 extras, shown gives
     * position 3 + 1 + 2 = 6. The slot uses the original list, so it still counts when a filter
     * has emptied the displayed extras.
     */
    private boolean isCreatePlanPosition(int position) {
        int size =  choosePlanList.size();
        if (originalExtraPlanList.size() > 0) {
            size++;
        }
        if (showMorePlansEnabled)
            size += chooseExtraPlanList.size();

        return position == size;
    }

    /**
     * The position equal to the main list size is the show-more row; with no extras and nothing
     * shown, that same position is the create row, which is why callers test the create row first.
     */
    private boolean isShowMorePlansPosition(int position) {
        return position == choosePlanList.size();
    }

    /**
     * Sorts and redraws before storing the option, so later setPlans and setExtraPlans calls sort
     * the same way.
     */
    public void changeSortingOption(int newSortingOption) {
        sort(newSortingOption);
        notifyDataSetChanged();
        sortingOption = newSortingOption;
    }

    /**
     * Sorts both displayed lists in place, each under its own lock; performFiltering takes the
     * same lock on the list it scans, so a sort and a scan of one list object do not overlap.
     * Lists handed to setPlans or setExtraPlans are reordered as well.
     */
    private void sort(int newSortingOption) {
        Comparator<ChoosePlan> comparator;
        switch (newSortingOption) {
            case 0:
                comparator = new ChoosePlanAlphanumNameComparator();
                break;
            case 1:
            default:
                comparator = new ChoosePlanQuotaComparator();
                break;
        }

        synchronized (choosePlanList) {
            Collections.sort(choosePlanList, comparator);
        }
        synchronized (chooseExtraPlanList) {
            Collections.sort(chooseExtraPlanList, comparator);
        }
    }

    /**
     * Reused until resetData clears it; it searches the extra list object that was current when it
     * was built.
     */
    @Override
    public Filter getExtraFilter() {
        if (extraPlanFilter == null) {
            extraPlanFilter = new ExtraPlanFilter();
        }

        return extraPlanFilter;
    }

    /**
     * Reused until resetData clears it; it searches the main list object that was current when it
     * was built.
     */
    @Override
    public Filter getFilter() {
        if (planFilter == null) {
            planFilter = new OriginalPlanFilter();
        }

        return planFilter;
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder; an unknown type
     * falls back to a plan row.
     */
    @Override
    public ChoosePlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(getHolderLayoutId(viewType), parent, false);

        ChoosePlanHolder holder;
        switch (viewType) {
            case ViewType.CREATE_CUSTOM_PLAN:
                holder = new CreateCustomPlanHolder(view);
                break;

            case ViewType.SHOW_MORE_PLANS:
                holder = new ShowMorePlansHolder(view);
                break;

            case ViewType.KNOWN_PLAN:
            default:
                holder = new KnownPlanHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Same mapping as onCreateViewHolder, with any unknown type using the plan row layout.
     */
    private int getHolderLayoutId(int viewType) {
        int layoutId;
        switch (viewType) {
            case ViewType.CREATE_CUSTOM_PLAN:
                layoutId = R.layout.footer_choose_plan_layout;
                break;

            case ViewType.SHOW_MORE_PLANS:
                layoutId = R.layout.footer_choose_plan_show_more_plans_view;
                break;

            case ViewType.KNOWN_PLAN:
            default:
                layoutId = R.layout.row_plan;
                break;

        }
        return layoutId;
    }

    /**
     * The click listeners keep the position from bind time and look the plan up again when
     * clicked, so a click reads whatever the lists hold at that moment.
     */
    @Override
    public void onBindViewHolder(ChoosePlanHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case ViewType.CREATE_CUSTOM_PLAN:
                holder.setOnItemClickListener(new PlanClickListener(position));
                break;

            // The button stays disabled once the extras are shown, because the flag is never
            // reset.
            case ViewType.SHOW_MORE_PLANS:
                ((ShowMorePlansHolder) holder).setEnabled(!showMorePlansEnabled);

                holder.setOnItemClickListener(new ShowMoreClickListener(position));
                break;

            case ViewType.KNOWN_PLAN:
            default:
                ChoosePlan plan = getPlan(position);
                ((KnownPlanHolder) holder).bind(plan);

                holder.setOnItemClickListener(new PlanClickListener(position));
                break;

        }

    }

    /**
     * The create row is tested first because, with no extras and nothing shown, it shares the
     * show-more position.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (isCreatePlanPosition(position)) {
            viewType = ViewType.CREATE_CUSTOM_PLAN;
        } else {
            if(isShowMorePlansPosition(position)) {
                viewType = ViewType.SHOW_MORE_PLANS;
            } else {
                viewType = ViewType.KNOWN_PLAN;
            }
        }
        return viewType;
    }

    /**
     * Example: 3 main plans with 2 extras shown give 3 + 1 + 1 + 2 = 7 rows; with extras hidden, 3
     * + 1 = 4.
     */
    @Override
    public int getItemCount() {
        int size = choosePlanList.size() + 1; // 1 is for the create custom plan

        if (showMorePlansEnabled) {
            size += 1 + chooseExtraPlanList.size(); // 1 is for the show more plans button
        }

        return size;
    }

    /**
     * Counts plan rows only, leaving out the show-more and create rows; updateTitleCounter posts
     * this figure.
     */
    public int getShownPlansCount() {
        int size =  choosePlanList.size();
        if (showMorePlansEnabled)
            size += chooseExtraPlanList.size();
        return size;
    }


    /**
     * Points the displayed lists back at the originals and drops both filters, so the next
     * getFilter call builds new ones over the originals. It posts the count but sends no adapter
     * change notification.
     */
    public void resetData() {
        choosePlanList = originalPlanList;
        planFilter = null;

        chooseExtraPlanList = originalExtraPlanList;
        extraPlanFilter = null;

        updateTitleCounter();
    }

    /**
     * Stores the list as both the current and original extras and sorts it in place with the
     * current option. The change notification starts at the main list size, the show-more row's
     * position.
     */
    public void setExtraPlans(List<ChoosePlan> chooseExtraPlanList) {
        this.chooseExtraPlanList = chooseExtraPlanList;
        originalExtraPlanList = chooseExtraPlanList;

        sort(sortingOption);

        notifyItemRangeChanged(choosePlanList.size(), getItemCount());
    }

    /**
     * Sorts the given list in place; unlike setExtraPlans, it sends no change notification.
     */
    public void setPlans(List<ChoosePlan> choosePlanList) {
        this.choosePlanList = choosePlanList;
        originalPlanList = choosePlanList;

        sort(sortingOption);
    }

    /**
     * Ids returned by getItemViewType and switched on when creating and binding holders.
     */
    private static class ViewType {
        public static final int KNOWN_PLAN = 1;
        public static final int CREATE_CUSTOM_PLAN = 2;
        public static final int SHOW_MORE_PLANS = 3;
    }

    /**
     * Posted when a plan or the create row is clicked; positionAtList does not count the show-more
     * row.
     */
    public class OnClickPlan {

        public ChoosePlan choosePlan;
        public int positionAtList;

        public OnClickPlan(ChoosePlan choosePlan, int positionAtList) {
            this.choosePlan = choosePlan;
            this.positionAtList = positionAtList;
        }
    }

    /**
     * Posted with the number of plan rows shown after a filter, a reset or the show-more click.
     */
    public class OnListFiltered {

        public int itemsFiltered;

        public OnListFiltered(int itemsFiltered) {
            this.itemsFiltered = itemsFiltered;

        }
    }

    private void updateTitleCounter() {
        BusProvider.getInstance().post(new OnListFiltered(getShownPlansCount()));
    }

    /**
     * Holds the two lists captured at construction. Android runs performFiltering on a worker
     * thread and publishResults on the UI thread, which is why the subclasses swap the adapter's
     * lists only in publishResults.
     */
    private abstract static class PlanFilter extends Filter {

        private List<ChoosePlan> originalPlanList;
        private List<ChoosePlan> choosePlanList;


        public PlanFilter(List<ChoosePlan> originalPlanList, List<ChoosePlan> choosePlanList) {
            this.originalPlanList = originalPlanList;
            this.choosePlanList = choosePlanList;

        }

        @Override
        protected FilterResults performFiltering(CharSequence filterQuery) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the original list object itself, not a copy, so later
            // sorts of the displayed list reorder the original too.
            if (filterQuery == null || filterQuery.length() == 0) {
                results.values = this.originalPlanList;
                results.count = this.originalPlanList.size();

            } else {
                List<ChoosePlan> tempPlanList = new ArrayList<>();
                // Locked on the same list object sort locks, so the list is not reordered while it
                // is scanned.
                synchronized (choosePlanList) {
                    for (ChoosePlan plan : choosePlanList) {
                        // Unknown plans never match; others match when the query appears in the
                        // name or in the quota with currency, ignoring case and accents.
                        if (!plan.isUnknownPlan() &&
                                (StringUtils.containsIgnoringCaseAndAccents(plan.getPlanName(), filterQuery.toString()) ||
                                StringUtils.containsIgnoringCaseAndAccents(plan.getQuotaWithCurrency(), filterQuery.toString())
                        )) {
                            tempPlanList.add(plan);
                        }
                    }
                }
                results.values = tempPlanList;
                results.count = tempPlanList.size();

            }

            return results;
        }
    }

    /**
     * Replaces the displayed extras. The redraw and count are posted only while extras are shown;
     * the posted count adds the main list size at publish time.
     */
    private class ExtraPlanFilter extends PlanFilter {
        public ExtraPlanFilter() {
            super(originalExtraPlanList, chooseExtraPlanList);
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            chooseExtraPlanList = (List<ChoosePlan>) filterResults.values;
            if (showMorePlansEnabled) {
                notifyDataSetChanged();
                BusProvider.getInstance().post(new ChoosePlanAdapter.OnListFiltered(filterResults.count + choosePlanList.size()));
            }

        }
    }

    /**
     * Replaces the displayed main list, always redraws, and posts the main matches plus the
     * displayed extras when they are shown.
     */
    private class OriginalPlanFilter extends PlanFilter {

        public OriginalPlanFilter() {
            super(originalPlanList, choosePlanList);
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            choosePlanList = (List<ChoosePlan>) filterResults.values;
            notifyDataSetChanged();

            int resultCount = filterResults.count;
            if (showMorePlansEnabled) {
                resultCount += chooseExtraPlanList.size();
            }
            BusProvider.getInstance().post(new ChoosePlanAdapter.OnListFiltered(resultCount));
        }

    }

    /**
     * Posts the plan at the bound position with an index that skips the show-more row. Example:
     * with 3 main plans, position 5 is posted as 4, while positions 0 to 3 keep their value.
     */
    private class PlanClickListener implements View.OnClickListener {
        int position;

        public PlanClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int actualPosition = position;
            if(actualPosition > choosePlanList.size())
                actualPosition -= 1;

            BusProvider.getInstance().post(new ChoosePlanAdapter.OnClickPlan(getPlan(position), actualPosition));
        }
    }

    /**
     * Reveals the extras by setting the flag, redrawing, asking the navigation listener to scroll
     * to the show-more row's position, posting the new count, and then notifying
     * choosePlanActions.
     */
    private class ShowMoreClickListener implements View.OnClickListener {
        int position;

        public ShowMoreClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showMorePlansEnabled = true;

            notifyDataSetChanged();

            if(navigationListener != null) {
                navigationListener.goTo(position);
            }

            updateTitleCounter();

            choosePlanActions.onShowMoreClicked();
        }
    }

    /**
     * Common base, so the adapter can attach a click listener without knowing the row type.
     */
    public static abstract class ChoosePlanHolder extends RecyclerView.ViewHolder {

        public ChoosePlanHolder(View itemView) {
            super(itemView);
        }

        public abstract void setOnItemClickListener(View.OnClickListener clickListener);

    }

    /**
     * Row for one plan; ButterKnife fills the fields in the constructor.
     */
    public static class KnownPlanHolder extends ChoosePlanHolder {

        @BindView(R.id.txt_plan)
        TextView txtPlan;

        @BindView(R.id.txt_quota_editable)
        TextView txtQuota;

        @BindView(R.id.txt_quota_label)
        TextView txtQuotaLabel;

        @BindView(R.id.txt_quota_value)
        TextView txtQuotaValue;



        @BindView(R.id.txt_call_value_1)
        TextView txtCallsValue1;

        @BindView(R.id.txt_data_value_1)
        TextView txtDataValue1;

        @BindView(R.id.txt_sms_value_1)
        TextView txtSmsValue1;



        @BindView(R.id.txt_call_info_1)
        TextView txtCallsInfo1;

        @BindView(R.id.txt_sms_info_1)
        TextView txtSmsInfo1;

        @BindView(R.id.txt_data_info_1)
        TextView txtDataInfo1;



        @BindView(R.id.txt_call_value_2)
        TextView txtCallsValue2;

        @BindView(R.id.txt_data_value_2)
        TextView txtDataValue2;

        @BindView(R.id.txt_sms_value_2)
        TextView txtSmsValue2;



        @BindView(R.id.txt_call_info_2)
        TextView txtCallsInfo2;

        @BindView(R.id.txt_sms_info_2)
        TextView txtSmsInfo2;

        @BindView(R.id.txt_data_info_2)
        TextView txtDataInfo2;


        @BindView(R.id.lay_data)
        LinearLayout layData;

        @BindView(R.id.view_call_data_separator)
        View viewCallDataSeparator;

        @BindView(R.id.card_plan)
        CardView cardPlan;

        public KnownPlanHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are reused, so each call resets the visibility of the second lines and of the
         * data block through the set*Description methods.
         */
        public void bind(ChoosePlan plan) {

            txtPlan.setText(plan.getPlanName());

            txtQuotaValue.setText(plan.getQuotaWithCurrency());

            // Minimum consumption is tested first, so a plan that reports both flags gets that
            // label.
            if(plan.isMinimumConsumption()) {
                txtQuotaLabel.setText(R.string.general_minimum_consumption);
                txtQuota.setText("");
            } else if(plan.isQuota()) {
                txtQuotaLabel.setText(R.string.general_quota);
                // Appends the marker to the quota text set above; the footnote on the next line
                // repeats it.
                txtQuotaValue.setText(txtQuotaValue.getText() + " *" );
                txtQuota.setText( "* " + txtQuota.getContext().getString(R.string.general_quota_editable));
            }

            setCallDescription(plan);
            setDataDescription(plan);
            setSmsDescription(plan);

            // Uppercases the first info lines after the set*Description calls have set them.
            txtCallsInfo1.setText(txtCallsInfo1.getText().toString().toUpperCase());
            txtDataInfo1.setText(txtDataInfo1.getText().toString().toUpperCase());
            txtSmsInfo1.setText(txtSmsInfo1.getText().toString().toUpperCase());
        }

        /**
         * The second line shows only with a second description. The lines are cleared when the
         * first description is null.
         */
        private void setCallDescription(ChoosePlan plan)
        {
            ServiceDescription callDescription1 = plan.getCallDescription1();
            if(callDescription1 != null) {
                txtCallsValue1.setText(callDescription1.getValueText());
                txtCallsInfo1.setText(callDescription1.getMoreInfo());

                ServiceDescription callDescription2 = plan.getCallDescription2();
                if(callDescription2 == null) {
                    txtCallsValue2.setVisibility(View.GONE);
                    txtCallsInfo2.setVisibility(View.GONE);
                } else {
                    txtCallsValue2.setVisibility(View.VISIBLE);
                    txtCallsInfo2.setVisibility(View.VISIBLE);

                    txtCallsValue2.setText(callDescription2.getValueText());
                    txtCallsInfo2.setText(callDescription2.getMoreInfo());
                }
            } else {
                txtCallsValue1.setText("");
                txtCallsInfo1.setText("");
                txtCallsValue2.setVisibility(View.GONE);
                txtCallsInfo2.setVisibility(View.GONE);
            }
        }

        /**
         * With no first data description, this hides the data block and its separator instead of
         * clearing their text.
         */
        private void setDataDescription(ChoosePlan plan)
        {
            ServiceDescription dataDescription1 = plan.getDataDescription1();
            if(dataDescription1 != null) {
                layData.setVisibility(View.VISIBLE);
                viewCallDataSeparator.setVisibility(View.VISIBLE);

                txtDataValue1.setText(dataDescription1.getValueText());
                txtDataInfo1.setText(dataDescription1.getMoreInfo());

                ServiceDescription dataDescription2 = plan.getDataDescription2();
                if(dataDescription2 == null) {
                    txtDataValue2.setVisibility(View.GONE);
                    txtDataInfo2.setVisibility(View.GONE);
                } else {
                    txtDataValue2.setVisibility(View.VISIBLE);
                    txtDataInfo2.setVisibility(View.VISIBLE);

                    txtDataValue2.setText(dataDescription2.getValueText());
                    txtDataInfo2.setText(dataDescription2.getMoreInfo());
                }
            } else {
                layData.setVisibility(View.GONE);
                viewCallDataSeparator.setVisibility(View.GONE);
            }

        }

        /**
         * The second line shows only with a second description. The lines are cleared when the
         * first description is null.
         */
        private void setSmsDescription(ChoosePlan plan)
        {
            ServiceDescription smsDescription1 = plan.getSmsDescription1();
            if(smsDescription1 != null) {
                txtSmsValue1.setText(smsDescription1.getValueText());
                txtSmsInfo1.setText(smsDescription1.getMoreInfo());

                ServiceDescription smsDescription2 = plan.getSmsDescription2();
                if(smsDescription2 == null) {
                    txtSmsValue2.setVisibility(View.GONE);
                    txtSmsInfo2.setVisibility(View.GONE);
                } else {
                    txtSmsValue2.setVisibility(View.VISIBLE);
                    txtSmsInfo2.setVisibility(View.VISIBLE);

                    txtSmsValue2.setText(smsDescription2.getValueText());
                    txtSmsInfo2.setText(smsDescription2.getMoreInfo());
                }
            } else {
                txtSmsValue1.setText("");
                txtSmsInfo1.setText("");
                txtSmsValue2.setVisibility(View.GONE);
                txtSmsInfo2.setVisibility(View.GONE);
            }
        }

        /**
         * Clicks are taken on the card, not on the whole row view.
         */
        @Override
        public void setOnItemClickListener(View.OnClickListener clickListener) {
            cardPlan.setOnClickListener(clickListener);
        }

    }


    /**
     * Row holding the create-custom-plan button; its click posts the unknown plan built by
     * getPlan.
     */
    public static class CreateCustomPlanHolder extends ChoosePlanHolder {

        @BindView(R.id.btn_unknown_plan)
        Button btnUnknownPlan;


        public CreateCustomPlanHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setOnItemClickListener(View.OnClickListener clickListener) {
            btnUnknownPlan.setOnClickListener(clickListener);
        }
    }

    public static class ShowMorePlansHolder extends ChoosePlanHolder {

        @BindView(R.id.plan_setup_view_all_plans)
        Button viewAllPlansButton;

        public ShowMorePlansHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * onBindViewHolder passes the negation of showMorePlansEnabled.
         */
        public void setEnabled(boolean enabled) {
            viewAllPlansButton.setEnabled(enabled);

        }

        @Override
        public void setOnItemClickListener(View.OnClickListener clickListener) {
            viewAllPlansButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Orders plans by ascending getQuotaSort; Double.compare gives NaN and signed zeros a fixed
     * order.
     */
    private static class ChoosePlanQuotaComparator implements Comparator<ChoosePlan> {

        @Override
        public int compare(ChoosePlan plan1, ChoosePlan plan2) {
            return Double.compare(plan1.getQuotaSort(), plan2.getQuotaSort());
        }
    }

    /**
     * Orders plans by name with AlphanumericComparator, one instance reused for every comparison
     * in a sort.
     */
    private static class ChoosePlanAlphanumNameComparator implements Comparator<ChoosePlan> {
        private AlphanumericComparator comparator;

        public ChoosePlanAlphanumNameComparator() {
            this.comparator = new AlphanumericComparator();
        }

        @Override
        public int compare(ChoosePlan plan1, ChoosePlan plan2) {
            return comparator.compare(plan1.getPlanName(), plan2.getPlanName());
        }
    }

    /**
     * Given the show-more row's adapter position when the extras are revealed.
     */
    public interface NavigationListener {
        public void goTo(int position);
    }

    /**
     * Called last in the show-more click, after the adapter has redrawn and posted its count.
     */
    public interface ChoosePlanActions {
        public void onShowMoreClicked();
    }



}
