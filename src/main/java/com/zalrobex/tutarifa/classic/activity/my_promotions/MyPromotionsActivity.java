/*
 * Hosts the promotions screen and shows the WeplanMyPromotionsFragment inside it. onCreate sets
 * the layout, builds a custom toolbar, records a screen view and then places the fragment in
 * llyContent. The toolbar has a close image on the left, a hidden centre image, a share image on
 * the right and a title. Tapping the left image finishes the activity, and tapping the right image
 * opens ActivityShared. The warning dialog callbacks only dismiss the dialog.
 */
package com.zalrobex.tutarifa.classic.activity.my_promotions;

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
import com.zalrobex.tutarifa.classic.activity.weplan.fragments.WeplanMyPromotionsFragment;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;

public class MyPromotionsActivity extends BaseActivity implements View.OnClickListener, DialogWarning.OnDialogWarningActions {

    /**
     * The fragment in llyContent is replaced without adding the transaction to the back stack, so
     * Back leaves the activity instead of returning to an empty container. setCustomAnimations
     * comes before replace because it only applies to operations added after it.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down, R.anim.no_animation, R.anim.fragment_down);
        fragmentTransaction.replace(R.id.llyContent, fragment);
        fragmentTransaction.commit();
    }

    private void initializeActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with no parent and attached to the toolbar later by addView.
        View actionBarCustom = inflater.inflate(R.layout.actionbar_custom, null);

        ImageView imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(this);

        ImageView imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        // INVISIBLE, unlike GONE, keeps the image's space in the layout.
        imgCenter.setVisibility(View.INVISIBLE);

        ImageView imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(this);

        TextView txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);

        toolbar.addView(actionBarCustom);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.my_promotions_title));
    }

    @Override
    public void onClick(View v) {
        // Both toolbar images share this listener, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;

            case R.id.img_right:
                Bundle bundle = new Bundle();
                // The share type is 1, the same value the discount-devices toolbar sends.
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
        trackScreen("promotions", "s_promotions_main");

        // A new fragment is created on every onCreate. On recreation, replace swaps out the
        // fragment the FragmentManager restored.
        changeFragment(new WeplanMyPromotionsFragment());
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int type) {
        dialog.dismiss();
    }
}
