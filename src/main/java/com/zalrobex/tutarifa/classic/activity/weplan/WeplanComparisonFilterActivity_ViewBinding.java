/*
 * Binds the views of WeplanComparisonFilterActivity to its fields and sends their clicks, check
 * changes and editor actions to that activity's methods. The constructor looks up each view once
 * and stores it on the target. Each view that gets a listener is also kept in a field here. unbind
 * may be called only once: it nulls the target's view fields, then removes every listener through
 * the kept views.
 */
package com.zalrobex.tutarifa.classic.activity.weplan;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class WeplanComparisonFilterActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives views and callbacks; unbind sets it to null, and that is how a
     * second unbind call is detected.
     */
    private WeplanComparisonFilterActivity target;

    /**
     * Only views that got a listener are kept here, so unbind can remove the listener after the
     * target's fields are cleared; the layouts, text labels and adslCheckBox get no listener and
     * need no field.
     */
    private View btnSaveView;
    private View chkCallUnlimitedView;
    private View chkDataMinView;
    private View edtDataMinView;
    private View icoDataMinView;
    private View chkAddRemoveCarriersView;
    private View iconInfoView;
    private View chkBarringView;
    private View imgBackToolbarView;
    private View imgShareToolbarView;

    @UiThread
    public WeplanComparisonFilterActivity_ViewBinding(WeplanComparisonFilterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WeplanComparisonFilterActivity_ViewBinding(final WeplanComparisonFilterActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent under source, and the quoted description
        // names the field and method so the error points at the failing binding; castView also
        // throws if the view is not of the stated class.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSave'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        btnSaveView = view;
        // Debounced click: a click on any debounced view that arrives before the main thread runs
        // the posted re-enable is ignored, so a fast double tap calls onSave only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSave();
            }
        });
        target.linearCoverages = Utils.findRequiredViewAsType(source, R.id.lyl_coverages, "field 'linearCoverages'", LinearLayout.class);
        target.linearContract = Utils.findRequiredViewAsType(source, R.id.lyl_contract, "field 'linearContract'", LinearLayout.class);
        target.linearFeatures = Utils.findRequiredViewAsType(source, R.id.lyl_others_features, "field 'linearFeatures'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.chk_calls_unlimited, "field 'chkCallUnlimited' and method 'onAnyCheckedChanged'");
        target.chkCallUnlimited = Utils.castView(view, R.id.chk_calls_unlimited, "field 'chkCallUnlimited'", CheckBox.class);
        chkCallUnlimitedView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onAnyCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.chk_data_min, "field 'chkDataMin' and method 'onAnyCheckedChanged'");
        target.chkDataMin = Utils.castView(view, R.id.chk_data_min, "field 'chkDataMin'", CheckBox.class);
        chkDataMinView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onAnyCheckedChanged(p0, p1);
            }
        });
        target.txtDataMinValue = Utils.findRequiredViewAsType(source, R.id.txt_data_min_value, "field 'txtDataMinValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.edt_data_min, "field 'edtDataMin' and method 'onEditorAction'");
        target.edtDataMin = Utils.castView(view, R.id.edt_data_min, "field 'edtDataMin'", EditText.class);
        edtDataMinView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // The activity's boolean goes back to the framework; true marks the editor action
                // as handled.
                return target.onEditorAction(p0, p1, p2);
            }
        });
        target.txtDataMinUnit = Utils.findRequiredViewAsType(source, R.id.txt_data_min_unit, "field 'txtDataMinUnit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ico_data_min, "field 'icoDataMin' and method 'onIconDataMinimumClick'");
        target.icoDataMin = Utils.castView(view, R.id.ico_data_min, "field 'icoDataMin'", ImageView.class);
        icoDataMinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIconDataMinimumClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.chk_add_remove_carriers, "field 'chkAddRemoveCarriers', method 'onAnyCheckedChanged', and method 'onAddRemoveCarriers'");
        target.chkAddRemoveCarriers = Utils.castView(view, R.id.chk_add_remove_carriers, "field 'chkAddRemoveCarriers'", CheckBox.class);
        chkAddRemoveCarriersView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onAnyCheckedChanged(p0, p1);
            }
        });
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddRemoveCarriers();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_footer_info, "field 'iconInfo' and method 'onShowInfo'");
        target.iconInfo = Utils.castView(view, R.id.img_footer_info, "field 'iconInfo'", ImageView.class);
        iconInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowInfo(p0);
            }
        });
        target.linearBarring = Utils.findRequiredViewAsType(source, R.id.linear_barring, "field 'linearBarring'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.chk_barring, "field 'chkBarring' and method 'onAnyCheckedChanged'");
        target.chkBarring = Utils.castView(view, R.id.chk_barring, "field 'chkBarring'", CheckBox.class);
        chkBarringView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onAnyCheckedChanged(p0, p1);
            }
        });
        target.txtToolbar = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtToolbar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_left, "field 'imgBackToolbar' and method 'onBackPressed'");
        target.imgBackToolbar = Utils.castView(view, R.id.img_left, "field 'imgBackToolbar'", ImageView.class);
        imgBackToolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The toolbar's left image calls the activity's onBackPressed directly, through
                // the same debounce as the other clicks.
                target.onBackPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right, "field 'imgShareToolbar' and method 'onShare'");
        target.imgShareToolbar = Utils.castView(view, R.id.img_right, "field 'imgShareToolbar'", ImageView.class);
        imgShareToolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShare();
            }
        });
        // Bound without a listener, so there is no view field for it and nothing to remove in
        // unbind.
        target.adslCheckBox = Utils.findRequiredViewAsType(source, R.id.chk_adsl, "field 'adslCheckBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeplanComparisonFilterActivity target = this.target;
        // A second unbind call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSave = null;
        target.linearCoverages = null;
        target.linearContract = null;
        target.linearFeatures = null;
        target.chkCallUnlimited = null;
        target.chkDataMin = null;
        target.txtDataMinValue = null;
        target.edtDataMin = null;
        target.txtDataMinUnit = null;
        target.icoDataMin = null;
        target.chkAddRemoveCarriers = null;
        target.iconInfo = null;
        target.linearBarring = null;
        target.chkBarring = null;
        target.txtToolbar = null;
        target.imgBackToolbar = null;
        target.imgShareToolbar = null;
        target.adslCheckBox = null;

        // Listeners are removed through the kept view fields, which still hold the views after the
        // target's fields were nulled; each listener refers to the activity, so this drops that
        // reference from views that may outlive the binding.
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        ((CompoundButton) chkCallUnlimitedView).setOnCheckedChangeListener(null);
        chkCallUnlimitedView = null;
        ((CompoundButton) chkDataMinView).setOnCheckedChangeListener(null);
        chkDataMinView = null;
        ((TextView) edtDataMinView).setOnEditorActionListener(null);
        edtDataMinView = null;
        icoDataMinView.setOnClickListener(null);
        icoDataMinView = null;
        ((CompoundButton) chkAddRemoveCarriersView).setOnCheckedChangeListener(null);
        // Both listeners registered on this checkbox are removed, not only the checked-change one.
        chkAddRemoveCarriersView.setOnClickListener(null);
        chkAddRemoveCarriersView = null;
        iconInfoView.setOnClickListener(null);
        iconInfoView = null;
        ((CompoundButton) chkBarringView).setOnCheckedChangeListener(null);
        chkBarringView = null;
        imgBackToolbarView.setOnClickListener(null);
        imgBackToolbarView = null;
        imgShareToolbarView.setOnClickListener(null);
        imgShareToolbarView = null;
    }
}
