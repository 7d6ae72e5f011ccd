/*
 * Base for Mosby MVP activities. It adds a toolbar setup with a close icon, fade window
 * transitions, and intent helpers that copy a Bundle into the extras only when one is given.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public abstract class BaseMvpMosbyActivity<VIEW extends MvpView, PRESENTER extends MvpPresenter<VIEW>>
        extends MvpActivity<VIEW, PRESENTER> {

    protected void initializeToolbar(@NonNull Toolbar toolbar,
                                     @StringRes int title) {
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the icon and title are set only when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_header_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    protected void setupWindowAnimations(){
        // The Fade transition needs API 21, so older devices keep the default transitions; the
        // same one-second fade is used for both exit and return.
        if(OSVersionUtils.isGreaterOrEqualThanLollipop()){
            Fade fade = new Fade();
            fade.setDuration(1000);
            getWindow().setExitTransition(fade);
            getWindow().setReturnTransition(fade);
        }
    }

    public void openActivity(Class<?> cls, Bundle data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }
}
