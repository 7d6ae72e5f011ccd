/*
 * Screen contract that the contact-list presenter drives: loading state, the header-and-contact
 * list, add-button visibility, the toolbar title for each mode and the success result. These sit
 * on top of MvpLceView's content, loading and error calls for a list of items.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import java.util.List;

public interface ContactListView extends MvpLceView<List<ItemContactAssociated>> {

    int getViewType();

    Carrier getCarrierFromBundle();

    boolean isAddButtonVisible();

    void hideAddButton();

    void hideLoading();

    void setContactAssociationToolbarTitle();

    void setContactListAdapter(ContactListAdapter contactListAdapter);

    void setContactsFoundInToolbarTitle(int itemsSize);

    void setFavoriteNumberToolbarTitle();

    void setResultOk();

    void showAddButton();

    void showContacts(List<ItemContactAssociated> itemList);

    void showLoading();
}
