/*
 * Links the profile activity's fields to views by id and routes taps on the change-password, save,
 * logout and terms views to the activity's handlers through debouncing click listeners. The
 * clickable views are kept in fields so that unbind can detach their listeners after clearing
 * every view reference on the activity. unbind may run only once per binding.
 */
package com.zalrobex.tutarifa.clean.view.profile.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class ProfileDataActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ProfileDataActivity target;

    /**
     * The four clickable views, kept only so unbind can remove their click listeners.
     */
    private View view2131296428;
    private View view2131296461;
    private View view2131296441;
    private View view2131297885;

    @UiThread
    public ProfileDataActivity_ViewBinding(ProfileDataActivity target) {
        // Searches from the window's decor view, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileDataActivity_ViewBinding(final ProfileDataActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the field if the id is missing from the
        // layout or has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rlayContent = Utils.findRequiredViewAsType(source, R.id.rlay_content, "field 'rlayContent'", RelativeLayout.class);
        target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtSurname = Utils.findRequiredViewAsType(source, R.id.edt_surname, "field 'edtSurname'", EditText.class);
        target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edt_username, "field 'edtUsername'", EditText.class);
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
        // The change-password button fills a field and also gets a click handler, so it is looked
        // up once and then cast.
        view = Utils.findRequiredView(source, R.id.btn_change_password, "field 'btnChangePassword' and method 'changePasswordClick'");
        target.btnChangePassword = Utils.castView(view, R.id.btn_change_password, "field 'btnChangePassword'", com.rey.material.widget.Button.class);
        view2131296428 = view;
        // The debouncing listener drops taps that come in too quickly after one another, so a
        // handler is not run twice by a fast double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePasswordClick();
            }
        });
        target.spnCountryCode = Utils.findRequiredViewAsType(source, R.id.spn_country_code, "field 'spnCountryCode'", Spinner.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
        target.spnGender = Utils.findRequiredViewAsType(source, R.id.spn_gender, "field 'spnGender'", Spinner.class);
        target.spnBirthday = Utils.findRequiredViewAsType(source, R.id.spn_birthday, "field 'spnBirthday'", Spinner.class);
        target.flaySave = Utils.findRequiredViewAsType(source, R.id.flay_save, "field 'flaySave'", FrameLayout.class);
        target.pbSaving = Utils.findRequiredViewAsType(source, R.id.pb_saving, "field 'pbSaving'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'saveDataClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", com.rey.material.widget.Button.class);
        view2131296461 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveDataClick();
            }
        });
        // The logout view has no field on the activity; it is looked up only to attach its click
        // handler.
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logoutClick'");
        view2131296441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_terms, "method 'termsClick'");
        view2131297885 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.termsClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileDataActivity target = this.target;
        // A second unbind throws instead of quietly clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rlayContent = null;
        target.imgPhoto = null;
        target.edtName = null;
        target.edtSurname = null;
        target.edtUsername = null;
        target.edtEmail = null;
        target.btnChangePassword = null;
        target.spnCountryCode = null;
        target.edtPhone = null;
        target.spnGender = null;
        target.spnBirthday = null;
        target.flaySave = null;
        target.pbSaving = null;
        target.btnSave = null;

        // Detaching the listeners removes the links from the views back to the activity.
        view2131296428.setOnClickListener(null);
        view2131296428 = null;
        view2131296461.setOnClickListener(null);
        view2131296461 = null;
        view2131296441.setOnClickListener(null);
        view2131296441 = null;
        view2131297885.setOnClickListener(null);
        view2131297885 = null;
    }
}
