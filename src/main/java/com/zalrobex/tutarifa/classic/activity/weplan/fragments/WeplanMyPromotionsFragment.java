/*
 * Shows the user's promotions in a list, merging promotions that arrive on the event bus with one
 * offer per active device manufacturer. In onResume the fragment registers on the bus and starts
 * FindPromotionsAsyncTask. While it stays registered, onEvent receives OnPromotionsReceiver, adds
 * the manufacturer offers and hands the list to setPromotions. setPromotions creates the adapter
 * once and then reuses it. The adapter calls back into onClickFooterInfo and onClickPromotion, and
 * onClickPromotion picks a destination screen from the offer type.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.BaseFragment;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.MyPromotionPlanActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.MyPromotionsDiscountDevicesActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.MyPromotionsAdapter;
import com.zalrobex.tutarifa.classic.models.DeviceManufacturer;
import com.zalrobex.tutarifa.classic.models.DeviceSell;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnPromotionsReceiver;
import com.zalrobex.tutarifa.classic.task.FindPromotionsAsyncTask;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

public class WeplanMyPromotionsFragment extends BaseFragment implements WeplanFragmentable,
        MyPromotionsAdapter.OnMyPromotionsHolderActions {

    /**
     * Starts empty and holds whatever the host last passed to setFragmentName.
     */
    private CharSequence fragmentName = "";
    /**
     * Created in onStart, so click tracking depends on onStart having already run.
     */
    private TrackerManager trackerManager;


    @BindView(R.id.fragment_my_promotions_list)
    SuperRecyclerView recyclerView;

    /**
     * Stays null until the first promotions event, and later events update this same instance.
     */
    private MyPromotionsAdapter myPromotionsAdapter;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_my_promotions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(getFragmentLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bound recyclerView is only usable after this call, so the layout manager is set
        // right after it.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering before the task starts means a result posted on the bus finds the fragment
        // already listening.
        BusProvider.getInstance().register(this);
        getPromotions();
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops onEvent, and so setPromotions, from running
        // while the fragment is paused.
        BusProvider.getInstance().unregister(this);

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        initTracker();
    }

    private void initTracker() {
        trackerManager = new TrackerManager(getActivity());
    }

    @Override
    public void setFragmentName(CharSequence fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    public CharSequence getFragmentName() {
        return this.fragmentName;
    }

    private void getPromotions() {
        FindPromotionsAsyncTask task = new FindPromotionsAsyncTask();
        task.executeTask();
    }

    private void setPromotions(LinkedList<Promotion> promotions) {
        if (myPromotionsAdapter == null) {
            // The adapter gets this fragment as its click listener.
            myPromotionsAdapter = new MyPromotionsAdapter(promotions, this);
        } else {
            myPromotionsAdapter.setPromotions(promotions);
        }

        // Sets the adapter again on every event, even when the same instance is reused.
        recyclerView.setAdapter(myPromotionsAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before the first event are not forwarded, because no adapter exists
        // yet.
        if (myPromotionsAdapter != null) {
            myPromotionsAdapter.setVisibleToUser(isVisibleToUser);
        }
    }

    public void onEvent(OnPromotionsReceiver event) {
        Timber.d("onPromotionsReceived");

        LinkedList<Promotion> promotions = event.promotions;

        String urlImage;
        DeviceManufacturer deviceManufacturer;
        Offer offer;
        String price;
        String numberDevices;

        // Each element is cast to String[] below. Index 0 holds the device count, index 1 the
        // manufacturer id and index 3 the image URL.
        List manufacturersSell = DeviceSell.getActiveManufacturersSell(null);

        for (int i = 0; i < manufacturersSell.size(); i++) {
            String[] row = (String[]) manufacturersSell.get(i);
            urlImage = row[3];
            numberDevices = row[0];
            // parseInt throws NumberFormatException if column 1 is not a decimal integer.
            int manfacturerId = Integer.parseInt(row[1]);

            deviceManufacturer = DeviceManufacturer.getById(manfacturerId);
            price = DeviceSell.getManufacturerOfferById(manfacturerId);

            offer = new Offer();
            // device manufacturer offer
            offer.setOfferType(7);
            offer.setOfferText(price);

            // Each synthetic promotion is valid from one day before now to one day after now. For
            // example, built at noon it spans noon yesterday to noon tomorrow, so it always covers
            // the current moment. Its title is the price text.
            promotions.addLast(new Promotion.Builder(offer,
                    DateTime.now().minusDays(1).getMillis(),
                    DateTime.now().plusDays(1).getMillis(),
                    offer.getOfferText()).setUrlImage(urlImage)
                    .setDeviceManufacturer(deviceManufacturer)
                    .setNumberDevices(numberDevices)
                    .build()
            );
        }

        // The list holds the received promotions first, followed by one appended entry per
        // manufacturer row.
        setPromotions(promotions);
    }

    @Override
    public void onClickFooterInfo() {
        Timber.d("onClick footerIconInfo");
        Intent myPromotionsInfo = new Intent(getActivity(), ShowInfoHelpActivity.class);
        // The "option_image" and "text_share" keys are read by ShowInfoHelpActivity.
        myPromotionsInfo.putExtra("option_image", 0);
        myPromotionsInfo.putExtra("text_share",
                getString(R.string.my_promotions_info));

        startActivity(myPromotionsInfo);
    }

    @Override
    public void onClickPromotion(@NonNull Promotion promotion) {
        Timber.d("onClickPromotion %s", promotion.getOffer().getOfferType());

        // The cast requires the host activity to be a BaseActivity, or a ClassCastException is
        // thrown.
        BaseActivity activity = (BaseActivity) getActivity();

        switch (promotion.getOffer().getOfferType()) {
            // device manufacturer offer
            case 7:
                DeviceManufacturer deviceManufacturer = promotion.getDeviceManufacturer();

                // A type-7 promotion without a manufacturer is ignored: nothing is tracked and
                // nothing is opened.
                if (deviceManufacturer != null) {
                    trackItemEvent(String.valueOf(deviceManufacturer.getId()),
                            "promotion_device",
                            deviceManufacturer.getName());

                    Bundle promotionsDiscountBundle = new Bundle();
                    promotionsDiscountBundle.putInt("id_manufacturer",
                            deviceManufacturer.getId());

                    activity.openActivity(MyPromotionsDiscountDevicesActivity.class, promotionsDiscountBundle);
                }

                break;
            // carrier promotions
            case 0:
            // Types 0, 1, 2 and 5 all open the same detail screen, keyed by the promotion id.
            case 1:
            case 2:
            case 5:
                trackItemEvent(String.valueOf(promotion.getId()),
                        "promotion_my_carrier", promotion.getTitle());

                Bundle promotionDetailBundle = new Bundle();
                promotionDetailBundle.putInt("promotionIdKey", promotion.getId());
                activity.openActivity(MyPromotionPlanActivity.class, promotionDetailBundle);

                break;
            // promotion opened in the browser
            case 8:
                trackItemEvent(String.valueOf(promotion.getId()), "promotion_promo",
                        promotion.getTitle());

                // Opens getUrlLead in whatever app handles ACTION_VIEW. Offer types not listed in
                // this switch do nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.getUrlLead()));
                startActivity(intent);

                break;
        }
    }

    private void trackItemEvent(String item, String type, String name) {
        // Throws NullPointerException if onStart has not yet created trackerManager.
        trackerManager.sendItemEvent(item, type, name);
    }
}
