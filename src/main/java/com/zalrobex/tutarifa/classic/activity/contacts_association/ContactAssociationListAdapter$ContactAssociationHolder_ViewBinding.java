/*
 * Fills the six view fields of a ContactAssociationHolder from ids inside one row view, and unbind
 * clears them again. The holder's constructor starts this through ButterKnife.bind(this,
 * itemView), so row_contact_association must contain all six ids. Unlike the activity binding, no
 * click listeners are involved.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ContactAssociationListAdapter$ContactAssociationHolder_ViewBinding implements Unbinder {
  private ContactAssociationListAdapter.ContactAssociationHolder target;

  @UiThread
  public ContactAssociationListAdapter$ContactAssociationHolder_ViewBinding(ContactAssociationListAdapter.ContactAssociationHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws with the quoted field name, so a layout
    // change fails when the row is created rather than later.
    target.cardContactAssociated = Utils.findRequiredViewAsType(source, R.id.card_contact_associated, "field 'cardContactAssociated'", CardView.class);
    target.imgContact = Utils.findRequiredViewAsType(source, R.id.img_contact, "field 'imgContact'", ImageView.class);
    target.textContactName = Utils.findRequiredViewAsType(source, R.id.txt_contact_name, "field 'textContactName'", TextView.class);
    target.textContactPhone = Utils.findRequiredViewAsType(source, R.id.txt_contact_phone, "field 'textContactPhone'", TextView.class);
    target.textContactCarrier = Utils.findRequiredViewAsType(source, R.id.txt_contact_carrier, "field 'textContactCarrier'", TextView.class);
    target.textCapitalLetter = Utils.findRequiredViewAsType(source, R.id.txt_capital_letter, "field 'textCapitalLetter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAssociationListAdapter.ContactAssociationHolder target = this.target;
    // Single use: after unbind the holder's fields are null, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardContactAssociated = null;
    target.imgContact = null;
    target.textContactName = null;
    target.textContactPhone = null;
    target.textContactCarrier = null;
    target.textCapitalLetter = null;
  }
}
