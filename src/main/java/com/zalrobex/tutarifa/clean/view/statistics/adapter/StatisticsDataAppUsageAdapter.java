package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.item_animator.AdapterItemAnimation;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.item_animator.BottomToTopItemAnimation;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppUsage;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Shows app-usage rows (minutes and launches) with no day headers. Every item given to
 * setSectionItems must be a StatisticsAppUsage.
 */
public class StatisticsDataAppUsageAdapter<APP_USAGE extends StatisticsAppUsage> extends StatisticsBaseAdapter {

    /**
     * One listener serves all rows. It receives the clicked item and that row's icon view.
     */
    private final OnItemClickListener listener;

    /**
     * Creates a new {@link StatisticsDataAppUsageAdapter} instance that allows
     * to bind it on {@link RecyclerView}. It binds a {@link OnItemClickListener}
     * to the adapter and as default {@link AdapterItemAnimation} is set {@link BottomToTopItemAnimation}
     *
     * @param listener           {@link OnItemClickListener} to listen for each item clicks
     */
    public StatisticsDataAppUsageAdapter(OnItemClickListener listener) {
        // Uses the same default bottom-to-top animation as the base adapter.
        this(listener, new BottomToTopItemAnimation());
    }

    /**
     * Creates a new {@link StatisticsDataAppUsageAdapter} instance that allows to bind
     * data and show it on {@link RecyclerView}. It binds a {@link OnItemClickListener} and a
     * {@link AdapterItemAnimation} to {@link RecyclerView} adapter
     *
     * @param listener           {@link OnItemClickListener} to listen for each item clicks
     * @param adapterItemAnimation {@link AdapterItemAnimation} to animate each item showing
     */
    public StatisticsDataAppUsageAdapter(OnItemClickListener listener, AdapterItemAnimation adapterItemAnimation) {
        super(adapterItemAnimation);
        this.listener = listener;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        Section section = getSectionItem(sectionIndex);
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        // The cast throws ClassCastException if the section holds items of another type.
        StatisticsAppUsage app = (StatisticsAppUsage) section.getDailySectionItem(itemIndex);

        appViewHolder.bindView(app, listener);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app_usage, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Overrides the base so that no header is drawn. Items are still grouped by day
        // underneath.
        return false;
    }

    class AppViewHolder extends ItemViewHolder {

        @BindView(R.id.img_app)
        ImageView imgApp;

        @BindView(R.id.txt_name)
        TextView txtName;

        @BindView(R.id.txt_minutes_value)
        TextView txtMinutes;

        @BindView(R.id.txt_launches_value)
        TextView txtLaunches;

        @BindView(R.id.card_app)
        CardView cardApp;

        public AppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final StatisticsAppUsage appUsage, final OnItemClickListener listener) {
            // A null or empty name shows the unknown-app string.
            if (TextUtils.isEmpty(appUsage.getName())) {
                txtName.setText(R.string.general_unknown_app);
            } else {
                txtName.setText(appUsage.getName());
            }

            txtMinutes.setText(appUsage.getMinutesFormatted());
            txtLaunches.setText(appUsage.getLaunchesFormatted());

            Drawable appIcon = appUsage.getAppIcon();

            // An app with no icon shows the generic app drawable.
            if (appIcon == null) {
                appIcon = ContextCompat.getDrawable(imgApp.getContext(), R.drawable.ico_app);
            }

            imgApp.setImageDrawable(appIcon);

            // The click handler is set again on every bind, so a recycled card reports the item it
            // currently shows.
            cardApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(appUsage, imgApp);
                }
            });
        }
    }

    /**
     * Receives the clicked item together with the ImageView showing its icon.
     */
    public interface OnItemClickListener {

        void onItemClick(StatisticsAppUsage appUsage, ImageView imgIcon);
    }
}
