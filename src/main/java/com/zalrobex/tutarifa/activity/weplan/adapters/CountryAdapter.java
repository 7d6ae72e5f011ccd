/*
 * Spinner adapter for country dialling codes. The closed spinner shows a "+" string followed by
 * the prefix, and the open dropdown shows the name followed by the formatted prefix. Each call
 * inflates a new platform spinner row and ignores convertView.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.CountryCode;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<CountryCode> {

    private Context context;

    private LayoutInflater inflater;

    private List<CountryCode> countryList;

    /**
     * The resource id goes only to the base class. Both view methods inflate the platform spinner
     * layouts instead.
     */
    public CountryAdapter(Context context, int txtViewResourceId, List<CountryCode> objects) {
        super(context, txtViewResourceId, objects);
        this.context = context;
        this.countryList = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return viewForDropDown(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewForDefault(position, convertView, parent);
    }


    /**
     * The name and the formatted prefix are joined directly, with no separator added here.
     */
    public View viewForDropDown(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, parent, false);
        CountryCode countryCode=countryList.get(position);

        String countryAndCode=countryCode.getName()+countryCode.getFormattedPrefix();
        loadCountry(row,countryAndCode);

        return  row;
    }

    /**
     * The collapsed view shows only the general_plus string followed by the raw prefix.
     */
    public View viewForDefault(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(
                android.R.layout.simple_spinner_item, parent, false);

        CountryCode countryCode=countryList.get(position);

        String formatPrefix=context.getString(R.string.general_plus)+countryCode.getPrefix();
        loadCountry(row,formatPrefix);

        return  row;
    }

    /**
     * Both platform spinner layouts contain a TextView with id android.R.id.text1, which this
     * method fills.
     */
    private void loadCountry(View row,String formatPrefix)
    {
        TextView txtCountry = (TextView) row.findViewById(android.R.id.text1);
        txtCountry.setText(formatPrefix);

    }
}
