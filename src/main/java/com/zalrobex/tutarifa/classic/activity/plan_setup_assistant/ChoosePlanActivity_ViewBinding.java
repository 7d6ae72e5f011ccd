/*
 * Finds the seven views that ChoosePlanActivity's bound fields need, assigns them straight to
 * those fields, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view, so the content view must be set first; onCreate calls setContentView before
 * ButterKnife.bind. unbind can run only once, because a second call finds target cleared and
 * throws IllegalStateException.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ChoosePlanActivity_ViewBinding implements Unbinder {
    private ChoosePlanActivity target;

    @UiThread
    public ChoosePlanActivity_ViewBinding(ChoosePlanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChoosePlanActivity_ViewBinding(ChoosePlanActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view has a different
        // type. A layout that drops or changes one of these views fails at bind time.
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'toolbarImage'", ImageView.class);
        target.toolbarTextHeader = Utils.findRequiredViewAsType(source, R.id.toolbar_text_header, "field 'toolbarTextHeader'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", GridRecyclerView.class);
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.progress_indeterminate_text, "field 'txtProgress'", TextView.class);
        target.relativeProgress = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'relativeProgress'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoosePlanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeated unbind throw before it touches
        // anything.
        this.target = null;

        // After this, the activity's view fields are null, so code that touches them later would
        // fail.
        target.toolbarLayout = null;
        target.toolbar = null;
        target.toolbarImage = null;
        target.toolbarTextHeader = null;
        target.recyclerView = null;
        target.txtProgress = null;
        target.relativeProgress = null;
    }
}
