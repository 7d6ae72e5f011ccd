/*
 * Shows a promotions list where each row has a text from the array. The first two positions also
 * get a fixed card image loaded through Picasso. Each call inflates a new row, so rows are never
 * recycled.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.squareup.picasso.Picasso;

public class MyPromotionsAdapter extends ArrayAdapter<String> {

    private final Context context;
    /**
     * Overwritten on every getView call, so it holds only the image view of the row built last.
     */
    private ImageView ivTop;
    private final String[] values;

    public MyPromotionsAdapter(Context context, String[] values) {
        super(context, R.layout.slide_page_my_promotions_row,values);
        this.context = context;
        this.values = values;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a fresh row and no earlier image can
        // remain in it.
        View rowView = inflater.inflate(R.layout.slide_page_my_promotions_row, parent, false);
        ivTop = (ImageView) rowView.findViewById(R.id.ivTop);
        TextView txtSelection = (TextView) rowView.findViewById(R.id.txtSelection);
        txtSelection.setText(values[position]);

        // Position 0 gets the devices card and position 1 the weplan card. Any other position has
        // no image.
        switch(position) {
            // fit() scales the image to the ImageView's measured size, so Picasso waits until the
            // view has been laid out.
            case 0: Picasso
                        .with(ivTop.getContext())
                        .load(R.drawable.card_promo_devices)
                        .fit().into(ivTop);
                    break;

            case 1: Picasso
                        .with(ivTop.getContext())
                        .load(R.drawable.card_promo_weplan)
                        .fit().into(ivTop);
                    break;

            default: break;

        }

        return rowView;
    }
}
