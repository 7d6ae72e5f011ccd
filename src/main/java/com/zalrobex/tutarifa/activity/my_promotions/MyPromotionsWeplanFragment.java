/*
 * A list fragment for promotions under a fading action bar with a promo-devices header image. Its
 * adapter is built from an empty array, so itemsCount is always 0 and onStart places a "no items"
 * text above the list. onAttach configures the fading helper before onCreateView uses it to build
 * the view.
 */
package com.zalrobex.tutarifa.activity.my_promotions;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseListFragment;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

public class MyPromotionsWeplanFragment extends BaseListFragment {

    private ImageView imgHeader;
    private FadingActionBarHelper mFadingHelper;
    /**
     * Set in onActivityCreated and read in onStart, which runs later in the lifecycle.
     */
    private int itemsCount = 0;
    private TextView txtNoItems;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With an empty array the adapter holds no rows and itemsCount stays 0.
        String[] items = new String[0];
        itemsCount = items.length;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, items);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mFadingHelper is built in onAttach, which runs before onCreateView, so it is non-null
        // here; the view from super.onCreateView is discarded in favour of the helper's.
        View view = mFadingHelper.createView(inflater);

        //change header Image
        imgHeader = (ImageView)view.findViewById(R.id.image_header);
        imgHeader.setImageResource(R.drawable.image_header_promo_devices);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(itemsCount == 0){
            ViewGroup parent = (ViewGroup)getListView().getParent();
            // onStart runs each time the fragment becomes visible, so this check adds the text
            // only once per parent; if the list gets a new parent, a fresh text view is made for
            // it.
            if(txtNoItems == null || txtNoItems.getParent() != parent){
                txtNoItems = noItems(getResources().getString(R.string.my_promotions_noitems_carriers));
                txtNoItems.setVisibility(View.VISIBLE);
                // Index 0 puts the message first in the parent, ahead of the list.
                parent.addView(txtNoItems, 0);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFadingHelper = (FadingActionBarHelper) new FadingActionBarHelper()
                .actionBarBackground(R.drawable.background_blue)
                .headerLayout(R.layout.listview_header)
                .contentLayout(R.layout.listview_content)
                .lightActionBar(true);

        // The host must be an ActionBarActivity with an include_toolbar view, or the cast throws
        // ClassCastException.
        Toolbar toolbar = (Toolbar)activity.findViewById(R.id.include_toolbar);
        mFadingHelper.initActionBar((ActionBarActivity) activity,toolbar);
    }
}
