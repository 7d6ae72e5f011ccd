/*
 * Turns a list of Contact into rows for the contact association screen. Each row shows the first
 * letter of the name, an optional circular photo, the name and the phone number. A row also shows
 * either the carrier, with its name in the carrier's colour on a card in the carrier's background
 * colour, or the fixed favorite style when the contact has no carrier. The constructor keeps the
 * caller's list itself, so the caller's later changes show after a notify.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Contact;
import com.zalrobex.tutarifa.classic.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactAssociationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument. A null argument is stored as is
     * and makes getItemCount throw.
     */
    private List<Contact> contactAssociationList = new ArrayList<>();

    public ContactAssociationListAdapter(List<Contact> contactAssociationList) {
        this.contactAssociationList = contactAssociationList;
    }

    private boolean isFavoriteContact(Contact contact) {
        // A contact with no carrier is treated as a favorite number.
        return contact.getCarrier() == null;
    }

    @Override
    public int getItemCount() {
        return contactAssociationList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ContactAssociationHolder.
        ContactAssociationHolder contactHolder = (ContactAssociationHolder) holder;
        contactHolder.bindContactAssociation(contactAssociationList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_contact_association, parent, false);

        return new ContactAssociationHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves whenever a row above is removed.
        return position;
    }

    public class ContactAssociationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_contact_associated) CardView cardContactAssociated;
        @BindView(R.id.img_contact) ImageView imgContact;
        @BindView(R.id.txt_contact_name) TextView textContactName;
        @BindView(R.id.txt_contact_phone) TextView textContactPhone;
        @BindView(R.id.txt_contact_carrier) TextView textContactCarrier;
        @BindView(R.id.txt_capital_letter) TextView textCapitalLetter;

        public ContactAssociationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindContactAssociation(Contact contact) {
            // Every bind sets every part of the row, including hiding the photo view. This matters
            // because holders are recycled, and a contact without a photo must not show the
            // previous contact's picture.
            bindContactByType(contact);
            bindFirstLetterContact(contact.getName());
            bindPhotoContact(contact.getPhotoUri());
            bindNameContact(contact.getName());
            bindPhoneContact(contact.getPhoneNumber());
        }

        private void bindContactByType(Contact contact) {
            if (isFavoriteContact(contact)) {
                bindFavoriteContact();
            } else {
                bindAssociateContact(contact.getCarrier());
            }
        }

        private void bindAssociateContact(Carrier carrier) {
            // A carrier without a name is refreshed before its name and colour are read.
            if (isRefreshNeeded(carrier)) carrier.refresh();
            cardContactAssociated.setCardBackgroundColor(carrier.getBackColor());
            bindCarrierContact(carrier.getName(), carrier.getBackColor());
        }

        private boolean isRefreshNeeded(Carrier carrier) {
            return carrier.getName() == null;
        }

        /**
         * Favorites get a fixed dark blue card and an empty carrier text.
         */
        private void bindFavoriteContact() {
            cardContactAssociated.setCardBackgroundColor(ContextCompat.getColor(cardContactAssociated.getContext(), R.color.dark_blue));
            textContactCarrier.setText(null);
        }

        private void bindCarrierContact(String carrierName, int color) {
            textContactCarrier.setText(carrierName);
            textContactCarrier.setTextColor(color);
        }

        private void bindNameContact(String contactName) {
            textContactName.setText(contactName);
        }

        private void bindFirstLetterContact(String contactName) {
            // Takes the first character, for example "Ana" gives "A". An empty name makes
            // substring throw StringIndexOutOfBoundsException.
            final String firstLetterContact = contactName.substring(0, 1);
            textCapitalLetter.setText(firstLetterContact);
        }

        private void bindPhoneContact(String phoneContact) {
            textContactPhone.setText(phoneContact);
        }

        private void bindPhotoContact(Uri uri) {
            if (uri != null) {
                showPhotoContact(uri);
            } else {
                hidePhotoContact();
            }
        }

        private void hidePhotoContact() {
            imgContact.setVisibility(View.GONE);
        }

        private void showPhotoContact(Uri uri) {
            // Picasso loads the picture asynchronously and crops it to a circle. The view is made
            // visible right away, before the picture arrives.
            Picasso.with(imgContact.getContext())
                    .load(uri)
                    .transform(new CircleTransform())
                    .into(imgContact);
            imgContact.setVisibility(View.VISIBLE);
        }
    }
}
