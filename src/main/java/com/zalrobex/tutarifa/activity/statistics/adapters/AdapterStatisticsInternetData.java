/*
 * Supplies an expandable list of data usage. Each group is a StatisticsAppUsage showing an app's
 * name, its icon, and its wifi, mobile and combined byte totals. Its children are the AppUsage
 * entries from that group's getListAppUsage(), each showing a date and the same three totals.
 * Group and child rows share the row_statistics_data layout, with the icon hidden in child rows.
 * Every count and lookup indexes the list held in listStatisticsAppUsage, which updateItems can
 * replace. Group rows are recycled through a ViewHolder tag, while child rows are inflated anew on
 * every call.
 */
package com.zalrobex.tutarifa.activity.statistics.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.AppUsage;
import com.zalrobex.tutarifa.models.StatisticsAppUsage;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterStatisticsInternetData extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Not final because updateItems replaces it; counts, lookups and group binding all read
     * whichever reference is current.
     */
    private List<StatisticsAppUsage> listStatisticsAppUsage;

    public AdapterStatisticsInternetData(Context context, List<StatisticsAppUsage> listStatisticsAppUsage) {
        this.context = context;
        this.listStatisticsAppUsage = listStatisticsAppUsage;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {

        // Fetched through getChild, so childPosition must fall within that group's
        // getListAppUsage() list or the lookup throws.
        AppUsage appUsage = (AppUsage) getChild(groupPosition, childPosition);

        ViewHolder holder = new ViewHolder();
        View row = null;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.row_statistics_data, parent, false);
        holder.txtName = (TextView) row.findViewById(R.id.txt_name);
        holder.txtTotalValue = (TextView) row.findViewById(R.id.txt_total_value);
        holder.txtWifiValue = (TextView) row.findViewById(R.id.txt_wifi_value);
        holder.txtMobileValue = (TextView) row.findViewById(R.id.txt_mobile_network_value);
        holder.imgApp = (ImageView) row.findViewById(R.id.img_app);
        // INVISIBLE hides the icon but keeps its space in the shared layout, unlike GONE.
        holder.imgApp.setVisibility(View.INVISIBLE);

        // A date of zero or less leaves the name cell empty; a positive value is taken as epoch
        // milliseconds and formatted with DATE_FORMAT_DDMMYYYY in the default locale.
        if (appUsage.getDate() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_FORMAT_DDMMYYYY, Locale.getDefault());
            Date date = new Date(appUsage.getDate());
            String dateStr = dateFormat.format(date);
            holder.txtName.setText(dateStr);
        } else {
            holder.txtName.setText("");
        }
        // The total is the sum of the wifi and mobile bytes, so 1,000 wifi bytes plus 500 mobile
        // bytes shows the converted form of 1,500.
        holder.txtTotalValue.setText((Utils.converDataUnitsFromBytes(appUsage.getWifiUsed() + appUsage.getMobileDataUsed(), true)));
        holder.txtWifiValue.setText((Utils.converDataUnitsFromBytes(appUsage.getWifiUsed(), true)));
        holder.txtMobileValue.setText((Utils.converDataUnitsFromBytes(appUsage.getMobileDataUsed(), true)));

        return row;
    }

    @Override
    public int getGroupCount() {

        return this.listStatisticsAppUsage.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Throws if groupPosition is outside the current list, since the size is read from the
        // group at that index.
        return this.listStatisticsAppUsage.get(groupPosition)
                .getListAppUsage().size();

    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.listStatisticsAppUsage.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.listStatisticsAppUsage.get(groupPosition)
                .getListAppUsage().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, and child ids repeat across groups, which is why hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        ViewHolder holder;
        StatisticsAppUsage statisticsAppUsage = (StatisticsAppUsage) listStatisticsAppUsage.get(groupPosition);
        // A recycled view already carries its ViewHolder as a tag, so the view lookups run only on
        // first inflation. Each shown field is then rewritten below, so no values from the
        // previously bound group remain.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_statistics_data, parent, false);

            holder = new ViewHolder();

            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtTotalValue = (TextView) view.findViewById(R.id.txt_total_value);
            holder.txtWifiValue = (TextView) view.findViewById(R.id.txt_wifi_value);
            holder.txtMobileValue = (TextView) view.findViewById(R.id.txt_mobile_network_value);
            holder.imgApp = (ImageView) view.findViewById(R.id.img_app);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtName.setText(statisticsAppUsage.getName());
        // The combined total sums the group's wifi and mobile amounts before conversion, matching
        // how child rows compute theirs.
        holder.txtTotalValue.setText(Utils.converDataUnitsFromBytes(statisticsAppUsage.getWifiAmount() +
                statisticsAppUsage.getMobileAmount(), true));
        holder.txtWifiValue.setText(Utils.converDataUnitsFromBytes(statisticsAppUsage.getWifiAmount(), true));
        holder.txtMobileValue.setText(Utils.converDataUnitsFromBytes(statisticsAppUsage.getMobileAmount(), true));
        // The icon is resolved from the package name on every bind rather than being cached in the
        // holder.
        Drawable appIconUri = AppUsage.getAppIcon(holder.imgApp.getContext(), statisticsAppUsage.getPackageName());
        holder.imgApp.setImageDrawable(appIconUri);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means the list delivers no child click events.
        return false;
    }

    /**
     * Only swaps the list reference. The expandable list shows the new groups after
     * notifyDataSetChanged is called on this adapter.
     */
    public void updateItems(List<StatisticsAppUsage> internetData) {
        listStatisticsAppUsage = internetData;
    }

    /**
     * Group rows keep one instance as the view's tag, while child rows create one per call and
     * discard it; both use the same fields.
     */
    public static class ViewHolder {
        public TextView txtName;
        public TextView txtDateDay;
        public TextView txtTotalValue;
        public TextView txtWifiValue;
        public TextView txtMobileValue;
        public ImageView imgApp;

    }

}
