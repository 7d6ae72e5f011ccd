/*
 * Shows carriers as rows with a SIM-card style tile and a name, and supports searching by name and
 * selecting rows by position. getView, getCount, getItem and getItemId all read carrierList, which
 * is the list the filter last published. The filter always searches originalCarrierList. Selected
 * rows are tracked by their position in carrierList, so every change of that list (a new filter,
 * published results, resetData or setCarrierList) starts over with an empty selection. Tile
 * colouring needs the sim_rectangle drawable to be a LayerDrawable that holds a GradientDrawable
 * layer with id back_color_shape.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Carrier;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/*
 * Adapter for each row of carrier configuration
 */
public class CarrierConfigAdapter  extends ArrayAdapter<Carrier> implements Filterable {


    /**
     * Used for resources, colours and Picasso requests.
     */
    private Context context;
    /**
     * The rows on screen: the full list at first, then whatever list publishResults last set.
     */
    private List<Carrier> carrierList;
    /**
     * The unfiltered source, so each new constraint is matched against every carrier rather than
     * against the previous result.
     */
    private List<Carrier> originalCarrierList;
    /**
     * Created on first getFilter call and dropped by resetData, which makes the next getFilter
     * call clear the selection again.
     */
    private Filter carrierFilter;
    /**
     * Keys are row positions in carrierList at the time of toggling, not carrier ids. The map is
     * replaced whenever the filter is created, its results are published or the data is reset.
     */
    private WeakHashMap<Integer,Carrier> selectedCarriers;
    // Holds the map's key objects strongly so the weak keys stay in the map.
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * When false, getView never highlights a row, even though toggleSelectedCarrier still records
     * selections.
     */
    private boolean multiSelect = false;


    /**
     * Both lists start as the same list object that the base ArrayAdapter also receives.
     */
    public CarrierConfigAdapter(Context context, List<Carrier> values, boolean multiselect) {
        super(context, R.layout.row_simcard, values);
        this.context = context;
        this.carrierList = values;
        originalCarrierList = values;
        this.selectedCarriers = new WeakHashMap<Integer,Carrier>();
        this.multiSelect = multiselect;
    }

    // ViewHolder pattern
    public static class ViewHolder{

        /**
         * Looked up once when a row is inflated, then reached through the row's tag when the row
         * is recycled.
         */
        public ImageView imgSimCard;
        public TextView txtSimCard;
        public FrameLayout laySimCard;
        private ImageView selectedIcon;
        private FrameLayout laySimCardOver;
        public TextView txtCarrier;

    }


