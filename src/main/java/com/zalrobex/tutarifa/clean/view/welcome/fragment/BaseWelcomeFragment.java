/*
 * Base for welcome pages: views are bound with ButterKnife in onViewCreated, and on each onStart
 * the subclass's loadImages fills its bound ImageViews through loadDrawableInImageView, which
 * hands each drawable to Picasso. The fragment lifecycle runs onViewCreated before onStart, so the
 * fields are set by the time loadImages runs.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.zalrobex.tutarifa.classic.activity.BaseFragment;
import com.squareup.picasso.Picasso;

public abstract class BaseWelcomeFragment extends BaseFragment{

    protected abstract void loadImages();

    public void loadDrawableInImageView(ImageView view, @DrawableRes int drawableRes) {
        Picasso.with(view.getContext()).load(drawableRes).into(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        loadImages();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
    }
}
