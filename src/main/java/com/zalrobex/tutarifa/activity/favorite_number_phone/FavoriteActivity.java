/*
 * Lets the user mark contacts as free numbers for a plan, separately for calls and for SMS, and
 * saves them as Favorite records. onCreate builds the views and reads the stored favorites. It
 * then starts an asynchronous contact load and shows a loading dialog. When the load ends,
 * onGetContacts sets the adapter, dismisses the dialog and checks the rows. Clicking a row edits
 * the in-memory favoriteContacts list by setting the spinner's selected type to price 0 (free) or
 * -1. Save replaces all stored favorites with that list.
 */
package com.zalrobex.tutarifa.activity.favorite_number_phone;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.favorite_number_phone.adapter.FavoriteAdapter;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.dialogs.DialogLoading;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.Favorite;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.task.LoadFavoriteContacts;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.SIMInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements LoadFavoriteContacts.OnLoadContactsActions, DialogLoading.OnDialogLoadingActions {

    public static final String EXTRA_PLAN = "plan";

    /**
     * Read from the launching intent's extras and attached to each favorite added in this screen;
     * stays null if the intent carries none.
     */
    private Plan plan;
    private ArrayList<Favorite> favoriteContacts;
    private FavoriteAdapter contactAdapter;
    /**
     * Holds the loaded contacts in the same order as the adapter, so an index into it is also a
     * list position.
     */
    private static List<Favorite> allContacts;

    private Spinner spinnerType;
    private ListView lvwContacts;
    private Button btnSave;

    public FavoriteActivity() {
        this.plan = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_favorite);

        initializeActionBar();

        initializeButtonSave();

        initializeListView();

        initializeSpinner();

        // Favorites are read before contacts are requested, so favoriteContacts already exists
        // when the spinner's first selection callback or onGetContacts calls putCheck.
        getParams_2();

        loadFavorites();

        loadContacts();

        // The dialog cannot be cancelled; onGetContacts is what dismisses it.
        showDialogLoading();
    }

    private void getParams_2() {
        if (plan == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                plan = extras.getParcelable(EXTRA_PLAN);
            }
        }
    }

    private void loadContacts() {
        new LoadFavoriteContacts(getBaseContext(), SIMInfo.getInstance(getBaseContext()).getRegionCode1(), this).execute();
    }

    /**
     * Syncs the check marks with the spinner's type. A contact that matches a favorite by name and
     * phone is checked if that favorite is free for the type: both call prices 0 for calls, or the
     * SMS price 0 for SMS. For example, a favorite with call prices 0 and SMS price -1 shows
     * checked under calls and unchecked under SMS. Contacts matching no favorite keep their
     * current check state. Until contacts have loaded, nothing happens.
     */
    private void putCheck(){
        if(allContacts != null) {
            for (Favorite contact : allContacts) {
                for (Favorite favorite : favoriteContacts) {
                    if (contact.getContactName().equals(favorite.getContactName()) && contact.getPhone().equals(favorite.getPhone())) {
                        if (spinnerType.getSelectedItem().toString().equals(getResources().getString(R.string.general_calls))) {
                            if (favorite.getPriceCallSetup() == 0 && favorite.getPriceMinute() == 0) {
                                // indexOf finds the first equal element, which is the contact's
                                // position because the adapter shows allContacts in order.
                                lvwContacts.setItemChecked(allContacts.indexOf(contact), true);
                            }else{
                                lvwContacts.setItemChecked(allContacts.indexOf(contact), false);
                            }
                        } else if (spinnerType.getSelectedItem().toString().equals(getResources().getString(R.string.general_sms))) {
                            if (favorite.getPriceSms() == 0) {
                                lvwContacts.setItemChecked(allContacts.indexOf(contact), true);
                            }else{
                                lvwContacts.setItemChecked(allContacts.indexOf(contact), false);
                            }
                        }
                    }
                }
            }
        }
    }

    private void initializeSpinner(){
        spinnerType = (Spinner)findViewById(R.id.spinner_type);
        String[] values = new String[]{getResources().getString(R.string.general_calls), getResources().getString(R.string.general_sms)};

        ArrayAdapter<String> adp = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_dropdown_item_1line, values);
        spinnerType.setAdapter(adp);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching type re-derives the check marks from the prices of the newly selected
                // type.
                putCheck();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initializeListView() {
        lvwContacts = (ListView) findViewById(R.id.list_contacts);
        lvwContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's object is the same instance held in allContacts, so the price set on
                // it directly below also changes that instance.
                Favorite favoriteToSelected = (Favorite) FavoriteActivity.this.lvwContacts.getItemAtPosition(position);
                String phoneNumber = favoriteToSelected.getPhone();
                String countryCode = favoriteToSelected.getCountryCode();

                // The row's check state at this point decides whether the click marks the contact
                // free or clears it.
                if (FavoriteActivity.this.lvwContacts.isItemChecked(position)) {
                    setSelectedTypePrice(favoriteToSelected, 0);
                    // Added only if no entry with the same phone and country code exists, so
                    // checking both types keeps one entry; an existing entry is updated instead.
                    int index = getAssociationIndexInArray(phoneNumber, countryCode);
                    if (index == -1) {
                        addAssociationToArray(favoriteToSelected);
                    } else {
                        setSelectedTypePrice(favoriteContacts.get(index), 0);
                    }
                } else {
                    setSelectedTypePrice(favoriteToSelected, -1);
                    // Unchecking clears the selected type on the entry matched by phone and country
                    // code, and removes it once neither type is free; -1 means not found and is ignored.
                    int index = getAssociationIndexInArray(phoneNumber, countryCode);
                    if (index > -1) {
                        Favorite stored = favoriteContacts.get(index);
                        setSelectedTypePrice(stored, -1);
                        // Trace: an entry free for both types, unchecked under SMS, gets SMS price
                        // -1 and stays because its calls are still free. Unchecked later under
                        // calls, its call prices become -1, and it is removed.
                        boolean callsFree = stored.getPriceCallSetup() == 0 && stored.getPriceMinute() == 0;
                        if (!callsFree && stored.getPriceSms() != 0) {
                            removeAssociationFromArray(index);
                        }
                    }
                }

                // Redraws rows so the display reflects prices changed on the shown objects.
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the price of the spinner's selected type on the favorite: both call prices for calls,
     * the SMS price for SMS.
     */
    private void setSelectedTypePrice(Favorite favorite, double price) {
        // Types are matched by comparing the selected label with the same string resources the
        // spinner was filled from; any other label leaves the favorite unchanged.
        String selectedType = spinnerType.getSelectedItem().toString();
        if (selectedType.equals(getResources().getString(R.string.general_calls))) {
            favorite.setPriceCallSetup(price);
            favorite.setPriceMinute(price);
        } else if (selectedType.equals(getResources().getString(R.string.general_sms))) {
            favorite.setPriceSms(price);
        }
    }

    private void loadFavorites(){
        // The cast assumes Favorite.getAll returns an ArrayList, since later steps add to and
        // remove from this list.
        favoriteContacts = (ArrayList<Favorite>) Favorite.getAll();
    }

    private void initializeButtonSave() {
        btnSave = (Button)findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion must come first: the stored favorites become exactly the in-memory
                // list, so entries removed in this screen do not survive.
                deleteAssociations();
                saveAssociations();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void deleteAssociations() {
        Favorite.deleteAll();
    }

    private void saveAssociations() {
        Favorite.saveBatch(favoriteContacts);
    }

    private void addAssociationToArray(Favorite association) {
        association.setPlan(plan);
        favoriteContacts.add(association);
    }

    /**
     * Linear scan that returns the first entry matching both phone and country code, or -1 when
     * none matches, including on an empty list.
     */
    private int getAssociationIndexInArray(String phone, String countryCode) {
        boolean found = false;
        int total = favoriteContacts.size();
        int index = -1;
        for(int currentIndex = 0 ; currentIndex < total && !found ; currentIndex++) {
            if(favoriteContacts.get(currentIndex).getPhone().equals(phone) && favoriteContacts.get(currentIndex).getCountryCode().equals(countryCode)) {
                found = true;
                index = currentIndex;
            }
        }
        return index;
    }

    private void removeAssociationFromArray(int index) {
        // Guards against the -1 "not found" result of getAssociationIndexInArray.
        if(index > -1) {
            favoriteContacts.remove(index);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition animation is applied after finish so it replaces the default exit
        // animation.
        Animations.activityTransitionRightInRightOut(this);
    }

    private void initializeActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        if (toolbar != null) {
            View actionBarCustom = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, toolbar, false);

            ImageView imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
            imgClose.setImageResource(R.drawable.ico_header_back);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ImageView imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
            // The centre image and the share button are hidden, so the share click handler below
            // is only reachable if the button is made visible elsewhere.
            imgCenter.setVisibility(View.INVISIBLE);

            ImageView imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
            imgShare.setVisibility(View.INVISIBLE);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE_SHARE", 1);
                    openActivity(ActivityShared.class, bundle);
                }
            });


            TextView txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
            txtTitle.setText(getString(R.string.general_free_numbers));



            toolbar.addView(actionBarCustom);
            txtTitle.setVisibility(View.VISIBLE);

        }
    }

    private void showDialogLoading() {
        DialogsCenter.with(this).loading()
                .setBody(R.string.general_loading)
                .setNotCancelable()
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetContacts(ArrayList<Favorite> favoriteContacts) {
        // Kept so putCheck can map each favorite to its list position; the same list backs the
        // adapter.
        allContacts = favoriteContacts;
        contactAdapter = new FavoriteAdapter(getApplicationContext(), favoriteContacts);
        if (lvwContacts != null) {
            lvwContacts.setAdapter(contactAdapter);
        }
        DialogsCenter.with(this).dismissLoading();
        // Called after the adapter is set, because setItemChecked needs positions that exist in
        // the list.
        putCheck();
    }
}