    /**
     * A recycled row keeps the state of the carrier it showed before. Every visibility, text and
     * background is therefore set here on each call, and the selection overlay is reset before it
     * is shown again for selected positions.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView=convertView;
        Carrier carrier =  carrierList.get(position);

        // A layout is inflated only when the list has no view to recycle.
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.row_simcard, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgSimCard = ((ImageView) rowView.findViewById(R.id.img_sim));
            viewHolder.txtSimCard = ((TextView) rowView.findViewById(R.id.txt_sim));
            viewHolder.txtCarrier = ((TextView)  rowView.findViewById(R.id.txt_carrier));
            viewHolder.laySimCard = ((FrameLayout)  rowView.findViewById(R.id.lay_simcard));
            viewHolder.laySimCardOver = ((FrameLayout)  rowView.findViewById(R.id.lay_simcard_over));
            viewHolder.selectedIcon = ((ImageView)  rowView.findViewById(R.id.row_simcard_checkbox));

            rowView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (carrier != null) {

            if (viewHolder.laySimCard != null) {

                // Carriers that have an image and a non-zero contractible type get the
                // sim_other_carrier background. downloadCarrierImage may then replace it with a
                // coloured rectangle when a back colour is set. All other carriers get a rectangle
                // in the back colour, or white when none is set.
                if (carrier.hasImage() && carrier.getContractibleType() != 0)
                    setBackground(viewHolder.laySimCard, context.getResources().getDrawable(R.drawable.sim_other_carrier));
                else {
                    int backgroundSimcard = context.getResources().getColor(R.color.white);
                    if (!TextUtils.isEmpty(carrier.getBackColor())) {
                        // Color.parseColor throws IllegalArgumentException when the string is not
                        // a colour it understands, so back and fore colours must be in a form such
                        // as "#RRGGBB".
                        backgroundSimcard = Color.parseColor(carrier.getBackColor());
                    }
                    setBackgroundColor(viewHolder.laySimCard, backgroundSimcard);
                }
            }
            // The name is made visible again because a successful image load on an earlier carrier
            // may have hidden it in this recycled row.
            viewHolder.txtSimCard.setVisibility(View.VISIBLE);
            viewHolder.txtSimCard.setText(carrier.getName().toUpperCase());
            int foreSimcard = context.getResources().getColor(R.color.black);
            if (!TextUtils.isEmpty(carrier.getForeColor())) {

                foreSimcard = Color.parseColor(carrier.getForeColor());
            }
            viewHolder.txtSimCard.setTextColor(foreSimcard);
            // Same condition as the background choice above, so the image slot is used only for
            // carriers that got the image tile.
            if (carrier.hasImage() && carrier.getContractibleType() != 0) {
                viewHolder.imgSimCard.setVisibility(View.VISIBLE);
                downloadCarrierImage(carrier, viewHolder.laySimCard, viewHolder.imgSimCard, viewHolder.txtSimCard);
            } else {
                // Cancels any load still pending for this recycled ImageView, so a late image from
                // another carrier cannot appear in the row.
                Picasso.with(context).cancelRequest(viewHolder.imgSimCard);
                viewHolder.imgSimCard.setVisibility(View.GONE);
            }

            viewHolder.txtCarrier.setText(carrier.getName());
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.laySimCardOver.setVisibility(View.GONE);
            // Clears any highlight left from a selected row before deciding whether this position
            // is selected.
            rowView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            viewHolder.txtCarrier.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            // Positions refer to the current carrierList, which is valid because every list change
            // clears the selection.
            if (multiSelect && selectedCarriers.containsKey(position)) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.laySimCardOver.setVisibility(View.VISIBLE);
                setBackgroundColor(viewHolder.laySimCardOver, getContext().getResources().getColor(R.color.light_blue_50));
                viewHolder.txtCarrier.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue_50));
            }
        }
        return rowView;
    }

    /*
     * Download with picasso the image card of the carrier
     */

    private void downloadCarrierImage(Carrier carrier,final View laySimCard,ImageView imageContainer,final TextView textview)
    {
        // getView checks hasImage before calling, so this test repeats that condition for any
        // other caller.
        if (carrier.hasImage())
        {
            String imagePath = carrier.getUrlImage();
            // Colours the tile in the carrier's back colour behind the image, replacing the
            // sim_other_carrier drawable that getView set.
            if(laySimCard!=null && !TextUtils.isEmpty(carrier.getBackColor()))
                setBackgroundColor(laySimCard, Color.parseColor(carrier.getBackColor()));
            Picasso
                    .with(context)
                    .load(imagePath)
                    .into(imageContainer ,new Callback() {
                        @Override
                        public void onSuccess() {
                            // Once the image is shown, the name text is hidden. onError does
                            // nothing, so the name stays visible when loading fails.
                            if(textview!=null)
                                textview.setVisibility(View.GONE);

                        }
                        @Override
                        public void onError() {

                        }

                    });


        }
    }

    /**
     * Puts a new sim_rectangle drawable on the view and then colours only its back_color_shape
     * layer.
     */
    private void setBackgroundColor(View layout,int backgroundColor)
    {
        setBackground(layout, context.getResources().getDrawable(R.drawable.sim_rectangle));
        // The casts throw ClassCastException if the drawable resource is not a LayerDrawable whose
        // back_color_shape layer is a GradientDrawable.
        GradientDrawable shape =  (GradientDrawable)((LayerDrawable) layout.getBackground()).findDrawableByLayerId(R.id.back_color_shape);
        shape.setColor(backgroundColor);
    }

