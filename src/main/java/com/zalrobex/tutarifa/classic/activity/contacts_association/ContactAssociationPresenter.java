package com.zalrobex.tutarifa.classic.activity.contacts_association;

import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.Contact;
import com.zalrobex.tutarifa.classic.models.Favorite;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the stored contacts associated to a carrier (view type 0) or the favorite numbers (view
 * type 1), removes them with an undo, and offers one add button per carrier the plan's limits
 * depend on.
 */
public class ContactAssociationPresenter extends MvpBasePresenter<ContactAssociationView> {

    // 0 = contact association, 1 = favorites
    private final int viewType;
    private final TrackerManager trackerManager;
    private final BasePlan basePlan;
    /**
     * One list object for the presenter's life: setList refills it, so adapters built on it see
     * the new contents.
     */
    private final List<Contact> contactAssociationList = new ArrayList<>();
    private Contact lastRemovedContact;

    public ContactAssociationPresenter(TrackerManager trackerManager, int viewType, BasePlan basePlan) {
        this.trackerManager = trackerManager;
        this.viewType = viewType;
        this.basePlan = basePlan;
    }

    private boolean isFavoriteView() {
        return viewType == 1;
    }

    public List<Contact> getContactAssociationList() {
        return contactAssociationList;
    }

    /**
     * Reloads the list from the stored favorites or carrier contacts, with their photos.
     */
    public void setList() {
        contactAssociationList.clear();
        if (isFavoriteView()) {
            contactAssociationList.addAll(Contact.parseListFavorite(Favorite.getAll(), true));
        } else {
            contactAssociationList.addAll(Contact.parseListCarrierTo(CarrierTo.getAll(), true));
        }
    }

    public void loadContacts() {
        setList();
        bindData();
    }

    public void bindData() {
        if (isViewAttached()) {
            if (contactAssociationList.isEmpty()) {
                getView().showEmptyView();
            } else {
                getView().showContacts();
            }
        }
    }

    public void manageFloatingButtonsVisibility() {
        if (isViewAttached()) {
            if (isFavoriteView()) {
                getView().showFavoriteFloatingButton();
            } else {
                getView().showContactAssociationFloatingMenu();
            }
        }
    }

    /**
     * One menu button per carrier that the plan's limits point to. Without a plan there are none.
     */
    @SuppressWarnings("unchecked")
    public void setFloatingActionMenuButtons() {
        if (isViewAttached() && basePlan != null && !isFavoriteView()) {
            List<? extends BaseLimit> limits = (List<? extends BaseLimit>) basePlan.getLimits(false);
            for (Carrier carrier : Carrier.getListOfCarrierToDependence(limits)) {
                getView().addButtonToFloatingActionMenu(carrier);
            }
        }
    }

    /**
     * Deletes the stored row of the contact at position and keeps it for undoContactAssociated.
     */
    public void removeContactAssociated(int position) {
        if (position < 0 || position >= contactAssociationList.size()) {
            return;
        }
        Contact contact = contactAssociationList.remove(position);
        if (isFavoriteView()) {
            Favorite.deleteByPhoneNumber(contact.getPhoneNumber());
        } else {
            CarrierTo.deleteByPhoneNumber(contact.getPhoneNumber());
        }
        lastRemovedContact = contact;
        trackEvent(isFavoriteView() ? "favorites_remove" : "contacts_remove");
        if (isViewAttached()) {
            getView().showUndo(contact.getName());
        }
    }

    /**
     * Stores again the contact removed last and reloads the list.
     */
    public void undoContactAssociated() {
        if (lastRemovedContact != null) {
            List<Contact> contacts = Collections.singletonList(lastRemovedContact);
            if (isFavoriteView()) {
                Favorite.saveBatch(Favorite.parseListContact(contacts));
            } else {
                CarrierTo.saveBatch(CarrierTo.parseListContact(contacts));
            }
            lastRemovedContact = null;
            trackEvent(isFavoriteView() ? "favorites_undo" : "contacts_undo");
            loadContacts();
        }
    }

    public void setToolbarTitle() {
        if (isViewAttached()) {
            if (isFavoriteView())
                getView().setFavoriteNumberToolbarTitle();
            else
                getView().setContactAssociationToolbarTitle();
        }
    }

    private void trackEvent(String action) {
        trackerManager.sendEvent(isFavoriteView() ? "s_favorites" : "s_contact_association", action);
    }

    public void sendEventTrack() {
        trackEvent(isFavoriteView() ? "favorites_add" : "contacts_add");
    }

    public void sendTrackPage() {
        if (isFavoriteView()) {
            trackerManager.sendScreen("favorites", "s_favorites");
        } else {
            trackerManager.sendScreen("contact_association", "s_contact_association");
        }
    }
}
