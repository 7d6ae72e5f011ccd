/*
 * Builds the rows of a plan comparison. Each row has a carrier tile, the plan name, an ADSL
 * marker, highlighted plan info and a saving or spending amount with the plan country's taxes. The
 * constructor reads the current plan, its country and whether the account is registered once, and
 * every row later uses that snapshot. For unregistered users, rows whose plan is not contractible
 * hide the carrier behind "?" and show a sign-up prompt instead of the plan name. Carrier images
 * load through a Picasso Target kept in the ImageView's tag, so a recycled row can cancel a load
 * that is still pending.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.customs.CustomTextViewRotation;
import com.zalrobex.tutarifa.models.ComparisonRow;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class MyComparisonAdapter extends ArrayAdapter<ComparisonRow> {

    /**
     * Points at the plan text view of the row bound most recently.
     */
    private TextView txtPlanValue;
    /**
     * Cached so that each bind does not look up resources again.
     */
    private final Resources resources;

    /* Static elements */
    public static class ViewHolder {
        public ImageView imageCarrier;
        public TextView txtTop;
        public TextView txtPlanLabel;
        public TextView txtPlanValue;
        public TextView txtAdsl;
        public TextView txtPrice;
        public TextView txtPriceTitle;
        /**
         * hightlightInfo and txtDiscount are both found by txt_descount, so they are the same view
         * seen as two types.
         */
        public CustomTextViewRotation hightlightInfo;
        public TextView txtDiscount;
        /**
         * The default text colours, captured when the row is inflated, so they can be restored
         * after a row was tinted link_blue.
         */
        public ColorStateList planValueColors;
    }

    /**
     * Fixed at construction: a later change of current plan or registration is not seen until a
     * new adapter is built.
     */
    private final Country planCountry;
    private final Plan currentPlan;
    private boolean isUserRegistered=false;

    /**
     * Rows are read from here rather than from the base class. updateValues replaces it.
     */
    private List<ComparisonRow> values;

    /**
     * The constructor
     *
     * @param context           The context of the adapter
     * @param values            The values to fill
     */
    public MyComparisonAdapter(Context context, List<ComparisonRow> values) {

        // currentPlan.getCountry() is called here, so a current plan must exist when the adapter
        // is created.
        super(context, R.layout.slide_page_my_comparison_row, values);
        resources = context.getResources();
        this.values = values;
        currentPlan = WeplanAccount.getCurrentPlan();
        planCountry = currentPlan.getCountry();
        this.isUserRegistered = WeplanAccount.getCurrent().isRegistered();

    }


    /**
     * Colours are applied first and then the image or name. Every text, colour and visibility is
     * set on every bind because rows are recycled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;
        ComparisonRow comparisonRow = values.get(position);

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.slide_page_my_comparison_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageCarrier = ((ImageView) convertView.findViewById(R.id.iv_top));
            viewHolder.txtTop = ((TextView) convertView.findViewById(R.id.txt_top));
            viewHolder.txtPlanLabel = ((TextView) convertView.findViewById(R.id.txt_plan));
            viewHolder.txtPlanValue = ((TextView) convertView.findViewById(R.id.txt_plan_value));
            viewHolder.planValueColors = viewHolder.txtPlanValue.getTextColors();
            viewHolder.txtPrice = ((TextView) convertView.findViewById(R.id.txt_price));
            viewHolder.txtAdsl = ((TextView) convertView.findViewById(R.id.txt_plan_extra));
            viewHolder.txtPriceTitle = ((TextView) convertView.findViewById(R.id.txt_price_title));
            viewHolder.hightlightInfo = ((CustomTextViewRotation) convertView.findViewById(R.id.txt_descount));
            viewHolder.txtDiscount = ((TextView) convertView.findViewById(R.id.txt_descount));
            convertView.setTag(viewHolder);


        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getPlanValue reads the plan text of the row bound last.
        txtPlanValue = viewHolder.txtPlanValue;

        if (comparisonRow != null) {
            // The plan details come from Plan.getById and not from the row itself.
            Plan plan = Plan.getById(comparisonRow.getIdPlan());

            initCarrierColors(viewHolder.imageCarrier,viewHolder.txtTop,comparisonRow.getCarrierForeColor(),comparisonRow.getCarrierBackgroundColor());

            // Rows that are not contractible never show an image, so any load still pending from a
            // previous row is cancelled first.
            if (comparisonRow.isPlanContractible())
                loadImageCarrier(viewHolder.imageCarrier,viewHolder.txtTop,comparisonRow.getCarrier(),comparisonRow.getImageCarrier());
            else {
                cancelCarrierLoad(viewHolder.imageCarrier);
                viewHolder.imageCarrier.setVisibility(View.GONE);
                viewHolder.txtTop.setVisibility(View.VISIBLE);
                // For unregistered users setRectangleBackground replaces the colour that
                // initCarrierColors set. The next bind's initCarrierColors call sets a plain
                // colour background again.
                if(!isUserRegistered) {
                    setRectangleBackground(viewHolder.txtTop);
                    viewHolder.txtTop.setText("?");
                }
                else
                    viewHolder.txtTop.setText(comparisonRow.getCarrier().toUpperCase());
            }

            // Same condition as the "?" tile: an unregistered user sees a sign-up link in place of
            // the plan name.
            if (!comparisonRow.isPlanContractible() && !isUserRegistered) {
                viewHolder.txtPlanLabel.setVisibility(View.GONE);
                viewHolder.txtPlanValue.setTextColor(resources.getColor(R.color.link_blue));

                viewHolder.txtPlanValue.setText(resources.getString(R.string.i_want_it_signup_for_details));
                viewHolder.txtTop.setText("?");
            } else {
                viewHolder.txtPlanLabel.setVisibility(View.VISIBLE);
                viewHolder.txtPlanLabel.setText(resources.getString(R.string.general_plan));
                // Restores the colours captured at inflation, undoing any link_blue from an
                // earlier bind of this view.
                viewHolder.txtPlanValue.setTextColor(viewHolder.planValueColors);
                viewHolder.txtPlanValue.setText(plan.getName());

            }

            // INVISIBLE keeps the marker's space in the layout, so rows stay aligned whether or
            // not they have ADSL.
            if (comparisonRow.getIdAdsl() != 0 && (comparisonRow.isPlanContractible() || isUserRegistered)) {
                viewHolder.txtAdsl.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.txtAdsl.setVisibility(View.INVISIBLE);

            // Both calls change the same view, because both holder fields point to txt_descount.
            if (!TextUtils.isEmpty(plan.getHighlightedInfo())) {
                viewHolder.hightlightInfo.setVisibility(View.VISIBLE);
                viewHolder.txtDiscount.setVisibility(View.VISIBLE);
                viewHolder.hightlightInfo.setText(plan.getHighlightedInfo());
            } else {
                viewHolder.hightlightInfo.setVisibility(View.INVISIBLE);
                viewHolder.txtDiscount.setVisibility(View.INVISIBLE);
            }

            // Both amounts have the plan country's taxes added and are formatted for that country.
            // The negative-saving branch shows the consumption amount instead of the saving.
            String offerSaving = Utils.formatPrice(Utils.priceWithTaxes(comparisonRow.getOfferSaving(), planCountry), true, planCountry);
            String consumptionOffer = Utils.formatPrice(Utils.priceWithTaxes(comparisonRow.getSupplyConsumption(), planCountry), true, planCountry);

            if (offerSaving != null) {
                // The user's own plan shows the "my plan" label in green with an empty title
                // instead of an amount.
                if (currentPlan != null && plan.getId() == currentPlan.getId()) {
                    viewHolder.txtPrice.setTextColor(resources.getColor(R.color.green));
                    viewHolder.txtPrice.setText(resources.getString(R.string.general_navigation_drawer_my_plan));
                    viewHolder.txtPriceTitle.setText("");
                }
                else if (comparisonRow.getOfferSaving() < 0) {
                    viewHolder.txtPrice.setTextColor(resources.getColor(R.color.red));
                    viewHolder.txtPriceTitle.setText(resources.getString(R.string.general_spending));
                    viewHolder.txtPrice.setText(String.format(resources.getString(
                            R.string.general_ahorro$), consumptionOffer));
                } else{
                    viewHolder.txtPrice.setTextColor(resources.getColor(R.color.green));
                    viewHolder.txtPriceTitle.setText(resources.getString(R.string.general_saving));
                    viewHolder.txtPrice.setText(resources.getString(
                             R.string.general_ahorro$, offerSaving));
                }
            }

        }
        return convertView;
    }



    /*
    * Load the image if there is or the name if not
    */

    private void loadImageCarrier(final ImageView imageHolder, final TextView tvCarrierName, String carrierName, String carrierUrlImage) {

        // The carrier name is shown as a fallback until the bitmap arrives. Any earlier load on
        // this recycled view is cancelled first.
        cancelCarrierLoad(imageHolder);
        tvCarrierName.setVisibility(View.VISIBLE);
        imageHolder.setVisibility(View.GONE);
        tvCarrierName.setText(carrierName.toUpperCase());
        if (!TextUtils.isEmpty(carrierUrlImage)) {

            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The downloaded bitmap replaces the name text in the tile.
                            tvCarrierName.setVisibility(View.GONE);
                            imageHolder.setVisibility(View.VISIBLE);
                            imageHolder.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // On failure the name stays as the tile content.
                            tvCarrierName.setVisibility(View.VISIBLE);
                            imageHolder.setVisibility(View.GONE);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Shows the progress drawable given to placeholder() while the
                            // download runs.
                            imageHolder.setImageDrawable(placeHolderDrawable);
                        }
                    };
            // Picasso holds a Target only weakly, so the tag keeps this one alive and also lets
            // cancelCarrierLoad find it later.
            imageHolder.setTag(target);
            Picasso
                    .with(imageHolder.getContext())
                    .load(carrierUrlImage)
                    .placeholder(imageHolder.getResources().getDrawable(R.drawable.progress_bar_custom_rotate_indeterminate))
                    .into(target);

        }
    }

    /**
     * Cancels the Target stored in the tag, if any, and clears the tag.
     */
    private void cancelCarrierLoad(ImageView imageHolder) {
        Object previous = imageHolder.getTag();
        if (previous instanceof Target) {
            Picasso.with(imageHolder.getContext()).cancelRequest((Target) previous);
        }
        imageHolder.setTag(null);
    }
    /*
    * Color the carrier elements with the properties of each carrier
    */
    public void initCarrierColors(ImageView imageHolder,TextView tvCarrierName, String carrierColorForeground, String carrierBackgroundColor) {

        // Black on white is used unless both colours are non-empty. A single colour on its own is
        // ignored. Color.parseColor throws for strings it cannot read.
        int foregroundColor = getContext().getResources().getColor(R.color.black);
        int backgroundColor = getContext().getResources().getColor(R.color.white);
        if (!TextUtils.isEmpty(carrierColorForeground) && !TextUtils.isEmpty(carrierBackgroundColor)) {
            foregroundColor = Color.parseColor(carrierColorForeground);
            backgroundColor = Color.parseColor(carrierBackgroundColor);
        }
        tvCarrierName.setTextColor(foregroundColor);
        tvCarrierName.setBackgroundColor(backgroundColor);
        imageHolder.setBackgroundColor(backgroundColor);
    }


    /**
     * Updates the data on the adapter
     *
     * @param values The new values
     */
    public void updateValues(List<ComparisonRow> values) {
        // Only swaps the list. The caller must call notifyDataSetChanged, and the base
        // ArrayAdapter keeps its original list.
        this.values = values;

    }

    public String getPlanValue() {
        // Returns the text of the row bound most recently, not of a given position, so it needs
        // getView to have run at least once.
        return txtPlanValue.getText().toString();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        int total = 0;
        if (values != null) {
            total = values.size();
        }
        return total;
    }

    @Override
    public ComparisonRow getItem(int position) {
        return values.get(position);
    }

    /**
     * Used for the "?" tile. It sets black text and a blue-bordered rectangle, and uses
     * setBackgroundDrawable before API 16, where setBackground does not exist.
     */
    @SuppressLint("NewApi")
    private void setRectangleBackground(TextView textView)
    {
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.black));
        Drawable image = resources.getDrawable(R.drawable.rectangle_blue_border);
        if (image != null) {
            if (Build.VERSION.SDK_INT < 16) {
                textView.setBackgroundDrawable(image);
            } else {
                textView.setBackground(image);
            }

        }
    }
}
