/*
 * Reads the phone numbers in the device address book on a worker thread and passes the contacts to
 * a callback on the main thread. It keeps each number whose space-free form passes
 * Utils.isNumericLong, formats it to E.164 for the current country region and builds an
 * address-book contact with a photo URI. Contacts that share a phone number are then merged into
 * one, and the list keeps the sorted name order.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.Contact;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.TelephoneNumber;
import com.zalrobex.tutarifa.classic.utils.PhoneNumberManager;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LoadContacts extends AsyncTask<Void, Void, List<Contact>> {

    private OnLoadContactsActions onLoadContacts;

    public LoadContacts(@NonNull OnLoadContactsActions onLoadContacts) {
        this.onLoadContacts = onLoadContacts;
    }

    private List<Contact> getContacts(Context context) {
        // Used with the end time to log how many milliseconds the query and the parsing took.
        final long timestampIni = System.currentTimeMillis();

        List<Contact> contactList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor pCursor;
        // Sorts ascending by display name, with the provider's localized collation.
        String order = ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED" + " ASC";

        String[] PROJECTION = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        };

        // Each row of the phone content URI is one number, so a contact with several numbers
        // yields several rows and may yield several contacts.
        pCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1", null, order);

        // A null cursor skips the reading and leaves the list empty, and the finally block closes
        // the cursor even when reading throws.
        if (pCursor != null) try {
        if (pCursor.getCount() > 0) {
            PhoneNumberManager phoneNumberManager = new PhoneNumberManager();

            // Column indexes are looked up once, before the loop, rather than for each row.
            int contactoIdIndex = pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int contactoNombreIndex = pCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int contactoNumeroIndex = pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            while (pCursor.moveToNext()) {
                String numerodata1 = pCursor.getString(contactoNumeroIndex);
                // Only spaces are removed before the numeric check. Numbers that fail it are
                // skipped.
                String numero1 = numerodata1.replace(" ", "");

                if (Utils.isNumericLong(numero1)) {
                    String nombre = pCursor.getString(contactoNombreIndex);
                    Uri imagen = getPhoto(pCursor.getLong(contactoIdIndex));

                    TelephoneNumber telephoneNumber = phoneNumberManager.getPhoneNumberFormattedToE164(numero1, Country.getCurrentCountryRegion());
                    Contact contact = new Contact.BuilderAddressBook(nombre, telephoneNumber, imagen).build();

                    contactList.add(contact);
                }
            }

        }
        } finally {
            pCursor.close();
        }

        final long timestampEnd = System.currentTimeMillis();
        Timber.d("getContacts duración -> %s", (timestampEnd - timestampIni));
        return removeDuplicates(contactList);
    }

    /**
     * Builds the photo subdirectory URI under the contacts content URI for the given id.
     */
    private Uri getPhoto(long photoId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, photoId);
        return Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    private List<Contact> removeDuplicates(List<Contact> list) {

        // A LinkedHashMap keyed by phone number: a later contact with the same number replaces the
        // stored value but keeps the place of the first one. Example: A 123, B 456, C 123 gives C,
        // then B.
        Map<String, Contact> map = new LinkedHashMap<>();

        for (Contact contact : list) {
            map.put(contact.getPhoneNumber(), contact);
        }

        // The input list is cleared, refilled and returned rather than copied.
        list.clear();
        list.addAll(map.values());

        return list;
    }

    @Override
    protected List<Contact> doInBackground(Void... params) {
        // The application context lets the query run without holding an activity.
        return getContacts(AppWePlan.getInstance().getApplicationContext());
    }

    @Override
    protected void onPostExecute(List<Contact> contactList) {
        // Runs on the main thread with a non-null list that may be empty.
        onLoadContacts.onBindContacts(contactList);
    }

    public interface OnLoadContactsActions {
        void onBindContacts(List<Contact> contacts);
    }
}
