/*
 * Lets the user tick phone contacts to associate them with a carrier, then saves those
 * associations. onAttach builds the fading action bar helper, and onCreateView uses it to create
 * the view and reads the carrier id from the activity's intent. onActivityCreated loads the stored
 * associations into memory, shows a loading dialog and reads the contacts in a background task;
 * when that finishes, the list adapter is set and the dialog closes. Each tap on a row adds it to
 * or removes it from the in-memory list, tagged with the current carrier, which the carrier dialog
 * can change. Save replaces all stored associations with that list and finishes with RESULT_OK.
 */
package com.zalrobex.tutarifa.activity.contacts_association;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.BaseListFragment;
import com.zalrobex.tutarifa.activity.contacts_association.adapter.ContactAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.CarrierTo;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactAssociationFragment extends BaseListFragment
        implements View.OnClickListener {
    /**
     * Key of the int extra read from the hosting activity's intent in onCreateView; it selects the
     * carrier used for the header and for newly ticked contacts.
     */
    public static final String CARRIER_ID = "carrierId";

    /**
     * Working copy of the associations, loaded from storage, changed by row taps and written back
     * in full on save; entries match on phone plus country code.
     */
    private ArrayList<CarrierTo> contactAssociations;
    private Button btnSave;
    private ContactAdapter contactAdapter;
    private TextView txtHeader;
    private ImageView imgHeader;
    private TextView txtCarrier;
    private ImageButton imbCarrier;
    private RelativeLayout rlayHeaderBackground;
    private FadingActionBarHelper mFadingHelper;
    private View listViewHeader;
    private ListView lvwContacts;
    /**
     * Current carrier: it comes from the intent, the carrier dialog can replace it, and each
     * contact ticked afterwards gets it.
     */
    private Carrier carrier;
    private ProgressDialog progressDialog;
    /**
     * Custom toolbar view added by the last onResume, kept so the next one can remove it before
     * adding a new one and not stack copies.
     */
    private View actionBarCustomView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header must be inflated first, because initializeListView adds it with
        // addHeaderView.
        initializeListViewHeaderControls();
        initializeListView();
        initializeButtonSave();
        // Stored associations load before contacts arrive, so tap handling can look up existing
        // entries.
        loadAssociations();
        showDialogLoading();
        // Contacts are read off the main thread; the callback runs on the UI thread, sets the
        // adapter and dismisses the dialog only if it is still showing, since the user may have
        // cancelled it.
        new LoadContacts(
                SIMInfo.getInstance(getActivity()).getRegionCode1(),
                new LoadContacts.OnLoadContactsActions() {
                    @Override
                    public void onGetContacts(ArrayList<CarrierTo> carriersTo) {
                        contactAdapter = new ContactAdapter(getActivity(), carriersTo);
                        lvwContacts.setAdapter(contactAdapter);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
        ).execute();
        // Runs without waiting for contacts because it only uses carrier.
        updateCarrierInfo();
    }

    /**
     * The onCreateView method is called when Fragment should create
     * its View object hierarchy, either dynamically or via XML layout inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requires mFadingHelper, which onAttach has already built with the header and content
        // layouts.
        View view = mFadingHelper.createView(inflater);

        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ConfiguracionMiTarifa_ContactosAsociados");

        initializeActionBarControls(view);

        // The carrier id comes from the activity's intent extras, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            int carrierId = bundle.getInt(CARRIER_ID);
            carrier = Carrier.getById(carrierId);
        }
        // Header styling depends on carrier, so it runs after carrier is read.
        updateFadingActionBar();
        return view;
    }

    private void initializeListViewHeaderControls() {
        listViewHeader = LayoutInflater.from(getActivity()).
                inflate(R.layout.listview_header_contact_association, null);
        txtCarrier = (TextView) listViewHeader.findViewById(R.id.txt_carrier_value);
        // Opens the single-choice dialog for switching the current carrier.
        imbCarrier = (ImageButton) listViewHeader.findViewById(R.id.imb_carrier);
        imbCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarriersDialog(getActivity());
            }
        });
    }

    private void initializeListView() {
        lvwContacts = getListView();
        lvwContacts.setItemsCanFocus(false);
        // In multiple-choice mode the ListView keeps the checked state itself; the item listener
        // reads it after each tap to decide whether to add or remove.
        lvwContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvwContacts.setFastScrollEnabled(false);
        // With a header added, click positions count the header as 0; getItemAtPosition on the
        // ListView accounts for that, whereas indexing the adapter directly would be off by one.
        lvwContacts.addHeaderView(listViewHeader);
        removeListViewFooter();

        lvwContacts.setOnItemClickListener(new AdapterView.
                OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v,
                                    int position, long id) {
                CarrierTo carrierToSelected = (CarrierTo) lvwContacts.getItemAtPosition(position);

                String phoneNumber = carrierToSelected.getPhone();
                String countryCode = carrierToSelected.getCountryCode();
                if (lvwContacts.isItemChecked(position)) {
                    // A contact already in the list is not added again, so ticking a stored
                    // contact creates no duplicate.
                    if (getAssociationIndexInArray(phoneNumber, countryCode) == -1) {
                        addAssociationToArray(carrierToSelected);

                        // The contact gets the carrier current at tap time, so contacts ticked
                        // before a carrier switch keep the earlier one.
                        carrierToSelected.setCarrier(carrier);
                    }
                } else {
                    // The lookup gives -1 when there is no entry, which the remove ignores, so
                    // unticking an unlisted contact leaves the list unchanged.
                    removeAssociationFromArray(
                            getAssociationIndexInArray(phoneNumber, countryCode)
                    );

                    carrierToSelected.setCarrier(null);
                }
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initializeActionBarControls(View view) {
        imgHeader = (ImageView) view.findViewById(R.id.image_header);
        txtHeader = (TextView) view.findViewById(R.id.txt_header);
        rlayHeaderBackground = (RelativeLayout) view.findViewById(R.id.rly_header);
    }

    private void loadAssociations() {
        // Held as an ArrayList so taps can add entries and remove them by index.
        contactAssociations = (ArrayList<CarrierTo>) CarrierTo.getAll();
    }

    private void initializeButtonSave() {
        // The button is looked up in the activity's layout, not this fragment's view, so the
        // hosting activity must contain it.
        btnSave = (Button) getActivity().findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting first and then batch-saving leaves storage equal to
                // contactAssociations, so unticked entries disappear; the reverse order would wipe
                // the batch just saved.
                deleteAssociations();
                saveAssociations();

                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifaContactosAsociados",
                        "Click", "Boton_MenuLateralConfiguracionMiTarifa_ContactosAsociados");

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    private void deleteAssociations() {
        CarrierTo.deleteAll();
    }

    private void saveAssociations() {
        CarrierTo.saveBatch(contactAssociations);
    }

    private void addAssociationToArray(CarrierTo association) {
        contactAssociations.add(association);
    }

    /**
     * Scans in order and returns the index of the first entry whose phone and country code both
     * equal the arguments, else -1. Example: entries [(p1,c1), (p2,c1)] queried with (p2,c1)
     * return 1, and with (p2,c2) return -1.
     */
    private int getAssociationIndexInArray(String phone, String countryCode) {
        boolean found = false;
        int size = contactAssociations.size();
        int index = -1;

        for (int i = 0; i < size && !found; i++) {
            if (contactAssociations.get(i).getPhone().equals(phone) &&
                    contactAssociations.get(i).getCountryCode().equals(countryCode)) {
                found = true;
                index = i;
            }
        }
        return index;
    }

    private void removeAssociationFromArray(int index) {
        // Only indexes from getAssociationIndexInArray on the unchanged list reach here, so any
        // value from 0 up is in range.
        if (index > -1) {
            contactAssociations.remove(index);
        }
    }

    private void updateFadingActionBar() {
        // The image header is used only when the carrier has an image and a nonzero contractible
        // type; otherwise the upper-cased name is shown. Colour strings go through
        // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
        if (carrier.hasImage() && carrier.getContractibleType() != 0) {
            imgHeader.setVisibility(View.VISIBLE);
            txtHeader.setVisibility(View.GONE);
            downloadCarrierImage(imgHeader, carrier.getUrlImage());

            rlayHeaderBackground.setBackgroundColor(Color.parseColor(carrier.getBackColor()));
        } else {
            imgHeader.setVisibility(View.GONE);
            txtHeader.setVisibility(View.VISIBLE);
            txtHeader.setText(carrier.getName().toUpperCase());
            // Show type 2 takes fore and back colours from the carrier; any other type gets black
            // text on white.
            if (carrier.getShowType() == 2) {
                txtHeader.setTextColor(Color.parseColor(carrier.getForeColor()));
                rlayHeaderBackground.setBackgroundColor(Color.parseColor(carrier.getBackColor()));
            } else {
                txtHeader.setTextColor(getResources().getColor(R.color.black));
                rlayHeaderBackground.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void updateCarrierInfo() {
        txtCarrier.setText(carrier.getName().toUpperCase());
        // Only show type 2 recolours the label, and it uses the carrier's back colour, not its
        // fore colour.
        if (carrier.getShowType() == 2) {
            txtCarrier.setTextColor(Color.parseColor(carrier.getBackColor()));
        }
    }

    private void downloadCarrierImage(ImageView imgImagen, String imagePath) {
        // Picasso fetches the URL asynchronously and sets the image into the view once it loads.
        Picasso.with(getActivity())
                .load(imagePath)
                .into(imgImagen);
    }

    private void showCarriersDialog(Context context) {
        // Choices are limited to carriers of the current carrier's country.
        final List<Carrier> carriers = Carrier.
                getAllCarriersByCountry(carrier.getCountry().getId());

        // The result equals carriers.size() when the current carrier is not in the list.
        int selectedCarrierIndex = getCarrierPositionInList(carrier, carriers);

        ArrayAdapter<Carrier> adapter =
                new ArrayAdapter<Carrier>(context, android.R.layout.select_dialog_singlechoice, carriers);

        new AlertDialog.Builder(context).setSingleChoiceItems(adapter, selectedCarrierIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // In a single-choice list the checked position is the tapped row; the
                        // header and label are then refreshed, while contacts ticked earlier keep
                        // their old carrier.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        carrier = carriers.get(selectedPosition);

                        updateFadingActionBar();
                        updateCarrierInfo();
                    }
                }
        ).setTitle(R.string.general_carriers_to_associated).show();
    }

    /**
     * Compares ids, returning the first matching index or size when none match. Example: ids
     * [3,5,8] with carrier id 5 give 1, with id 9 give 3.
     */
    private int getCarrierPositionInList(Carrier carrier, List<Carrier> carriers) {
        int size = carriers.size();
        boolean found = false;
        int index = 0;
        while (index < size && !found) {
            if (carriers.get(index).getId() == carrier.getId()) {
                found = true;
            } else {
                index++;
            }
        }
        return index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is rebuilt on every resume; initializeActionBar removes the view added
        // last time.
        initializeActionBar();
    }

    private void initializeActionBar() {
        // The hosting activity must be a BaseActivity, or this cast throws.
        BaseActivity actionbarActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.include_toolbar);

        if (toolbar != null) {
            mFadingHelper.initActionBar(actionbarActivity, toolbar);

            View actionBarCustom = LayoutInflater.from(
                    getActivity()).inflate(R.layout.actionbar_custom, toolbar, false);

            ImageView imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
            imgClose.setImageResource(R.drawable.ico_header_back);
            // Clicks go to this fragment's onClick, where only img_left has a case; the right
            // image is hidden and matches none.
            imgClose.setOnClickListener(this);

            ImageView imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
            imgCenter.setVisibility(View.INVISIBLE);

            ImageView imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
            imgShare.setVisibility(View.INVISIBLE);
            imgShare.setOnClickListener(this);

            TextView txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
            txtTitle.setText(getString(R.string.general_carriers_to_associated));

            if (actionBarCustomView != null) {
                toolbar.removeView(actionBarCustomView);
            }
            toolbar.addView(actionBarCustom);
            actionBarCustomView = actionBarCustom;
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {  //deprecated
        super.onAttach(activity);

        // Built on attach because onCreateView needs it; getResources works here because the
        // fragment is attached after super.onAttach.
        mFadingHelper = (FadingActionBarHelper) new FadingActionBarHelper()
                .actionBarBackground(R.drawable.background_blue)
                .headerLayout(R.layout.listview_header)
                .contentLayout(R.layout.listview_contacts)
                .lightActionBar(true)
                .setListViewColor(getResources().getColor(R.color.app_background));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_left:
                // Finishing here sets no result, so the caller gets the default RESULT_CANCELED,
                // unlike the save path.
                getActivity().finish();
                Animations.activityTransitionRightInRightOut(getActivity());
                break;
        }
    }

    private void showDialogLoading() {
        // A new dialog on each call; it is cancelable, so dismissing it does not stop the contact
        // load.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog
                .setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
        progressDialog.setMessage(getActivity().getString(R.string.general_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed here so the dialog does not outlive the fragment; clearing it guards later
        // null checks.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A static class, so it holds only what it is given: the region code and the callback.
     */
    public static class LoadContacts extends AsyncTask<Void, Void, ArrayList<CarrierTo>> {
        private String regionCodeFromSIM;
        private OnLoadContactsActions onLoadContactsActions;

        public LoadContacts(String regionCodeFromSIM, @NonNull OnLoadContactsActions onLoadContactsActions) {
            this.regionCodeFromSIM = regionCodeFromSIM;
            this.onLoadContactsActions = onLoadContactsActions;
        }

        @Override
        protected ArrayList<CarrierTo> doInBackground(Void... params) {
            // Runs on a worker thread, building entries from the contacts cursor with the SIM
            // region code.
            ArrayList<CarrierTo> carriersTo = CarrierTo.parseFromContactCursor(regionCodeFromSIM);
            return carriersTo;
        }

        @Override
        protected void onPostExecute(ArrayList<CarrierTo> carriersTo) {
            // A null result skips the callback, so no adapter is set and the dialog is not
            // dismissed here.
            if(carriersTo != null) {
                onLoadContactsActions.onGetContacts(carriersTo);
            }
        }

        /**
         * Called on the UI thread with the non-null contact list.
         */
        public interface OnLoadContactsActions {
            public void onGetContacts(ArrayList<CarrierTo> carriersTo);
        }
    }
}
