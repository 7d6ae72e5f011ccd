/*
 * Fetches the frequent contacts on a worker thread and parses them with
 * Contact.parseListFrequentContacts. It passes the list to the callback on the main thread.
 */
package com.zalrobex.tutarifa.classic.task;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.Contact;

import java.util.List;

public class LoadFrequentContacts extends AsyncTask<Void, Void, List<Contact>> {

    private OnLoadFrequentsContactsActions onLoadFrequentsContacts;

    public LoadFrequentContacts(@NonNull OnLoadFrequentsContactsActions onLoadFrequentsContacts) {
        this.onLoadFrequentsContacts = onLoadFrequentsContacts;
    }

    @Override
    protected List<Contact> doInBackground(Void... params) {
        // Both the fetch and the parsing run on the worker thread, so the callback gets
        // ready-to-use contacts.
        return Contact.parseListFrequentContacts(Contact.getFrequentContacts());
    }

    @Override
    protected void onPostExecute(List<Contact> contactList) {
        onLoadFrequentsContacts.onBindFrequentsContacts(contactList);
    }

    public interface OnLoadFrequentsContactsActions {
        void onBindFrequentsContacts(List<Contact> contacts);
    }
}
