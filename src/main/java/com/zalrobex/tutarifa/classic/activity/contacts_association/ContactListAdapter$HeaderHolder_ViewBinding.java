/*
 * Wires the header holder's single text field to its view by id and clears it on unbind. A second
 * unbind throws because the holder reference is nulled first.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ContactListAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.HeaderHolder target;

  @UiThread
  public ContactListAdapter$HeaderHolder_ViewBinding(ContactListAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no txt_header view or that view is not a TextView.
    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txt_header, "field 'txtHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
  }
}
