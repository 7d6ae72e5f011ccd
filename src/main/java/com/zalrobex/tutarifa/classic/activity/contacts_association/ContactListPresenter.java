/*
 * Collects the contacts a user picks from the device list and saves them either as favorites or as
 * contacts tied to a carrier. Contact lists arrive as bus events between onStart and onStop. Each
 * arrival strips out contacts already stored, and once the full list is non-empty a
 * header-and-contact list is pushed to the view. Checkbox events from the adapter fill a pending
 * list that controls the add button, and saveTemporalContactList writes that list and reports
 * success.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.Contact;
import com.zalrobex.tutarifa.classic.models.Favorite;
import com.zalrobex.tutarifa.classic.models.HeaderText;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnContactList;
import com.zalrobex.tutarifa.classic.receivers.bus.OnFrequentContactList;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ContactListPresenter extends MvpBasePresenter<ContactListView> {

    // 0 = contact association, 1 = favorites
    private final int viewType;
    private final TrackerManager trackerManager;
    private final Carrier carrier;
    /**
     * Contacts already stored, as favorites when no carrier is set or as carrier associations
     * otherwise; rebuilt on every list event.
     */
    List<Contact> contacts;
    List<Contact> frequentContactList = new ArrayList<>();
    List<Contact> contactList = new ArrayList<>();
    /**
     * Contacts ticked but not yet saved; the add button is kept visible only while this list has
     * items.
     */
    List<Contact> temporalContactList;

    public ContactListPresenter(TrackerManager trackerManager, Carrier carrier, int viewType) {
        this.trackerManager = trackerManager;
        this.carrier = carrier;
        this.viewType = viewType;

        temporalContactList = new ArrayList<>();
    }

    private void bindContactsData() {

        // Nothing is shown until the full contact list is non-empty, even if the frequent list has
        // already arrived.
        if (!contactList.isEmpty() && isViewAttached()) {
            getView().showContacts(generateItemContactAssociatedList());
            getView().hideLoading();
        }
    }

    private void checkShowButton() {
        if (isViewAttached()) {
            if (temporalContactList.isEmpty() && getView().isAddButtonVisible())
                getView().hideAddButton();
            else if (!temporalContactList.isEmpty() && !getView().isAddButtonVisible())
                getView().showAddButton();
        }
    }

    private List generateItemContactAssociatedList() {
        List itemContactList = new ArrayList<>();

        // Example: 2 frequent and 3 other contacts give 7 items: frequent header, 2 contacts,
        // your-contacts header, 3 contacts. With no frequent contacts the first header is left
        // out; the second header is always added.
        if (!frequentContactList.isEmpty()) {
            itemContactList.add(new HeaderText(R.string.associate_contacts_frequents));
            itemContactList.addAll(frequentContactList);
        }

        itemContactList.add(new HeaderText(R.string.associate_contacts_your));
        itemContactList.addAll(contactList);

        return itemContactList;
    }

    private void parseContactList() {
        // A null carrier means favorites mode, as isFavoriteContact decides.
        if (isFavoriteContact(carrier))
            contacts = Contact.parseListFavorite(Favorite.getAll(), false);
        else
            contacts = Contact.parseListCarrierTo(CarrierTo.getAll(), false);

        removeContacts();

        bindContactsData();
    }

    private void removeContacts() {
        // removeAll matches by equals, so any contact equal to a stored one is dropped from both
        // the frequent and the full list.
        frequentContactList.removeAll(contacts);
        contactList.removeAll(contacts);
    }

    private void trackEvent(String category, String action) {
        trackerManager.sendEvent(category, action);
    }

    private void trackScreen(String screenName, String catAdClick) {
        trackerManager.sendScreen(screenName, catAdClick);
    }

    public void addContactToList(Contact contact) {

        // The carrier is attached now so the pending contact holds it when saved; in favorites
        // mode it is null.
        contact.setCarrier(carrier);

        temporalContactList.add(contact);
        checkShowButton();
    }

    public void deleteContactFromList(Contact contact) {
        temporalContactList.remove(contact);
        checkShowButton();
    }

    public void loadData() {
        if (isViewAttached() && contactList != null)
            getView().showLoading();
    }

    public void onEvent(ContactListAdapter.OnListFiltered event) {
        if (isViewAttached())
            getView().setContactsFoundInToolbarTitle(event.itemsFiltered);
    }

    public void onEventMainThread(OnFrequentContactList event) {
        frequentContactList = event.frequentContacts;

        parseContactList();
    }

    public void onStart() {
        // Must be paired with onStop, which unregisters the same instance.
        BusProvider.getInstance().registerSticky(this);
    }

    public void onStop() {
        BusProvider.getInstance().unregister(this);
    }

    public void saveTemporalContactList() {

        // viewType 1 saves the pending contacts as favorites and any other value as carrier
        // associations; the pending list is not cleared afterwards.
        if (viewType == 1) {
            Favorite.saveBatch(Favorite.parseListContact(temporalContactList));
        } else {
            CarrierTo.saveBatch(CarrierTo.parseListContact(temporalContactList));
        }

        if (isViewAttached())
            getView().setResultOk();
    }

    public void sendEventTrack() {
        switch (viewType) {
            case 0:
                trackEvent("s_contact_association", "contacts_add");
                break;
            case 1:
                trackEvent("s_favorites", "favorites_add");
                break;
        }
    }

    public void sendTrackPage() {
        switch (viewType) {
            case 0:
                trackScreen("contact_association", "s_contact_agenda");
                break;
            case 1:
                trackScreen("favorites", "s_favorites_agenda");
                break;
        }
    }

    public void setToolbarTitle() {
        if (isViewAttached()) {
            if (viewType == 1)
                getView().setFavoriteNumberToolbarTitle();
            else
                getView().setContactAssociationToolbarTitle();
        }
    }

    //region Event Methods
    public void onEventMainThread(OnContactList event) {
        contactList = event.contacts;

        parseContactList();
    }

    public void onEventMainThread(ContactListAdapter.ContactListHolder.OnContactCheckedChanged event) {

        // Checked adds the contact to the pending list and unchecked removes it; both then
        // re-check the add button.
        if (event.isChecked) {
            addContactToList(event.contact);
        } else {
            deleteContactFromList(event.contact);
        }
    }
    //endregion

    private boolean isFavoriteContact(Carrier carrier) {
        return carrier == null;
    }

    //region Constants
    public static class Extras {
        public static final String CARRIER_ID = "CARRIER_ID";
    }
    //endregion
}
