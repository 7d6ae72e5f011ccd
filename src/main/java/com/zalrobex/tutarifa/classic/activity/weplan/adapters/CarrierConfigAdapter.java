/*
 * Adapts carriers for a list view, drawing rows from carrierList, which starts as the list passed
 * in and is replaced by each filter result, while originalCarrierList keeps the full list for
 * searching and resetData. The selection is a map keyed by carrier id: toggleSelectedCarrier,
 * selectAll and unselectAll change it by row position, and getView reads it to highlight rows. In
 * single-select mode a new selection replaces the old one and is also kept in selectedCarrier. The
 * first getFilter call and every resetData call clear the selection, so it must be read before
 * either.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

/**
 * Shows carriers as SIM-card rows, with name filtering and single-select or multi-select.
 * Selections are keyed by carrier id, so they stay with their carriers when the filter changes.
 */
public class CarrierConfigAdapter extends ArrayAdapter<Carrier> implements Filterable {

    /**
     * The rows shown now; getCount, getItem, getItemId and getView read this list instead of the
     * array held by ArrayAdapter, so a position always means a row of the current filter result.
     */
    private List<Carrier> carrierList;
    /**
     * The same list object passed to the constructor; it is never changed here, so each query and
     * resetData start from the full list.
     */
    private List<Carrier> originalCarrierList;
    private HashMap<Integer, Carrier> selectedCarriers;
    private Filter carrierFilter;
    /**
     * Set and cleared only in single-select mode; in multi-select mode it stays null.
     */
    private Carrier selectedCarrier;
    /**
     * multiSelect is fixed at construction and isSingleSelect can only be turned on, by
     * setSingleSelect; either one enables the row highlight, but only isSingleSelect changes how
     * toggling works.
     */
    private boolean  multiSelect  = false;
    private boolean  isSingleSelect = false;

    public CarrierConfigAdapter(Context context, List<Carrier> carrierList,boolean multiSelect) {
        super(context, R.layout.row_simcard, carrierList);
        this.carrierList = carrierList;
        this.originalCarrierList = carrierList;
        this.selectedCarriers = new HashMap<>();
        this.multiSelect = multiSelect;
    }

    private class CarrierFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults filterResults = new FilterResults();

            // A null or empty query restores the full list. Any other query searches
            // originalCarrierList, so each query is matched against the full list.
            if (query == null || query.length() == 0) {
                filterResults.values = originalCarrierList;
                filterResults.count = originalCarrierList.size();
            } else {
                List<Carrier> carriers = new ArrayList<>();
                for (Carrier carrier : originalCarrierList) {
                    // Case-insensitive substring match using default-locale uppercasing: the query
                    // "ar" matches a carrier named "Star", because "STAR" contains "AR".
                    if (carrier.getName().toUpperCase().contains(query.toString().toUpperCase())) {
                        carriers.add(carrier);
                    }
                }
                filterResults.values = carriers;
                filterResults.count = carriers.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // carrierList is only swapped here; the selection map is untouched, so carriers hidden
            // by the filter stay selected.
            carrierList = (List<Carrier>) results.values;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public ImageView imgSimCard;
        public TextView txtSimCard;
        public TextView txtCarrier;
        public FrameLayout laySimCard;
        private FrameLayout laySimCardOver;
        private ImageView selectedIcon;
    }

