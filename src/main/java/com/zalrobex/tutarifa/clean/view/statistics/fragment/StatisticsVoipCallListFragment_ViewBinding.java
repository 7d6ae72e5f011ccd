/*
 * Extends the base binding for the VoIP fragment. Its constructor first lets the base bind rv_list
 * and empty_view, then finds the prompt view, the list container and the accept button; it fails
 * if any of them is missing or the button is not a Button. unbind clears its own fields before
 * calling the base unbind, and this class keeps its own target field so it holds the subclass
 * type.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsVoipCallListFragment_ViewBinding extends StatisticsBaseListFragment_ViewBinding {
  private StatisticsVoipCallListFragment target;

  @UiThread
  public StatisticsVoipCallListFragment_ViewBinding(StatisticsVoipCallListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.requestNotificationListenerView = Utils.findRequiredView(source, R.id.request_notification_listener_permission, "field 'requestNotificationListenerView'");
    target.voipList = Utils.findRequiredView(source, R.id.default_lce_fragment_list, "field 'voipList'");
    target.openRequestNotificationListenerActivityButton = Utils.findRequiredViewAsType(source, R.id.fragment_disabled_notification_listener_accept_button, "field 'openRequestNotificationListenerActivityButton'", Button.class);
  }

  @Override
  public void unbind() {
    StatisticsVoipCallListFragment target = this.target;
    // A second unbind throws here, before the base check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestNotificationListenerView = null;
    target.voipList = null;
    target.openRequestNotificationListenerActivityButton = null;

    // The base unbind runs last so rvList and txtEmptyView are cleared too; without it they would
    // keep their view references.
    super.unbind();
  }
}
