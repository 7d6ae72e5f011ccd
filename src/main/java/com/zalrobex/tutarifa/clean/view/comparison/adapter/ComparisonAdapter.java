/*
 * Shows a list of plan comparison rows, one card per row. Each holder loads the row's plan and
 * fills in the carrier logo or name, plan name, ADSL extras, highlight text, and a saving or
 * spending amount. Rows whose plan cannot be contracted hide the carrier and plan behind "?" and a
 * sign-up prompt, unless the user is registered or the row is the user's own active plan. The
 * adapter caches whether the user is registered and passes that flag into every bind. A tap goes
 * from the card to the holder's ItemListener, which receives the adapter position, then to this
 * adapter, which hands the matching row to ComparisonListener.
 */
package com.zalrobex.tutarifa.clean.view.comparison.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.customs.CustomTextViewRotation;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ComparisonAdapter extends RecyclerView.Adapter<ComparisonAdapter.ComparisonHolder> {

    /**
     * Not copied: the list given to the constructor is used as-is, so addData and clearData also
     * change the caller's list.
     */
    private List<ComparisonRow> comparisonRowList;
    private ComparisonListener comparisonListener;

    public interface ComparisonListener {
        void onComparisonItemClicked(ComparisonRow row);
    }

    /**
     * Starts from a new ArrayList so that addData can append to it.
     */
    public ComparisonAdapter(ComparisonListener listener) {
        this(new ArrayList<>(), listener);
    }

    /**
     * Read once at construction; it changes only through checkUserRegisteredStatus.
     */
    private boolean isUserRegistered;
    /**
     * No current account counts as not registered.
     */
    private boolean isUserRegistered() {
        WeplanAccount currentUser = WeplanAccount.getCurrent();
        return currentUser != null ? currentUser.isRegistered() : false;
    }

    public ComparisonAdapter(List<ComparisonRow> rows, ComparisonListener listener) {
        this.comparisonRowList = rows;
        this.comparisonListener = listener;
        this.isUserRegistered = isUserRegistered();
    }

    public void addData(List<ComparisonRow> data){
        // Example: with 5 rows, adding 3 appends them at positions 5 to 7 and reports
        // notifyItemRangeInserted(5, 3).
        int startPosition = comparisonRowList.size();
        comparisonRowList.addAll(data);
        notifyItemRangeInserted(startPosition, data.size());
    }

    public void clearData(){
        comparisonRowList.clear();
        // Every row is removed, so a full refresh is reported instead of a range.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ComparisonHolder holder, int position) {
        // The flag is passed on each bind so a rebound holder always shows the adapter's current
        // status.
        holder.updateData(comparisonRowList.get(position), isUserRegistered);
    }

    @Override
    public int getItemCount() {
        return comparisonRowList.size();
    }

    @Override
    public ComparisonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slide_page_my_comparison_row, parent, false);
        // Each holder gets its own listener object, but all of them read this adapter's current
        // list when a click arrives.
        return new ComparisonHolder(view, new OnComparisonItemClickedListener());
    }

    public void checkUserRegisteredStatus() {
        boolean isUserRegisteredNow = isUserRegistered();
        // Rebinds every row only when the status actually changed, not on every call.
        if(isUserRegistered != isUserRegisteredNow) {
            isUserRegistered = isUserRegisteredNow;
            notifyDataSetChanged();
        }
    }

    public static class ComparisonHolder extends RecyclerView.ViewHolder {

        private final Context context;
        @BindView(R.id.iv_top) ImageView imageCarrier;
        @BindView(R.id.txt_top) TextView txtTop;
        @BindView(R.id.txt_plan) TextView txtPlanLabel;
        @BindView(R.id.txt_plan_value) TextView txtPlanValue;
        @BindView(R.id.txt_price) TextView txtPrice;
        @BindView(R.id.txt_plan_extra) TextView txtAdsl;
        @BindView(R.id.txt_plan_extra_fiber) TextView txtFiber;
        @BindView(R.id.txt_plan_extra_tv) TextView txtTv;
        @BindView(R.id.txt_price_title) TextView txtPriceTitle;
        @BindView(R.id.comparison_row_card_view) View cardView;

        @BindView(R.id.txt_descount)
        CustomTextViewRotation hightlightInfo;

        /**
         * currentPlan and planCountry are read once per holder and never updated, so they describe
         * the active plan as it was when the holder was created.
         */
        private final BasePlan currentPlan;
        private final Country planCountry;
        private final Resources resources;

        /**
         * Set at the start of each updateData, before the update steps that read it.
         */
        private boolean isUserRegistered;

        /**
         * Reads the active plan once per holder, so a later plan change is not seen here. With no
         * current relation there is no active plan, and prices take the current country's taxes.
         */
        public ComparisonHolder(View itemView, final ItemListener listener) {
            super(itemView);
            this.context = itemView.getContext();
            this.resources = context.getResources();
            // Must run before any use of the bound views, such as the click listener and
            // initAdslExtrasText below.
            ButterKnife.bind(this, itemView);

            RelationLinePlan currentRelation = RelationLinePlan.getCurrent();
            this.currentPlan = currentRelation != null ? currentRelation.getActivePlan() : null;
            this.planCountry = this.currentPlan != null ? this.currentPlan.getCountry() : Country.getCurrent();
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be -1 or out of date while rows change; the adapter's
                    // listener checks the range before using it.
                    listener.onItemClicked(getAdapterPosition());
                }
            });
            // The fiber and TV labels never change, so they are set once here; later binds only
            // toggle their visibility.
            initAdslExtrasText();
        }

        private void initAdslExtrasText() {
            txtFiber.setText("+ " + context.getString(R.string.general_fiber));
            txtTv.setText("+ " + context.getString(R.string.general_tv));
        }

        interface ItemListener{
            void onItemClicked(int position);
        }

        /**
         * The row's id is looked up in the custom-plan table or the plan table, depending on
         * isCustomPlan.
         */
        private BasePlan getPlan(ComparisonRow row) {
            return row.isCustomPlan() ?
                    (BasePlan) CustomPlan.doQuery().byId(row.getIdPlan()) :
                    (BasePlan) Plan.doQuery().byId(row.getIdPlan());
        }

        public void updateData(ComparisonRow compRow, boolean isUserRegistered) {
            // A null row returns without touching any views, so the holder keeps whatever it
            // showed before.
            if(compRow != null){
                this.isUserRegistered = isUserRegistered;
                BasePlan currPlan = getPlan(compRow);

                // The order matters: carrier colors come first, because updateCarrier may then
                // replace the top label's text color and background with the boxed "?" style.
                updateCarrierColors(compRow);
                updateCarrier(compRow, currPlan);
                updateContractibleStatus(compRow, currPlan);
                updateAdsl(compRow, currPlan);
                updateDiscount(currPlan);
                updateOfferSaving(compRow, currPlan);
            }
        }

        private void updateCarrierColors(ComparisonRow compRow) {
            int foreColor = ContextCompat.getColor(context, R.color.black);
            int backgroundColor = ContextCompat.getColor(context, R.color.white);
            String carrierForeColor = compRow.getCarrierForeColor();
            String carrierBackgroundColor = compRow.getCarrierBackgroundColor();
            // Both colors are needed; if either is missing the label is black on white.
            // Color.parseColor throws IllegalArgumentException on a malformed value such as
            // "red1".
            if(!TextUtils.isEmpty(carrierForeColor) && !TextUtils.isEmpty(carrierBackgroundColor)) {
                foreColor = Color.parseColor(carrierForeColor);
                backgroundColor = Color.parseColor(carrierBackgroundColor);
            }
            txtTop.setTextColor(foreColor);
            txtTop.setBackgroundColor(backgroundColor);
            imageCarrier.setBackgroundColor(backgroundColor);
        }

        private void updateDiscount(BasePlan plan){
            // Custom plans never show a highlight. INVISIBLE, not GONE, keeps the label's space so
            // the card layout does not shift.
            if(!plan.isCustomPlan() && !TextUtils.isEmpty(plan.getHighlightedInfo())) {
                hightlightInfo.setVisibility(View.VISIBLE);
                hightlightInfo.setText(plan.getHighlightedInfo());
            } else {
                hightlightInfo.setVisibility(View.INVISIBLE);
            }
        }

        private void updateAdsl(ComparisonRow compRow, BasePlan currPlan) {
            // All extras are hidden first because holders are reused; otherwise labels from the
            // previous row would stay visible.
            hideAdslExtras();
            if(compRow.getIdAdsl() != 0) {
                // Uses the same visibility rule as the carrier name and plan name: contractible,
                // registered, or the user's own plan.
                if(compRow.isPlanContractible() || isUserRegistered || isCurrentPlan(currPlan)) {
                    updateAdslExtras(compRow);
                }
            }
        }

        /**
         * Both prices include taxes for the country of the user's active plan (the current country
         * without one), not the compared plan's.
         */
        private void updateOfferSaving(ComparisonRow compRow, BasePlan currPlan) {
            String savingText = Utils.formatPrice(Utils.priceWithTaxes(compRow.getOfferSaving(),
                    planCountry), true, planCountry);

            String spendingText = Utils.formatPrice(Utils.priceWithTaxes(
                    compRow.getConsumptionOffer(), planCountry), true, planCountry);

            // The user's own plan shows a green "my plan" label and an empty title. A negative
            // saving, for example -2.5, shows the consumption offer in red as spending rather than
            // the saving amount. A zero or positive saving shows it in green.
            if(currentPlan != null && currPlan.getId() == currentPlan.getId()){
                txtPrice.setTextColor(ContextCompat.getColor(context, R.color.green));
                txtPrice.setText(resources.getString(R.string.general_navigation_drawer_my_plan));
                txtPriceTitle.setText("");
            } else if(compRow.getOfferSaving() < 0) {
                txtPrice.setTextColor(ContextCompat.getColor(context, R.color.red));
                txtPriceTitle.setText(resources.getString(R.string.general_spending));
                txtPrice.setText(spendingText);
            } else {
                txtPrice.setTextColor(ContextCompat.getColor(context, R.color.green));
                txtPriceTitle.setText(resources.getString(R.string.general_saving));
                txtPrice.setText(savingText);
            }
        }

        private void updateAdslExtras(ComparisonRow compRow) {
            // Exactly one of the ADSL and fiber labels is shown; the TV label may appear alongside
            // either.
            if(compRow.isFiber()) {
                txtFiber.setVisibility(View.VISIBLE);
            } else {
                txtAdsl.setVisibility(View.VISIBLE);
            }

            if(compRow.isTvIncluded()) {
                txtTv.setVisibility(View.VISIBLE);
            }
        }

        private void hideAdslExtras() {
            txtAdsl.setVisibility(View.GONE);
            txtFiber.setVisibility(View.GONE);
            txtTv.setVisibility(View.GONE);
        }

        private boolean isCurrentPlan(BasePlan plan) {
            return currentPlan != null && plan.getId() == currentPlan.getId();
        }

        private void updateCarrier(ComparisonRow compRow, BasePlan plan) {
            // A logo still loading for the holder's previous row must not land on this one.
            Picasso.with(context).cancelRequest(imageCarrier);
            // Contractible rows show the carrier name and swap it for the logo once it loads.
            // Other rows show only the name, or a boxed "?" when the user may not see it.
            if(compRow.isPlanContractible()) {
                loadImageCarrier(this.imageCarrier, txtTop, compRow.getCarrier(), compRow.getImageCarrier());
            } else {
                imageCarrier.setVisibility(View.GONE);
                txtTop.setVisibility(View.VISIBLE);
                if(isUserRegistered || isCurrentPlan(plan)) {
                    txtTop.setText(compRow.getCarrier().toUpperCase());
                } else {
                    setRectangleBackground(txtTop);
                    txtTop.setText("?");
                }
            }
        }

        private void updateContractibleStatus(ComparisonRow compRow, BasePlan plan) {
            // This is the same hidden case as in updateCarrier; it writes "?" to the top label
            // again and replaces the plan name with a sign-up prompt.
            if(!compRow.isPlanContractible() && !(isUserRegistered || isCurrentPlan(plan))) {
                txtPlanLabel.setVisibility(View.GONE);
                txtPlanValue.setTextColor(ContextCompat.getColor(context, R.color.link_blue));
                txtPlanValue.setText(resources.getString(R.string.i_want_it_signup_for_details));
                txtTop.setText("?");
            } else {
                // The visible label and dark color are set explicitly because this holder may have
                // shown the sign-up prompt for an earlier row.
                txtPlanLabel.setVisibility(View.VISIBLE);
                txtPlanValue.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                txtPlanLabel.setText(resources.getString(R.string.general_plan));
                txtPlanValue.setText(plan.getName());

            }
        }

        /**
         * The name text is shown first, so something is visible while the logo loads or when there
         * is no URL. The callbacks switch to the image on success and back to the text on error.
         */
        private void loadImageCarrier(ImageView image, final TextView textView, String carrierName, String urlImageCarrier) {
            // A final local copy lets the anonymous callback use the image parameter.
            final ImageView imageHolder = image;
            textView.setVisibility(View.VISIBLE);
            imageHolder.setVisibility(View.GONE);
            textView.setText(carrierName.toUpperCase());
            if (!TextUtils.isEmpty(urlImageCarrier)) {
                Picasso.with(image.getContext())
                        .load(urlImageCarrier)
                        .placeholder(image.getResources().getDrawable(R.drawable.progress_bar_custom_rotate_indeterminate))
                        .into(imageHolder, new Callback() {

                            @Override
                            public void onSuccess() {
                                textView.setVisibility(View.GONE);
                                imageHolder.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                textView.setVisibility(View.VISIBLE);
                                imageHolder.setVisibility(View.GONE);
                            }
                        });
            }
        }

        @SuppressLint("NewApi")
        private void setRectangleBackground(TextView txtTop) {
            txtTop.setTextColor(txtTop.getContext().getResources().getColor(R.color.black));
            Drawable rectangle = resources.getDrawable(R.drawable.rectangle_blue_border);

            if(rectangle != null){
                if (!OSVersionUtils.isGreaterOrEqualThanJellyBean()) {
                    txtTop.setBackgroundDrawable(rectangle);
                } else {
                    txtTop.setBackground(rectangle);
                }
            }
        }

    }

    /**
     * An inner class, not static, so it can read the adapter's current list and listener at click
     * time.
     */
    private class OnComparisonItemClickedListener implements ComparisonHolder.ItemListener {
        @Override
        public void onItemClicked(int position) {
            // Drops -1 positions and positions left stale after clearData or other list changes.
            if(position >= 0 && position < comparisonRowList.size()) {
                comparisonListener.onComparisonItemClicked(comparisonRowList.get(position));
            }
        }
    }
}
