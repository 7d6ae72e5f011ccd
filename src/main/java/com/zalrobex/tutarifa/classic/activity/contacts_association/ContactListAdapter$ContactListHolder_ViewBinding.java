/*
 * Wires a contact row holder's view fields to the views of an inflated row and clears them again.
 * The constructor finds each of the six views by id inside the given source view and stores it on
 * the holder. unbind drops the holder reference first and then nulls every field, so a second call
 * throws.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ContactListAdapter$ContactListHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.ContactListHolder target;

  @UiThread
  public ContactListAdapter$ContactListHolder_ViewBinding(ContactListAdapter.ContactListHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails with an exception naming the quoted
    // field if source has no view with that id or the view is of another class, so the row layout
    // must hold all six ids.
    target.layoutContact = Utils.findRequiredViewAsType(source, R.id.lay_contact, "field 'layoutContact'", RelativeLayout.class);
    target.imageContact = Utils.findRequiredViewAsType(source, R.id.img_contact_photo, "field 'imageContact'", ImageView.class);
    target.checkContact = Utils.findRequiredViewAsType(source, R.id.chk_contact, "field 'checkContact'", CheckBox.class);
    target.textCapitalLetter = Utils.findRequiredViewAsType(source, R.id.txt_capital_letter, "field 'textCapitalLetter'", TextView.class);
    target.textContactName = Utils.findRequiredViewAsType(source, R.id.txt_contact_name, "field 'textContactName'", TextView.class);
    target.textContactPhone = Utils.findRequiredViewAsType(source, R.id.txt_contact_phone, "field 'textContactPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.ContactListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContact = null;
    target.imageContact = null;
    target.checkContact = null;
    target.textCapitalLetter = null;
    target.textContactName = null;
    target.textContactPhone = null;
  }
}
