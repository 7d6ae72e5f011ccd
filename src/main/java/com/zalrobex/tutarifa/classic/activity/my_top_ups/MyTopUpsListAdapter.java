/*
 * Lists top-ups in a RecyclerView, each row showing its date, a fixed type label and the amount
 * formatted for the plan's country. Clicks go from the holder, with the position read at click
 * time, to an internal listener that looks up the TopUp in the current list and hands it to
 * OnMyTopUpsHolderActions. New top-ups are inserted at the top, and the whole list can be
 * replaced.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.util.List;

public class MyTopUpsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TopUp> topUps;
    private final OnMyTopUpsHolderActions onMyTopUpsHolderActions;

    public interface OnMyTopUpsHolderActions {
        void onClickTopUp(TopUp topUp);

        void onLongClickTopUp(TopUp topUp);
    }

    public MyTopUpsListAdapter(List<TopUp> topUps, @NonNull OnMyTopUpsHolderActions onMyTopUpsHolderActions) {
        this.topUps = topUps;
        this.onMyTopUpsHolderActions = onMyTopUpsHolderActions;
        // Stable ids come from TopUp.getId, so ids must be unique in the list; RecyclerView
        // rejects this call once observers are registered, hence it is made in the constructor.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return topUps.size();
    }

    @Override
    public long getItemId(int position) {
        return topUps.get(position).getId();
    }

    public void insertTopUp(TopUp topUp) {
        // Adding at index 0 and notifying only that index lets the list animate the single new row
        // at the top.
        topUps.add(0, topUp);
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyTopUpsHolder) holder).bindTopUp(topUps.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topup, parent, false);
        // Each holder gets its own listener, but every listener reads the adapter's current
        // topUps, so clicks resolve against the list at click time.
        return new MyTopUpsHolder(view, new MyTopUpClickListener());
    }

    /**
     * The adapter keeps the passed list itself and refreshes every row, since nothing is known
     * about what changed.
     */
    public void setTopUps(List<TopUp> topUps) {
        this.topUps = topUps;
        notifyDataSetChanged();
    }


    private class MyTopUpClickListener implements MyTopUpsHolder.OnTopUpClickListener {
        @Override
        public void onClick(int position) {
            // NO_POSITION is reported while a row is being removed or before layout; such clicks
            // are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            onMyTopUpsHolderActions.onClickTopUp(topUps.get(position));
        }

        @Override
        public boolean onLongClick(final int position) {
            if (position == RecyclerView.NO_POSITION) {
                // Returning false leaves the long click unconsumed when there is no valid
                // position.
                return false;
            }
            onMyTopUpsHolderActions.onLongClickTopUp(topUps.get(position));
            // Returning true tells the view that the long click was consumed.
            return true;
        }
    }

    public static class MyTopUpsHolder extends RecyclerView.ViewHolder {

        interface OnTopUpClickListener {
            void onClick(int p);
            boolean onLongClick(int p);
        }

        @BindView(R.id.txt_topup_date)
        TextView textViewTopUpDate;
        @BindView(R.id.txt_topup_type)
        TextView textViewTopUpType;
        @BindView(R.id.txt_topup_quantity)
        TextView textViewTopUpQuantity;

        private final View parent;

        public MyTopUpsHolder(View itemView, OnTopUpClickListener onTopUpClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            parent = itemView;
            initClickListener(onTopUpClickListener);
        }

        private void initClickListener(final OnTopUpClickListener onTopUpClickListener) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read on each click, not captured at bind time, so it stays
                    // correct after inserts move rows.
                    onTopUpClickListener.onClick(getAdapterPosition());
                }
            });
            parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onTopUpClickListener.onLongClick(getAdapterPosition());
                }
            });
        }

        public void bindTopUp(TopUp topUp) {
            String dateText = DateUtils.MsToDateFormat(
                    topUp.getTopUpDatetimeMillis(),
                    textViewTopUpDate.getContext().getString(R.string.format_date_ddmmyyyy)
            );
            textViewTopUpDate.setText(dateText);
            textViewTopUpType.setText(R.string.general_top_up);

            // The currency country comes through the line's active plan, so a top-up needs a
            // relation with an active plan to bind.
            Country country = topUp.getRelationLinePlan().getActivePlan().getCountry();
            textViewTopUpQuantity.setText(Utils.formatPrice(topUp.getTopUpAmount(), true, country));
        }
    }
}