    @SuppressLint("NewApi")
    private void setBackground(View layout,Drawable drawable)
    {
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            layout.setBackgroundDrawable(drawable);
        } else {
            layout.setBackground(drawable);
        }
    }


    /**
     * Replaces both the shown and the source list and clears selection and filter. It does not
     * call notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void setCarrierList(List<Carrier> carrierModels){
        this.carrierList = carrierModels;
        this.originalCarrierList = carrierModels;
        resetData();
    }

    /**
     * Shows the unfiltered list again and clears selection. Setting carrierFilter to null makes
     * the next getFilter call build a fresh filter.
     */
    public void resetData() {
        carrierList = originalCarrierList;
        selectedCarriers = new WeakHashMap<Integer, Carrier>();
        selectedPositions.clear();
        carrierFilter =null;
    }

    @Override
    public Filter getFilter(){
        // The selection is also cleared whenever a new filter is created.
        if(carrierFilter == null) {
            carrierFilter = new CarrierFilter();
            selectedCarriers = new WeakHashMap<Integer, Carrier>();
            selectedPositions.clear();
        }
        return carrierFilter;

    }

    @Override
    public int getCount() {
        // Counts the filtered list, not the base ArrayAdapter's internal list.
        return carrierList.size();
    }

    @Override
    public Carrier getItem(int position) {
        return carrierList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the carrier's own id as the row id instead of the position.
        return carrierList.get(position).getId();
    }


    // Filter Class
    private class CarrierFilter extends Filter {

        /**
         * Filter runs this method off the UI thread and reads only originalCarrierList. Matching
         * is a case-insensitive substring test on the name: constraint "net" becomes "NET", which
         * is contained in "BLUE NET", so that carrier is kept.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

                //If there's nothing to filter on, return the original data for your list
                if(constraint == null || constraint.length()==0) {
                    // An empty or null constraint returns the source list object itself, not a
                    // copy.
                    results.values = originalCarrierList;
                    results.count = originalCarrierList.size();
                }
                else {
                    List<Carrier> filterResultsData = new ArrayList<Carrier>();
                    for(Carrier carrier: originalCarrierList) {
                        // Both sides are upper-cased with the default locale before the substring
                        // test.
                        if (carrier.getName().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filterResultsData.add(carrier);
                    }

                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }
                return results;

        }

        /**
         * Runs on the UI thread with the list built by performFiltering. The selection is cleared
         * because the positions it holds belonged to the previous list.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
             carrierList = (List<Carrier>) results.values;
             selectedCarriers = new WeakHashMap<Integer, Carrier>();
             selectedPositions.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Returns true when the position becomes selected and false when it is deselected, for example
     * true and then false when position 3 is toggled twice. The stored carrier is the one at that
     * position in the current list.
     */
    public boolean toggleSelectedCarrier(int position)
    {
        boolean isSelected =false;
        // Check if the position is already in the Map
        if(selectedCarriers.containsKey(position))
        {
            // Remove
            selectedCarriers.remove(position);
            // Boxing to Integer calls List.remove(Object), which removes the value. remove(int)
            // would remove by index.
            selectedPositions.remove(Integer.valueOf(position));
        }
        else
        {
            // Add
            Integer key = position;
            selectedCarriers.put(key, carrierList.get(position));
            selectedPositions.add(key);
            isSelected = true;
        }
        return isSelected;
    }

    public List<Carrier> getListSelectedsCarriers()
    {
        List<Carrier> listCarriers = new ArrayList<Carrier>();
         // Returns a new list of the selected carriers. Its order follows WeakHashMap iteration,
         // which is neither selection order nor position order.
         listCarriers = new ArrayList<Carrier>(selectedCarriers.values());
         return listCarriers;
    }
}
