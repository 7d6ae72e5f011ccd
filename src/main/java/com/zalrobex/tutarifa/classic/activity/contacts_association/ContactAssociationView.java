package com.zalrobex.tutarifa.classic.activity.contacts_association;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * View contract of the screen listing the contacts associated to carriers (view type 0) or the
 * favorite numbers (view type 1) of a plan.
 */
public interface ContactAssociationView extends MvpView {

    void addButtonToFloatingActionMenu(Carrier carrier);

    void close();

    void setContactAssociationToolbarTitle();

    void setFavoriteNumberToolbarTitle();

    void showContactAssociationFloatingMenu();

    void showContacts();

    void showEmptyView();

    void showFavoriteFloatingButton();

    void showUndo(String contactName);
}