    public void setSingleSelect(){
        this.isSingleSelect=true;
    }
    /**
     * Does nothing for a carrier without an image; after a successful load the name label is
     * hidden so the image takes its place, and on error the label stays visible.
     */
    private void downloadCarrierImage(final Carrier carrier, View backColorView, ImageView imgView, final TextView txtView) {
        if (carrier.hasImage()) {
            String urlImage = carrier.getUrlImage();

            if (backColorView != null) {
                this.setBackgroundColor(backColorView, carrier.getBackColor());
            }
            Picasso.with(getContext()).load(urlImage).into(imgView, new Callback() {
                @Override
                public void onSuccess() {
                    if (txtView != null) {
                        txtView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void setBackground(View view, Drawable drawable) {
        // View.setBackground exists only from API 16, so older devices take the
        // setBackgroundDrawable branch; the annotation silences the lint warning for the newer
        // call.
        if (!OSVersionUtils.isGreaterOrEqualThanJellyBean()) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private void setBackgroundColor(View view, int color) {
        // A fresh sim_rectangle drawable is set each time, then only its back_color_shape layer is
        // recoloured; the casts require that drawable to be a LayerDrawable holding a
        // GradientDrawable layer with that id, or this throws.
        this.setBackground(view, ContextCompat.getDrawable(getContext(),R.drawable.sim_rectangle));

        LayerDrawable layerDrawable = (LayerDrawable) view.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.back_color_shape);
        gradientDrawable.setColor(color);
    }

    public int getCount() {
        return carrierList.size();
    }

    @Override
    public Filter getFilter() {
        if (carrierFilter == null) {
            carrierFilter = new CarrierFilter();
            // Selection is cleared the first time a filter is created.
            this.selectedCarriers = new HashMap<>();
        }
        return carrierFilter;
    }

    public long getItemId(int position) {
        // Row ids are carrier ids, so a carrier keeps the same id wherever filtering moves its
        // row.
        return carrierList.get(position).getId();
    }

    public List<Carrier> getListSelectedsCarriers(){
        // A new list in HashMap order, not row order; changing it does not change the selection.
        return new ArrayList(this.selectedCarriers.values());
    }
    @Override
    public Carrier getItem(int position) {
        return carrierList.get(position);
    }

    public Carrier getSelectedCarrier(){
        return this.selectedCarrier;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        Carrier carrier = this.carrierList.get(position);

        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_simcard, parent, false);
            holder = new ViewHolder();
            holder.imgSimCard = (ImageView) rowView.findViewById(R.id.img_sim);
            holder.txtSimCard = (TextView) rowView.findViewById(R.id.txt_sim);
            holder.txtCarrier = (TextView) rowView.findViewById(R.id.txt_carrier);
            holder.laySimCard = (FrameLayout) rowView.findViewById(R.id.lay_simcard);
            holder.laySimCardOver = (FrameLayout)rowView.findViewById(R.id.lay_simcard_over);
            holder.selectedIcon = (ImageView) rowView.findViewById(R.id.row_simcard_checkbox);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // A null carrier returns the inflated or recycled row without rebinding any of its views.
        if (carrier == null) {
            return rowView;
        }

        if (holder.laySimCard != null) {
            if (carrier.hasImage() && carrier.getContractibleType() != 0) {
                this.setBackground(holder.laySimCard, ContextCompat.getDrawable(getContext(), R.drawable.sim_other_carrier));
            } else {
                this.setBackgroundColor(holder.laySimCard, carrier.getBackColor());
            }
        }

        // Rows are recycled, so the label is made visible again in case an earlier image load for
        // this row hid it.
        holder.txtSimCard.setVisibility(View.VISIBLE);
        holder.txtSimCard.setText(carrier.getName().toUpperCase());
        holder.txtSimCard.setTextColor(carrier.getForeColor());

        if (carrier.hasImage() && carrier.getContractibleType() != 0) {
            holder.imgSimCard.setVisibility(View.VISIBLE);
            downloadCarrierImage(carrier, holder.laySimCard, holder.imgSimCard, holder.txtSimCard);
        } else {
            holder.imgSimCard.setVisibility(View.GONE);
        }

        holder.txtCarrier.setText(carrier.getName());
        // The highlight is reset on every bind so a recycled row from a selected carrier does not
        // keep it.
        holder.selectedIcon.setVisibility(View.GONE);
        holder.laySimCardOver.setVisibility(View.GONE);
        rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        holder.txtCarrier.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        // The highlight appears only when a select mode is on and this row's carrier is selected.
        if ((this.isSingleSelect||this.multiSelect) && selectedCarriers.containsKey(carrier.getId())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.laySimCardOver.setVisibility(View.VISIBLE);
            this.setBackgroundColor(holder.laySimCardOver,ContextCompat.getColor(getContext(),R.color.light_blue_50));
            holder.txtCarrier.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue_50));
        }

        return rowView;
    }

    public void resetData(){
        this.carrierList = originalCarrierList;
        this.selectedCarriers = new HashMap<>();
        this.carrierFilter = null;
    }

    public void selectAll(){
        // Selected rows are toggled off and straight back on, the others toggled on, so every
        // shown row ends selected; in single-select mode each selection clears the map, so with
        // three rows only position 2 stays selected and becomes selectedCarrier.
        int count = this.getCount();
        for( int i = 0 ; i<count ; i++ ){
            if(selectedCarriers.get(carrierList.get(i).getId())!=null) {
                this.toggleSelectedCarrier(i);
            }
            this.toggleSelectedCarrier(i);
        }
    }

    public boolean toggleSelectedCarrier(int tag) {
        boolean isSelected;
        // tag is a position in the current carrierList, not a carrier id; the return value is the
        // new state, true when the carrier is now selected.
        if (selectedCarriers.containsKey(carrierList.get(tag).getId())) {
            selectedCarriers.remove(carrierList.get(tag).getId());
            isSelected = false;
            if (isSingleSelect) {
                this.selectedCarrier = null;
            }
        } else {
            if (isSingleSelect) {
                // Clearing first keeps at most one carrier in the map in single-select mode.
                selectedCarriers.clear();
                this.selectedCarrier = carrierList.get(tag);
            }
            selectedCarriers.put(carrierList.get(tag).getId(), carrierList.get(tag));
            isSelected = true;
        }
        return isSelected;
    }

    public void unselectAll() {
        // Only the carriers of the rows shown are unselected, so every row has to be checked
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            if (selectedCarriers.get(carrierList.get(i).getId()) != null) {
                // In single-select mode this toggle also sets selectedCarrier back to null, since
                // that carrier was the one in the map.
                this.toggleSelectedCarrier(i);
            }
        }
    }
}
