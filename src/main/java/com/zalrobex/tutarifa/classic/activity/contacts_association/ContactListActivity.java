package com.zalrobex.tutarifa.classic.activity.contacts_association;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Contact;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnContactList;
import com.zalrobex.tutarifa.classic.receivers.bus.OnFrequentContactList;
import com.zalrobex.tutarifa.classic.task.LoadContacts;
import com.zalrobex.tutarifa.classic.task.LoadFrequentContacts;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.github.clans.fab.FloatingActionButton;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceActivity;

import java.util.List;

/**
 * The phone's contacts (frequent ones first) to check and add as contacts of a carrier (view type
 * 0, carrier in CARRIER_ID) or as favorite numbers (view type 1). Opened from
 * ContactAssociationActivity; the add button saves the checked contacts and returns RESULT_OK.
 */
public class ContactListActivity extends MvpLceActivity<RecyclerView, List<ItemContactAssociated>, ContactListView, ContactListPresenter>
        implements ContactListView {

    private TextView toolbarTitle;
    private FloatingActionButton fabAdd;
    private ContactListAdapter contactListAdapter;

    @NonNull
    @Override
    public ContactListPresenter createPresenter() {
        return new ContactListPresenter(new TrackerManager(this), getCarrierFromBundle(), getViewType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        presenter.sendTrackPage();

        toolbarTitle = findViewById(R.id.txt_title);
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contentView.setLayoutManager(new LinearLayoutManager(this));
        fabAdd = findViewById(R.id.floating_contact_list_add);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.sendEventTrack();
                presenter.saveTemporalContactList();
            }
        });
        fabAdd.setVisibility(View.GONE);
        EditText edtSearch = findViewById(R.id.edt_search_contact);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contactListAdapter != null) {
                    contactListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        presenter.setToolbarTitle();
        loadData(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    /**
     * Reads the phone's contacts and frequent contacts in the background; the presenter receives
     * both lists on the bus.
     */
    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadData();
        new LoadFrequentContacts(new LoadFrequentContacts.OnLoadFrequentsContactsActions() {
            @Override
            public void onBindFrequentsContacts(List<Contact> contacts) {
                BusProvider.getInstance().postSticky(new OnFrequentContactList(contacts));
            }
        }).execute();
        new LoadContacts(new LoadContacts.OnLoadContactsActions() {
            @Override
            public void onBindContacts(List<Contact> contacts) {
                BusProvider.getInstance().postSticky(new OnContactList(contacts));
            }
        }).execute();
    }

    @Override
    public void setData(List<ItemContactAssociated> data) {
        showContacts(data);
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return getString(R.string.error_message_unknown_error);
    }

    @Override
    public int getViewType() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getInt("view_type", -1) : -1;
    }

    /**
     * The carrier named by CARRIER_ID; null (favorite numbers) without it.
     */
    @Override
    public Carrier getCarrierFromBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(ContactListPresenter.Extras.CARRIER_ID)) {
            return Carrier.getById(extras.getInt(ContactListPresenter.Extras.CARRIER_ID));
        }
        return null;
    }

    @Override
    public boolean isAddButtonVisible() {
        return fabAdd.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideAddButton() {
        fabAdd.hide(true);
        fabAdd.setVisibility(View.GONE);
    }

    @Override
    public void showAddButton() {
        fabAdd.setVisibility(View.VISIBLE);
        fabAdd.show(true);
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showContent();
    }

    @Override
    public void setContactAssociationToolbarTitle() {
        toolbarTitle.setText(getString(R.string.general_carriers_to_associated));
    }

    @Override
    public void setFavoriteNumberToolbarTitle() {
        toolbarTitle.setText(getString(R.string.general_free_numbers));
    }

    @Override
    public void setContactsFoundInToolbarTitle(int itemsSize) {
        toolbarTitle.setText(String.valueOf(itemsSize));
    }

    @Override
    public void setContactListAdapter(ContactListAdapter contactListAdapter) {
        this.contactListAdapter = contactListAdapter;
        contentView.setAdapter(contactListAdapter);
    }

    @Override
    public void showContacts(List<ItemContactAssociated> itemList) {
        // A new adapter per list, so its filter works on the list shown.
        setContactListAdapter(new ContactListAdapter(itemList));
    }

    @Override
    public void setResultOk() {
        setResult(RESULT_OK);
        finish();
    }
}
