package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.share.ActivityShared;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;
import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;

public class MyPromotionsDiscountDevicesActivity extends BaseActivity implements View.OnClickListener, MyPromotionsDiscountDevicesFragment.DeviceIWantItListener, DialogWarning.OnDialogWarningActions {

    private Toolbar toolbar;
    private View actionBarCustom;
    private ImageView imgClose;
    private ImageView imgCenter;
    private ImageView imgShare;
    private TextView txtTitle;
    /**
     * These three constants are indexes into the row sent by the list fragment, so the row must
     * hold at least 16 elements.
     */
    private final int ID_DEVICE_SELL = 0;
    private final int ID_DEVICE_MODEL = 1;
    private final int ID_DEVICE_MANUFACTURER = 15;

    private void changeFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down, R.anim.no_animation, R.anim.fragment_down);
        fragmentTransaction.replace(R.id.llyContent, fragment, fragmentTag);
        fragmentTransaction.commit();
    }

    private void initializeActionBar() {
        toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        LayoutInflater inflater = getLayoutInflater();
        actionBarCustom = inflater.inflate(R.layout.actionbar_custom, null);

        imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        // The left image shows a back icon here, but its click still finishes the activity.
        imgClose.setImageResource(R.drawable.ico_header_back);
        imgClose.setOnClickListener(this);

        imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);

        imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(this);

        txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);

        toolbar.addView(actionBarCustom);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.my_promotions_discount_devices));
    }

    private Bundle setDataBundle(String[] data) {
        Bundle bundle = new Bundle();
        String id_device_sell = data[ID_DEVICE_SELL];
        String deviceModelId = data[ID_DEVICE_MODEL];
        String deviceManID = data[ID_DEVICE_MANUFACTURER];
        String promo_code = RelationOfferPlan.getOfferPromoCode(Integer.valueOf(id_device_sell));

        bundle.putString("id_device_sell", id_device_sell);
        bundle.putString("id_device_manufacturer", deviceManID);
        bundle.putString("id_device_model", deviceModelId);
        bundle.putString("device_promotional_code", promo_code);

        return bundle;
    }

    @Override
    public void onBackPressed() {
        toolbar.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        // With two entries (list plus form), the form is popped synchronously and the list shows
        // again. With one entry, the activity finishes rather than popping to an empty container.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        } else {
            finish();
        }
    }


    /**
     * Both lead callbacks from the listener interface are deliberately empty here.
     */
    @Override
    public void onDeviceLeadOK(Context context) {
    }

    @Override
    public void onDeviceLeadError(Context context) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // This closes the whole activity without regard to the back stack, unlike the system
            // Back.
            case R.id.img_left:
                finish();
                break;

            case R.id.img_right:
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE_SHARE", 1);
                openActivity(ActivityShared.class, bundle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_promotions);

        initializeActionBar();

        // The intent extras are forwarded unchanged as the list fragment's arguments.
        Bundle arguments = getIntent().getExtras();

        // The first fragment is added only on first creation, because on recreation the
        // FragmentManager restores the back stack itself. More than one entry means the form is on
        // top, so the toolbar is hidden again to match.
        if (savedInstanceState == null) {
            Fragment fragment = new MyPromotionsDiscountDevicesFragment();
            fragment.setArguments(arguments);
            changeFragment(fragment, MyPromotionsDiscountDevicesFragment.TAG);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onIWantDeviceSelected(String[] data) {
        Bundle bundle = setDataBundle(data);

        // The toolbar stays hidden while the form shows. onBackPressed makes it visible again.
        toolbar.setVisibility(View.GONE);
        Fragment fragment = new MyPromotionsDiscountDevicesIWantFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment, MyPromotionsDiscountDevicesIWantFragment.TAG);

        String id_device_sell = data[ID_DEVICE_SELL];
        String id_manufacturer = data[ID_DEVICE_MANUFACTURER];

        // The event records the sell id as the item and the manufacturer id as the extra value.
        trackItemEvent(id_device_sell, "i_want_it_device", id_manufacturer);
    }
}
