/*
 * Fragment that shows one full-size image in the welcome screenshots pager. newInstance stores the
 * drawable id in the arguments and onCreate reads it back. onCreateView then has Picasso load it,
 * fitted, into the layout's ImageView, and uses bg_welcome_2 when no id was found.
 */
package com.zalrobex.tutarifa.activity.welcome;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrobex.tutarifa.R;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public final class WelcomeFragmentImagePhone extends Fragment {
    /**
     * Resource id 0 is never a valid Android resource, so it marks a missing image.
     */
    private static final int INVALID_RES_ID = 0;
    private static final String KEY_IMG = "img";

    private int imageResId;

    public static WelcomeFragmentImagePhone newInstance(int fragmentImage) {
        final WelcomeFragmentImagePhone fragment = new WelcomeFragmentImagePhone();
        final Bundle args = new Bundle();
        args.putInt(KEY_IMG, fragmentImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments set, getArguments returns null; the NullPointerException is caught and
        // the id falls back to the missing-image marker, which onCreateView then replaces with
        // bg_welcome_2.
        try {
            imageResId = getArguments().getInt(KEY_IMG, INVALID_RES_ID);
        }catch (NullPointerException exception){
            imageResId = INVALID_RES_ID;
            Timber.e(exception, "error to obtain image res id from arguments");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_welcome_fragment_2, container, false);
        final ImageView img = (ImageView) view.findViewById(R.id.img);
        if(imageResId != INVALID_RES_ID) {
            Picasso.with(img.getContext()).load(imageResId).fit().into(img);
        } else {
            Picasso.with(img.getContext()).load(R.drawable.bg_welcome_2).fit().into(img);
        }

        return view;
    }
}
