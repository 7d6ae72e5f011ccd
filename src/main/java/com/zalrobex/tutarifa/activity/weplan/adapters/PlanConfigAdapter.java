/*
 * Binds a list of Plan objects to row_plan rows and filters them by name. planList holds what is
 * shown and originalPlanList holds the full set given to the constructor; the filter swaps
 * planList, and getCount, getItem and getItemId read planList so the adapter follows it. Each row
 * shows the plan name, the larger of quota or minimum consumption priced with the carrier
 * country's taxes, the permanence, and value/unit pairs for calls, data and SMS. The carrier and
 * its country are refreshed once in the constructor, and that country is reused for every price.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlanConfigAdapter extends ArrayAdapter<Plan> implements Filterable {

    private Filter planFilter;
    /**
     * Currently displayed plans; this starts as the same list instance as originalPlanList and is
     * replaced by filter results.
     */
    private List<Plan> planList;
    private List<Plan> originalPlanList;
    /**
     * These three lists are filled in parallel by loadInfoPlan, with one entry per plan in
     * planList order; each array holds a value text and a unit text.
     */
    private List<String[]> callsText = new ArrayList<>();
    private List<String[]> smsText = new ArrayList<>();
    private List<String[]> dataText = new ArrayList<>();

    private Context context;

    private final Country country;

    public static class ViewHolder {

        public TextView txtPlan;
        public TextView txtQuota;
        public TextView txtQuotaValue;
        public TextView txtPermanence;
        public TextView txtPermanenceValue;
        public TextView txtCalls;
        public TextView txtCallsValue;
        public TextView txtData;
        public TextView txtDataValue;
        public TextView txtSms;
        public TextView txtSmsValue;
        public RelativeLayout layMain;
    }

    public PlanConfigAdapter(Context context, List<Plan> planList, Carrier carrier) {
        // The list is also passed to ArrayAdapter, but counts and items come from the overridden
        // methods that read planList.
        super(context, R.layout.row_plan, planList);
        this.context = context;
        this.planList = planList;
        originalPlanList = planList;
        // The carrier is refreshed before its country is read, and then the country is refreshed,
        // since its tax data feeds every price in getView.
        carrier.refresh();
        country = carrier.getCountry();
        country.refresh();
    }

    /**
     * Refreshes every plan in planList, appends its text pairs to the three parallel lists and
     * logs the elapsed time.
     */
    private void loadInfoOfAllPlans() {
        Timber.i("loadInfoOfAllPlans start!");
        long time = System.currentTimeMillis();
        for (Plan plan : planList) {
            loadInfoPlan(plan);
        }
        time = System.currentTimeMillis() - time;
        // Elapsed milliseconds use integer division, so 2500 ms is logged as 2 seconds.
        Timber.i("loadInfoOfAllPlans finish in %s seconds", time / 1000);
    }

    private void loadInfoPlan(Plan plan) {

        // The plan is refreshed first so the text arrays are built from its current data.
        plan.refresh();

        //tag unit calls
        callsText.add(plan.getCallsTexts(getContext()));

        //tag unit data
        dataText.add(plan.getDataTexts(getContext()));

        //tag unit sms
        smsText.add(plan.getSmssTexts(getContext()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the Plan item as defined by position to display.
        Plan plan = planList.get(position);

        // Check to see if we're recycling an existing view.
        ViewHolder holder = null;
        // Labels are looked up and upper-cased only on first inflation; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {

            // New view needed, create it.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_plan, parent, false);
            holder = new ViewHolder();
            holder.layMain = (RelativeLayout) convertView.findViewById(R.id.rlay_main);
            holder.txtPlan = (TextView) convertView.findViewById(R.id.txt_plan);
            holder.txtQuotaValue = (TextView) convertView.findViewById(R.id.txt_quota_value);
            holder.txtPermanenceValue = (TextView) convertView.findViewById(R.id.txt_permanence);
            holder.txtCallsValue = (TextView) convertView.findViewById(R.id.txt_call_value);
            holder.txtDataValue = (TextView) convertView.findViewById(R.id.txt_data_value);
            holder.txtSmsValue = (TextView) convertView.findViewById(R.id.txt_sms_value);

            holder.txtQuota = (TextView) convertView.findViewById(R.id.txt_quota);
            holder.txtCalls = (TextView) convertView.findViewById(R.id.txt_call);
            holder.txtCalls.setText(holder.txtCalls.getText().toString().toUpperCase());
            holder.txtData = (TextView) convertView.findViewById(R.id.txt_data);
            holder.txtData.setText(holder.txtData.getText().toString().toUpperCase());
            holder.txtSms = (TextView) convertView.findViewById(R.id.txt_sms);
            holder.txtSms.setText(holder.txtSms.getText().toString().toUpperCase());


            convertView.setTag(holder);
        } else {

            // View already defined, retrieve view holder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Populate the data into the template view using the data object.
        if (plan != null) {

            // The plan is refreshed again on each bind, so the row reflects the latest stored plan
            // data.
            plan.refresh();

            // Text Plan name
            holder.txtPlan.setText(plan.getName());

            // quota (tag,value)
            String tagQuota, valueQuota;
            // Shows whichever amount is larger: with a minimum consumption of 10 and a quota of 8,
            // the row is labelled minimum consumption and shows 10 with country taxes; when the
            // two are equal, quota is used.
            if (plan.getMinimumConsumption() > plan.getQuota()) {
                tagQuota = context.getString(R.string.general_minimum_consumption).toUpperCase();
                valueQuota = Utils.formatPrice(Utils.priceWithTaxes(plan.getMinimumConsumption(), country), true, country);

            } else {
                tagQuota = context.getString(R.string.general_quota).toUpperCase();
                valueQuota = Utils.formatPrice(Utils.priceWithTaxes(plan.getQuota(), country), true, country);

            }
            holder.txtQuota.setText(tagQuota);
            holder.txtQuotaValue.setText(valueQuota);

            //permanence
            int permanence = plan.getPermanence();
            String textPermanence;
            // Zero months means no permanence; otherwise the text is the permanence label, a colon
            // and the months text formatted with the count.
            if (permanence == 0) {
                textPermanence = context.getString(R.string.general_no_permanence);
            } else {
                textPermanence = context.getString(R.string.general_permanence) + ": "
                        + context.getString(R.string.general_permanence_x_month, permanence);
            }

            if (!TextUtils.isEmpty(textPermanence)) {
                textPermanence = textPermanence.toUpperCase();
            }
            holder.txtPermanenceValue.setText(textPermanence);


            //calls (value, unit)

            String[] callTexts = plan.getCallsTexts(getContext());
            // Each texts array is read as [value, unit], so getCallsTexts, getDataTexts and
            // getSmssTexts must return at least two entries.
            String callValue = callTexts[0];
            String callUnit = callTexts[1];
            holder.txtCallsValue.setText(callValue);
            // The upper-cased header set at inflation is replaced here by the unit text on every
            // bind.
            holder.txtCalls.setText(callUnit);

            //data (value, unit)
            String[] dataTexts = plan.getDataTexts(getContext());
            String dataValue = dataTexts[0];
            String dataUnit = dataTexts[1];
            holder.txtDataValue.setText(dataValue);
            holder.txtData.setText(dataUnit);

            //sms (value, unit)
            String[] smsTexts = plan.getSmssTexts(getContext());
            String smsValue = smsTexts[0];
            String smsUnit = smsTexts[1];
            holder.txtSmsValue.setText(smsValue);
            holder.txtSms.setText(smsUnit);
        }

        return convertView;
    }

    public void resetData() {
        // Restores the full list reference without notifying the list view, so the rows change
        // only on the next notify or filter.
        planList = originalPlanList;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused, so every filter call shares one
        // PlanFilter.
        if (planFilter == null)
            planFilter = new PlanFilter();

        return planFilter;
    }

    private class PlanFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = originalPlanList;
                results.count = originalPlanList.size();
            } else {
                // We perform filtering operation
                List<Plan> filteredCarrierList = new ArrayList<>();

                for (Plan carrier : originalPlanList) {

                    // Matches case-insensitive substrings of the plan name; for example, the
                    // constraint "max" keeps a plan named "Tarifa MAX 5".
                    if (carrier.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredCarrierList.add(carrier);
                    }

                }

                results.values = filteredCarrierList;
                results.count = filteredCarrierList.size();

            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Now we have to inform the adapter about the new list filtered
            planList = (List<Plan>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Plan getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the plan id, so an id follows its plan rather than its position after
        // filtering.
        return planList.get(position).getId();
    }
}
