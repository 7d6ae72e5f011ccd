/*
 * The promotions screen activity. It builds a custom action bar with a close button on the left
 * and a share button on the right, and places a MyPromotionsCarriersFragment in llyContent. Clicks
 * from both buttons come back to onClick, which picks the action from the view id.
 */
package com.zalrobex.tutarifa.activity.my_promotions;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;

import timber.log.Timber;

public class MyPromotionsWeplanActivity extends BaseActivity implements View.OnClickListener {


    //**********************************************************************************************
    //* ViewsUI
    //**********************************************************************************************
    private ImageView ivBack;
    private ImageView ivShare;
    @SuppressWarnings("unused")
    private ImageView imgShare;
    @SuppressWarnings("unused")
    private TextView  txtTitle;
    private View actionBarCustom;
    private ImageView imgClose;
    private ImageView imgCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_promotions);
        // Must run before the ivBack and ivShare assignments below, since they copy imgClose and
        // imgShare, which are null until initializeActionBar sets them.
        initializeActionBar();

        // The fragment is only added on a fresh start; after recreation the FragmentManager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            MyPromotionsCarriersFragment myPromotionsCarriersFragment = new MyPromotionsCarriersFragment();
            ft.add(R.id.llyContent, myPromotionsCarriersFragment);
            ft.commit();
        }

        // Back and share are the action bar's left and right buttons
        ivBack = imgClose;
        ivShare = imgShare;

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);

    }

    private void initializeActionBar(){
        //range options
        actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);

        imgClose = (ImageView)actionBarCustom.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(this);

        imgCenter = (ImageView)actionBarCustom.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);


        imgShare = (ImageView)actionBarCustom.findViewById(R.id.img_right);
        imgShare.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(this);
        txtTitle=  (TextView)actionBarCustom.findViewById(R.id.txt_title);
        ActionBar actionBar = getSupportActionBar();
        // The mask covers custom, home and title but only the custom flag is set, so only the
        // custom view shows and the home icon and title are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(actionBarCustom, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        txtTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        int clickedView = v.getId();

        // Ids come from the actionbar_custom layout; clicks from any other view fall through with
        // no action.
        switch (clickedView) {

            case R.id.img_right:


                AnalyticUtils.trackEventInGoogleAnalytics(
                        "BotonCompartir",
                        "Click",
                        "Boton_MenuSuperior_Compartir");

                Bundle extras = new Bundle();
                extras.putInt("TYPE_SHARE", 2);
                openActivity(ActivityShared.class, extras);
                break;

            case R.id.img_left:
                // Closing finishes the activity and returns to whatever screen started it.
                finish();
                Timber.d("ivBack pulsado");
                break;
        }
    }
}
