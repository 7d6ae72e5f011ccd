/*
 * Builds a list of promotion entries whose length depends on a per-country config value, and
 * reacts to taps by list position. onActivityCreated reads the promotion type from the SIM's
 * region code, turns it into zero, one or two text rows and hands them to MyPromotionsAdapter.
 * onListItemClick then maps a row's position to an activity to open and an analytics event.
 */
package com.zalrobex.tutarifa.activity.weplan.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseListFragment;
import com.zalrobex.tutarifa.activity.my_promotions.MyPromotionsDiscountDevicesActivity;
import com.zalrobex.tutarifa.activity.weplan.adapters.MyPromotionsAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Config;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.SIMInfo;

import java.util.ArrayList;

public class WeplanMyPromotionsFragment extends BaseListFragment {

    /**
     * These are list positions, not promotion types: row 0 is the discount-devices entry and row 1
     * the weplan entry, matching the order in which rows are added below.
     */
    private static final int MY_PROMOTIONS_DEVICES_DISCOUNT = 0;
    private static final int MY_PROMOTIONS_WEPLAN = 1;
    private static final int MY_PROMOTIONS_MY_CARRIER = 2;

    private MyPromotionsAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<String> linesValues = new ArrayList<>();
        // Type 1 gives one row and type 2 gives two rows in that order; 0 or any other value
        // leaves the list empty. Example: type 2 puts discount devices at position 0 and weplan at
        // position 1.
        switch (getTypePromotion()) {
            case 1:
                linesValues.add(getString(R.string.my_promotions_discount_devices));
                break;
            case 2:
                linesValues.add(getString(R.string.my_promotions_discount_devices));
                linesValues.add(getString(R.string.my_promotions_weplan));
                break;
            default:
                break;
        }
        adapter = new MyPromotionsAdapter(getActivity(),
                linesValues.toArray(new String[linesValues.size()]));
        setListAdapter(adapter);
    }

    /**
     * Resolves the type from the SIM's first region code: first the country by ISO code, then
     * config entry 38 for that country's id. Returns 0 when either lookup returns null.
     */
    private int getTypePromotion() {
        String defaultCountry = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();
        Country country = Country.getCountryByISO(defaultCountry);
        int typePromotion = 0;
        if (country != null) {
            int idCountry = country.getId();
            Config config = Config.getByIdAndCountryId(38, idCountry);
            if (config != null) {
                // A value that is not a plain integer makes parseInt throw NumberFormatException,
                // which this method does not catch.
                typePromotion = Integer.parseInt(config.getValue());
            }
        }
        return typePromotion;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        switch (position) {
            case MY_PROMOTIONS_DEVICES_DISCOUNT:
                openActivity(MyPromotionsDiscountDevicesActivity.class, null);
                AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones",
                        "Click",
                        "Boton_MisPromociones_DispositivosDescuento");
                break;
            case MY_PROMOTIONS_WEPLAN:
                AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones",
                        "Click",
                        "Boton_MisPromociones_PromosWeplan");
                break;
            case MY_PROMOTIONS_MY_CARRIER:
                AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones",
                        "Click",
                        "Boton_MisPromociones_MiOperardor");
                break;
            default:
                break;
        }
    }
}
