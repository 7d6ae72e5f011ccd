/*
 * Lists one row per day of a coverage period, showing the day text, that day's percentage for a
 * single coverage kind fixed at construction, and an up or down arrow comparing it with an
 * average. The day list and the average are set from outside. getItemCount treats a null list as
 * empty. onBindViewHolder hands each day to the holder, which gets the percentage for the chosen
 * kind through getCoveragePercent.
 */
package com.zalrobex.tutarifa.clean.view.coverage.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDayDetail;

import java.util.List;

public class CoverageDailyAdapter extends RecyclerView.Adapter<CoverageDailyAdapter.CoverageDailyViewHolder> {

    private List<CoverageDayDetail> coverageDayList;
    /**
     * -1 means no average has been set; while it holds, rows show no arrow at all.
     */
    private float average = -1;
    private final CoverageStat coverageViewType;

    public CoverageDailyAdapter(CoverageStat coverageViewType) {
        this.coverageViewType = coverageViewType;
    }

    @Override
    public int getItemCount() {
        return coverageDayList == null ? 0 : coverageDayList.size();
    }

    public void setAverage(float average) {
        this.average = average;
    }

    /**
     * Only the reference is kept and read on each bind; nothing here asks the RecyclerView to
     * redraw.
     */
    public void setCoverageDayList(List<CoverageDayDetail> coverageDayList) {
        this.coverageDayList = coverageDayList;
    }

    @Override
    public void onBindViewHolder(CoverageDailyViewHolder holder, int position) {
        holder.bindView(coverageDayList.get(position), coverageViewType, average);
    }

    @Override
    public CoverageDailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from it, but with attachToRoot false,
        // because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coverage_day_percent, parent, false);
        return new CoverageDailyViewHolder(view);
    }

    static class CoverageDailyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_day)
        TextView txtDay;

        @BindView(R.id.txt_percent)
        TextView txtPercent;

        CoverageDailyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindView(CoverageDayDetail coverageDayDetail, CoverageStat coverageViewType, float average) {
            txtDay.setText(coverageDayDetail.getDayFormatted());

            float percentage = getCoveragePercent(coverageDayDetail, coverageViewType);
            txtPercent.setText(txtPercent.getResources().getString(R.string.my_coverage_percentage_value, percentage));

            Drawable arrow;
            // The comparison is inclusive: with an average of 40, a day at 40 gets the up arrow
            // and a day at 39.5 the down arrow.
            if (average == -1) {
               arrow = null;
            } else if (percentage >= average) {
                arrow = AppCompatResources.getDrawable(txtPercent.getContext(), R.drawable.triangle_up_24dp);
            } else {
                arrow = AppCompatResources.getDrawable(txtPercent.getContext(), R.drawable.triangle_down_24dp);
            }

            // Passing a null arrow clears any arrow left on a recycled row from its previous day.
            txtPercent.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        }
    }

    /**
     * Any kind without a case here, for example COVERAGE_UNKNOWN, yields 0.
     */
    private static float getCoveragePercent(CoverageDayDetail coverageDayDetail,
                                            CoverageStat coverageViewType) {
        switch (coverageViewType) {
            case COVERAGE_3G:
                return coverageDayDetail.get3GTimePercent();
            case COVERAGE_4G:
                return coverageDayDetail.get4GTimePercent();
            case COVERAGE_5G:
                return coverageDayDetail.get5GTimePercent();
            case COVERAGE_LIMITED:
                return coverageDayDetail.getCoverageLimitedTimePercent();
            case COVERAGE_NULL:
                return coverageDayDetail.getNoCoverageTimePercent();
            case COVERAGE_2G:
                return coverageDayDetail.get2GTimePercent();
            default:
                break;
        }

        return 0f;
    }
}
