/*
 * Shows a mixed list of section headers and contacts in a RecyclerView, lets the user tick
 * contacts, and narrows the list by a search text. Two list references are kept: the original list
 * passed in, and the shown list that every position lookup, count and id reads. Each item's
 * isSection flag picks the view type, and the view type picks both the row layout and the bind
 * step. Ticking a row posts an OnContactCheckedChanged event and updates the contact's flag, while
 * ContactFilter builds a new shown list from the original.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Contact;
import com.zalrobex.tutarifa.classic.models.HeaderText;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.utils.CircleTransform;
import com.zalrobex.tutarifa.classic.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Created lazily by getFilter and dropped by resetData, so one filter instance serves until a
     * reset.
     */
    private Filter contactFilter;
    /**
     * Full item list given at construction; the filter always searches this one, and resetData
     * shows it again.
     */
    private List<ItemContactAssociated> originalListItemContactAssociated;
    /**
     * Items currently displayed; at first it is the same list object as the original, later
     * replaced by filter results, setItems or resetData.
     */
    private List<ItemContactAssociated> searchListItemContactAssociated;

    public ContactListAdapter(List<ItemContactAssociated> itemContactList) {
        // Stable ids come from getItemId, which uses each shown item's hashCode, so an item keeps
        // its id when filtering moves it to another position.
        setHasStableIds(true);
        this.originalListItemContactAssociated = itemContactList;
        this.searchListItemContactAssociated = itemContactList;
    }

    private void bindContactHolder(RecyclerView.ViewHolder holder, int position) {
        ContactListHolder contactHolder = (ContactListHolder) holder;
        contactHolder.bindContact(position);
    }

    private void bindHeaderHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        HeaderText headerText = getHeaderText(position);
        headerHolder.bindHeaderText(headerText);
    }

    private Contact getContact(int position) {
        return (Contact) searchListItemContactAssociated.get(position);
    }

    private HeaderText getHeaderText(int position) {
        return (HeaderText) searchListItemContactAssociated.get(position);
    }

    private int getType(int position) {
        int type;

        ItemContactAssociated item = searchListItemContactAssociated.get(position);

        // isSection true maps to the header type (0), false to the contact type (1).
        if (item.isSection()) {
            type = ViewType.HEADER;
        } else {
            type = ViewType.CONTACT;
        }
        return type;
    }

    private View inflateFrom(@LayoutRes int layoutRes, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        return layoutInflater.inflate(layoutRes, parent, false);
    }

    @Override
    public Filter getFilter() {
        if (contactFilter == null)
            contactFilter = new ContactFilter();

        return contactFilter;
    }

    @Override
    public int getItemCount() {
        return searchListItemContactAssociated.size();
    }

    @Override
    public long getItemId(int position) {
        return searchListItemContactAssociated.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item at this position; RecyclerView passes a holder
        // created for that same type, so the cast in each bind method matches.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case ViewType.HEADER:
                bindHeaderHolder(holder, position);
                break;
            case ViewType.CONTACT:
                bindContactHolder(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ViewType.HEADER:
                viewHolder = new HeaderHolder(inflateFrom(R.layout.row_header, parent));
                break;
            case ViewType.CONTACT:
                viewHolder = new ContactListHolder(inflateFrom(R.layout.row_contact, parent));
                break;
        }
        return viewHolder;
    }

    /**
     * Shows the original list again and discards the filter, so the next getFilter call builds a
     * fresh ContactFilter. No change notification is sent here, so the caller must refresh the
     * view.
     */
    public void resetData() {
        searchListItemContactAssociated = originalListItemContactAssociated;
        contactFilter = null;
    }

    /**
     * Replaces only the shown list; the original list that filtering searches stays as it was, and
     * no change notification is sent.
     */
    public void setItems(List<ItemContactAssociated> itemContactList) {
        searchListItemContactAssociated = itemContactList;
    }


    //region View Type
    private class ViewType {
        private static final int HEADER = 0;
        private static final int CONTACT = 1;
    }
    //endregion


    //region Holders
    public class ContactListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.lay_contact)
        RelativeLayout layoutContact;

        @BindView(R.id.img_contact_photo)
        ImageView imageContact;

        @BindView(R.id.chk_contact)
        CheckBox checkContact;

        @BindView(R.id.txt_capital_letter)
        TextView textCapitalLetter;

        @BindView(R.id.txt_contact_name)
        TextView textContactName;

        @BindView(R.id.txt_contact_phone)
        TextView textContactPhone;

        /**
         * Contact currently bound to this row; bindContact sets it before updating the checkbox,
         * and the change listener reads it.
         */
        private Contact contact;
        /**
         * Inner layer of the capital-letter background, kept so each bind can recolour the circle
         * without looking it up again.
         */
        private GradientDrawable shapeCircle;
        private View parent;


        public ContactListHolder(View itemView) {
            super(itemView);
            parent = itemView;
            // Views must be bound before the two init calls, which read textCapitalLetter and
            // checkContact.
            ButterKnife.bind(this, itemView);
            initializeShapeCircle();
            initializeCheckContact();
        }

        private void bindCapitalLetter(String capitalLetter, int color) {
            textCapitalLetter.setText(capitalLetter);
            shapeCircle.setColor(ContextCompat.getColor(parent.getContext(), color));
        }

        private void bindNameContact(String name) {
            textContactName.setText(name);
        }

        private void bindPhoneContact(String phone) {
            textContactPhone.setText(phone);
        }

        private void bindPhotoContact(Uri contactPhoto) {

            // With a photo, Picasso loads it into the image view through CircleTransform and the
            // view is made visible; with no photo the image view is set to GONE.
            if (contactPhoto != null) {
                Picasso.with(imageContact.getContext())
                        .load(contactPhoto)
                        .transform(new CircleTransform())
                        .into(imageContact);
                showPhotoContact();
            } else {
                hidePhotoContact();
            }
        }

        private View.OnClickListener createItemClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row flips the checkbox, which fires the same change
                    // listener as tapping the checkbox itself.
                    checkContact.setChecked(!isChecked());
                }
            };
        }

        private void hidePhotoContact() {
            imageContact.setVisibility(View.GONE);
        }

        private void initializeCheckContact() {
            checkContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Fires on every change, including the one bindContact makes;
                    // manageContactSelected ignores changes that match the contact's stored flag.
                    manageContactSelected();
                }
            });
        }

        private void initializeShapeCircle() {
            // The capital-letter background must be a LayerDrawable with a GradientDrawable layer
            // whose id is circle_contact, or these casts fail.
            LayerDrawable ld = (LayerDrawable) textCapitalLetter.getBackground();
            shapeCircle = (GradientDrawable) ld.findDrawableByLayerId(R.id.circle_contact);
        }

        private void manageContactSelected() {
            // Acts only when the checkbox and the contact's flag disagree. Example: bindContact
            // checks the box for a contact whose isSelected is true, the listener fires, both are
            // true, and nothing is posted. The event goes out first and the flag is set last.
            if (contact.isSelected() != isChecked()) {
                BusProvider.getInstance().post(new OnContactCheckedChanged(isChecked(), contact));
                setCheckedForAllContactsWithSamePhone(contact, isChecked());
                contact.setSelected(isChecked());
            }
        }

        private void setCheckedForAllContactsWithSamePhone(Contact contact, boolean isChecked) {
            // indexOf and lastIndexOf match by equals. When an equal contact sits at several
            // positions, the first and last of them get the new state. With a single match both
            // indexes are equal and nothing is changed here.
            int indexFirstSearchedContact = searchListItemContactAssociated.indexOf(contact);
            int indexLastSearchedContact = searchListItemContactAssociated.lastIndexOf(contact);

            if (indexFirstSearchedContact != indexLastSearchedContact) {
                ((Contact) searchListItemContactAssociated.get(indexFirstSearchedContact)).setSelected(isChecked);
                ((Contact) searchListItemContactAssociated.get(indexLastSearchedContact)).setSelected(isChecked);
            }
        }

        private void showPhotoContact() {
            imageContact.setVisibility(View.VISIBLE);
        }

        public void bindContact(int position) {
            Contact contact = getContact(position);

            setOnItemClickListener();

            // Stored before setChecked below, so the change listener compares against the newly
            // bound contact and not the one this recycled row showed before.
            this.contact = contact;
            // The capital letter is the name's first character, so the name must have at least one
            // character.
            bindCapitalLetter(contact.getName().substring(0, 1), contact.getColorCircle());
            bindPhotoContact(contact.getPhotoUri());
            bindNameContact(contact.getName());
            bindPhoneContact(contact.getPhoneNumber());
            checkContact.setChecked(contact.isSelected());
        }

        public boolean isChecked() {
            return checkContact.isChecked();
        }

        public void setOnItemClickListener() {
            layoutContact.setOnClickListener(createItemClickListener());
        }

        /**
         * Bus event carrying the checkbox state and the contact; the presenter adds the contact to
         * its pending list or removes it from that list.
         */
        public class OnContactCheckedChanged {
            public boolean isChecked;
            public Contact contact;

            public OnContactCheckedChanged(boolean isChecked, Contact contact) {
                this.isChecked = isChecked;
                this.contact = contact;
            }
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_header)
        TextView txtHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHeaderText(HeaderText headerText) {
            txtHeader.setText(headerText.getText());
        }
    }
    //endregion


    //region Filter
    private class ContactFilter extends Filter {

        private void filterProcess(CharSequence constraint, List<ItemContactAssociated> filterContactList) {
            // Searches the original list, so every query starts from the full set of items.
            for (ItemContactAssociated contactFilter : originalListItemContactAssociated) {
                if (shouldAddContactAssociated(contactFilter, constraint))
                    filterContactList.add(contactFilter);
            }
        }

        private boolean shouldAddContactAssociated(ItemContactAssociated contactFilter, CharSequence constraint) {
            boolean shouldAdd = false;

            // Headers always pass, so a section header stays in the results even when none of its
            // contacts match.
            if (!contactFilter.isSection()) {
                Contact contact = (Contact) contactFilter;

                if (StringUtils.containsIgnoringCaseAndAccents(contact.getName(), constraint.toString()) || StringUtils.containsIgnoringCaseAndAccents(contact.getPhoneNumber(), constraint.toString()))
                    shouldAdd = true;
            } else {
                shouldAdd = true;
            }

            return shouldAdd;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the original list object itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                results.values = originalListItemContactAssociated;
                results.count = originalListItemContactAssociated.size();
            } else {
                // Any other query builds a new list. Example: for [header, Ana, Luis] and the
                // query "an", Ana passes by name, Luis passes only if his number contains "an",
                // and the header always passes.
                List<ItemContactAssociated> filterContactList = new ArrayList<>();

                filterProcess(constraint, filterContactList);

                results.values = filterContactList;
                results.count = filterContactList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Android's Filter runs performFiltering on a worker thread and this method on the UI
            // thread, so the shown list is swapped and the view refreshed here.
            searchListItemContactAssociated = (List<ItemContactAssociated>) results.values;
            notifyDataSetChanged();
        }
    }
    //endregion


    //region Event Methods
    public class OnListFiltered {

        public int itemsFiltered;

        public OnListFiltered(int itemsFiltered) {
            this.itemsFiltered = itemsFiltered;
        }

    }
    //endregion
}
