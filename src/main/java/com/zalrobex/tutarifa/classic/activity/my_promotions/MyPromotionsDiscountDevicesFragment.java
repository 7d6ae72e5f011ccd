package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.adapters.MyPromotionsDiscountDevicesAdapter;
import com.zalrobex.tutarifa.classic.models.DeviceSell;
import com.zalrobex.tutarifa.classic.models.DiscountDevicesGroup;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.util.List;

public class MyPromotionsDiscountDevicesFragment extends Fragment {

    private View headerView;
    private View footerView;
    private ImageView imgInfo;

    private TrackerManager trackerManager;

    public static final String TAG = "MyPromotionsDiscountDevicesFragment";

    /**
     * Groups are keyed by their position 0..n-1 in the order the manufacturer rows arrive. If
     * createData runs again, SparseArray.append falls back to put for keys that are not larger, so
     * the same keys are overwritten.
     */
    private SparseArray<DiscountDevicesGroup> groups = new SparseArray<>();

    private TextView txtNoItems;

    // Fragment callback to implement in the activity
    DeviceIWantItListener mCallback;

    // Container Activity must implement this interface
    public interface DeviceIWantItListener {
        /**
         * The host reads the sell id at index 0, the model id at 1 and the manufacturer id at 15.
         */
        void onIWantDeviceSelected(String[] data);

        /**
         * The host activity shown implements this callback and onDeviceLeadError as empty methods.
         */
        void onDeviceLeadOK(Context context);

        void onDeviceLeadError(Context context);
    }

    /**
     * In each manufacturer row, index 1 holds the manufacturer id, which is parsed to fetch that
     * group's devices. An empty result leaves groups empty, which onStart then reports.
     */
    private void createData(Integer manufacturerId) {
        List<String[]> resources = DeviceSell.getActiveManufacturersSell(manufacturerId);

        for (int j = 0; j < resources.size(); j++) {
            String[] manufacturer = resources.get(j);
            String idMan = manufacturer[1];

            DiscountDevicesGroup group = new DiscountDevicesGroup(resources);
            group.children = DeviceSell.getDevicesByManufacturerId(Integer.valueOf(idMan));
            groups.append(j, group);
        }
    }

    private void init() {
        initTracker();
        trackScreen();
    }

    /**
     * The tracker is rebuilt on every onStart through init.
     */
    private void initTracker() {
        trackerManager = new TrackerManager(getActivity());
    }

    private void trackEvent(String value) {
        trackerManager.sendEvent("s_devices_promotions", value);
    }

    private void trackScreen() {
        trackerManager.sendScreen("promotions", "s_devices_promotions");
    }

    /**
     * Opens the help screen with image option 0 and this screen's info text.
     */
    private View.OnClickListener onClickHelp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ShowInfoHelpActivity.class);
            intent.putExtra("option_image", 0);

            intent.putExtra("text_share", view.getContext().getString(R.string.my_promotions_discount_devices_info));

            MyPromotionsDiscountDevicesFragment.this.startActivity(intent);
        }
    };

    /**
     * The text is created hidden, and the caller makes it visible. setTextSize(18) is in scaled
     * pixels, while the padding of 12 is in raw pixels.
     */
    protected TextView noItems(String text) {
        TextView txtNoData = new TextView(getActivity());
        txtNoData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txtNoData.setTextColor(getResources().getColor(R.color.dark_grey));
        txtNoData.setText(text);
        txtNoData.setTextSize(18);
        txtNoData.setVisibility(View.GONE);
        txtNoData.setPadding(12, 12, 12, 12);
        txtNoData.setGravity(Gravity.CENTER);

        return txtNoData;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The id comes from the activity's intent, not from this fragment's arguments. getInt
        // returns 0 when the key is absent.
        Bundle mBundle = getActivity().getIntent().getExtras();
        int idManufacturer = mBundle.getInt("id_manufacturer");

        createData(idManufacturer);

        // footerView is set in onCreateView, which runs before this method.
        if (footerView != null) {
            imgInfo = (ImageView) footerView.findViewById(R.id.imgInfo);
            footerView.setClickable(false);
            imgInfo.setClickable(true);
            imgInfo.setOnClickListener(onClickHelp);
        }

        // The list is found through the activity, by the platform list id.
        ExpandableListView listView = (ExpandableListView) getActivity().findViewById(android.R.id.list);
        MyPromotionsDiscountDevicesAdapter adapter = new MyPromotionsDiscountDevicesAdapter(getActivity(), groups, mCallback);

        // The header and footer are added before setAdapter, which older platform versions
        // require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // This opens the group whose index matches the list's first visible position.
        listView.expandGroup(listView.getFirstVisiblePosition());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails fast with a message naming the activity, instead of failing later
            // when the adapter uses the callback.
            mCallback = (DeviceIWantItListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DeviceIWantItListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The header and footer are inflated here but kept in fields until onActivityCreated adds
        // them to the list.
        View view = inflater.inflate(R.layout.expandablelistview_content, null);
        headerView = inflater.inflate(R.layout.listview_header, null);
        footerView = inflater.inflate(R.layout.listview_footer, null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
        // txtNoItems stops the text from being added again on later onStart calls.
        if (groups.size() == 0 && txtNoItems == null) {
            TextView noData = noItems(getResources().getString(R.string.my_promotions_noitems_discount_devices));
            noData.setVisibility(View.VISIBLE);
            ((ViewGroup) getView().getParent()).addView(noData, 0);
            txtNoItems = noData;
        }
    }
}
