package com.zalrobex.tutarifa.activity.carrier;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.carrier.fragment.IWantItFinalStep;
import com.zalrobex.tutarifa.activity.carrier.fragment.IWantItPhoneNumberStep;
import com.zalrobex.tutarifa.activity.carrier.fragment.IWantItScheduleCallStep;
import com.zalrobex.tutarifa.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.models.CountryCode;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class IWantItView {

    /**
     * Receives every user action; of the click handlers, only the exit handler checks it for null.
     */
    private OnIWantItActions onIWantItActions;
    private ImageView ivBack;
    private Spinner spCountryCode;
    private EditText editTextPhoneNumber;
    private EditText editTextEmail;
    private Button buttonOpenUrlPlan;
    private Button buttonCallMe;
    private Button buttonCallTo;
    private CheckBox chkbxForOtherPhoneNumber;
    private ProgressDialog progressDialog;
    /**
     * Held weakly so this view does not keep the activity alive; each use re-reads it with get(),
     * and most callers skip their work when it has been cleared.
     */
    private WeakReference<FragmentActivity> weakFragmentActivity;
    /**
     * Set by showPhoneNumberStep and read later by initPhoneNumberStepView for the title and by
     * trackEventWithMixpanel as planWish.
     */
    private String planName;
    private ImageView btnInfo;
    /**
     * Same list that backs the spinner adapter, so a list index is also a spinner position.
     */
    private List<CountryCode> countries;
    /**
     * Email and phone sections are toggled with GONE, so hiding one also removes its space from
     * the layout.
     */
    private View emailViewSection;
    private View phoneNumberViewSection;

    /**
     * Binds the header icons at once, so the activity's layout must already contain img_back and
     * img_info when this is constructed.
     */
    public IWantItView(OnIWantItActions onIWantItActions, WeakReference<FragmentActivity> fragmentActivity) {
        this.onIWantItActions = onIWantItActions;
        this.weakFragmentActivity = fragmentActivity;
        initView();
    }

    private void initView() {
        // If the activity is already gone, only a warning is logged and ivBack and btnInfo stay
        // null.
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity == null) {
            Timber.w("Activity is null");
        } else {
            ivBack = (ImageView) fragmentActivity.findViewById(R.id.img_back);

            ivBack.setOnClickListener(new View.OnClickListener() {
                // Click de la cruz que te obliga a salir del modo "¡Lo quiero!"
                @Override
                public void onClick(View view) {
                    if (onIWantItActions != null) {
                        AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero", "Click", "Boton_LaQuiero_X");
                        onIWantItActions.onExitButtonClick();
                    }
                }
            });

            btnInfo = (ImageView) fragmentActivity.findViewById(R.id.img_info);
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The help screen is started from the clicked view's own context, so it does
                    // not depend on the weak activity reference.
                    Intent i = new Intent(view.getContext(), ShowInfoHelpActivity.class);
                    i.putExtra("option_image", 0);
                    i.putExtra("text_share", view.getContext().getString(R.string.i_want_it_info));
                    view.getContext().startActivity(i);
                    AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero", "Click", "Boton_LaQuiero_Info");
                }
            });
        }
    }


    /**
     * planName is stored before the fragment is built so it is in place when the phone step binds
     * its title.
     */
    public void showPhoneNumberStep(boolean fromPrev, String planName) {
        this.planName = planName;
        changeFragment(new IWantItPhoneNumberStep(this), fromPrev, "IWantItPhoneNumberStep");
    }


    public void showScheduleCallStep(boolean fromPrev) {
        // Hides the keyboard the phone and email fields may have opened before the schedule step
        // replaces them.
        Utils.hideSoftKeyboard(weakFragmentActivity.get());
        changeFragment(new IWantItScheduleCallStep(this), fromPrev, "IWantItScheduleCallStep");
    }

    public void showFinalStep(boolean fromPrev) {
        changeFragment(new IWantItFinalStep(this), fromPrev, "IWantItFinalStep");
    }

    /**
     * Each step replaces whatever is in frl_transitions and is pushed onto the back stack under
     * its tag, so Back returns to the previous step. fromPrev selects the animation orientation,
     * which is applied to the transaction before the replace is added.
     */
    private void changeFragment(Fragment fragment, boolean fromPrev, String fragTag) {
        // Dereferences the activity without a null check, so this needs the activity to still be
        // alive.
        FragmentManager fragmentManager = weakFragmentActivity.get().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Animations.selectAnimationOrientation(fromPrev, ft);
        ft.addToBackStack(fragTag);
        ft.replace(R.id.frl_transitions, fragment, fragTag).commit();
    }

    /**
     * Binds the phone-number step. The order at the end matters: the country adapter is set first,
     * then the listener is told the step is shown, and the country is preselected last, because
     * preselection reads the countries list and spinner positions.
     */
    public void initPhoneNumberStepView(View view) {
        TextView txtViewTitle = (TextView) view.findViewById(R.id.txt_i_want_it);
        editTextPhoneNumber = (EditText) view.findViewById(R.id.edit_text_phone);
        editTextPhoneNumber.setTextSize(15);
        buttonOpenUrlPlan = (Button) view.findViewById(R.id.btn_open_web);
        buttonCallMe = (Button) view.findViewById(R.id.btn_call_me);
        buttonCallTo = (Button) view.findViewById(R.id.btn_call_to);
        chkbxForOtherPhoneNumber = (CheckBox) view.findViewById(R.id.chkbox_iwantit_for_other_phone_number);

        // A left padding of 0 falls back to 14dp, converted with Utils.convertDpToPx, and top,
        // right and bottom padding are reset to 0.
        int pxLeft = chkbxForOtherPhoneNumber.getPaddingLeft();

        if (pxLeft == 0) {
            pxLeft = Utils.convertDpToPx(14);
        }

        chkbxForOtherPhoneNumber.setPadding(pxLeft, 0, 0, 0);

        editTextEmail = (EditText) view.findViewById(R.id.edit_text_email_phone_number_step);
        emailViewSection = (LinearLayout) view.findViewById(R.id.rly_put_email_phone_number_step);
        phoneNumberViewSection = (LinearLayout) view.findViewById(R.id.rly_put_phone_number_view_phone_number_step);


        spCountryCode = (Spinner) view.findViewById(R.id.sp_country_i_want_it);

        /**
         * No se muestra el checkbox para ingresar otro número de teléfono si el
         * usuario NO está registrado
         */
        if (!WeplanAccount.getCurrent().isRegistered()) {
            // INVISIBLE hides the checkbox but keeps its space in the layout.
            chkbxForOtherPhoneNumber.setVisibility(View.INVISIBLE);
        }

        // If no plan name was stored, setText(null) leaves the title empty.
        txtViewTitle.setText(planName);


        buttonOpenUrlPlan.setOnClickListener(new View.OnClickListener() {
            // Click de Ver oferta online
            @Override
            public void onClick(View view) {
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero", "Click", "Boton_LaQuiero_VerOfertaOnline");
                trackEventWithMixpanel(MixpanelTrack.Origins.ONLINE);
                onIWantItActions.onClickButtonOpenPlanUrl();
            }
        });


        buttonCallMe.setOnClickListener(new View.OnClickListener() {
            // Click de Que me llamen
            @Override
            public void onClick(View view) {
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero", "Click", "Boton_LaQuiero_QueMeLlamen");
                trackEventWithMixpanel(MixpanelTrack.Origins.CALL);
                // Sends the raw field text; errors are shown only when the listener calls back
                // into the showError methods.
                onIWantItActions.onClickButtonCallMe(editTextPhoneNumber.getText().toString(), editTextEmail.getText().toString());
            }
        });


        buttonCallTo.setOnClickListener(new View.OnClickListener() {
            // Click de Llamada gratis
            @Override
            public void onClick(View view) {
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero", "Click", "Boton_LaQuiero_LlamadaGratis");
                trackEventWithMixpanel(MixpanelTrack.Origins.CALL_TO);
                onIWantItActions.onClickButtonCallTo(editTextPhoneNumber.getText().toString(), editTextEmail.getText().toString());
            }
        });

        chkbxForOtherPhoneNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Both checking and unchecking are logged under the same analytics label.
                if (checked) {
                    onIWantItActions.onCheckForOtherPhoneNumber();
                } else {
                    onIWantItActions.onUncheckForOtherPhoneNumber();
                }
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero", "Click", "Boton_LaQuiero_ParaOtroTelefono");
            }
        });

        loadCountryCodes();

        onIWantItActions.onShowPhoneNumberStep();

        preselectUserCountryCode();
    }

    private void trackEventWithMixpanel(String origin) {
        // The event is sent only when a current account exists; it combines the current account's
        // data with planName and the button's origin.
        if (WeplanAccount.getCurrent() != null) {
            MixpanelTrack eventContract = new MixpanelTrack.Builder()
                    .event(MixpanelTrack.Events.CONTRACT)
                    .addImei()
                    .addCurrentWeplanGender()
                    .addCurrentWeplanBirthday()
                    .addCurrentCarrier()
                    .addCurrentPlan()
                    .addCurrentCountry()
                    .planWish(planName)
                    .actionOrigin(origin)
                    .build();
            AnalyticUtils.trackEventInMixpanel(eventContract);
        }
    }

    private void loadCountryCodes() {
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        // With no activity there is no context for the adapter, so countries and the spinner
        // adapter stay unset.
        if (fragmentActivity == null) {
            // Sin actividad no hay contexto para crear el adaptador
            return;
        }

        countries = CountryCode.getAllCountries(true);
        CountryAdapter adapter = new CountryAdapter(fragmentActivity, android.R.layout.simple_spinner_dropdown_item, countries);


        spCountryCode.setAdapter(adapter);
    }


    /**
     * Preseleccionamos el país de acuerdo a los datos de la SIM (en el caso de dual sim nos fijamos en la SIM 1),
     * si existen
     */
    private void preselectUserCountryCode() {

        // Only the first SIM's region code is used, which on dual-SIM devices means SIM 1.
        String countryOfTheSIM = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();

        String countryToPreselect;

        // TextUtils.isEmpty treats both null and "" as missing; for example, an empty SIM code
        // with a default locale of es_ES gives "ES".
        if (!TextUtils.isEmpty(countryOfTheSIM)) {
            countryToPreselect = countryOfTheSIM;
        } else {
            Locale locale = Locale.getDefault();
            countryToPreselect = locale.getCountry();

        }

        // A linear scan that stops at the first match. The comparison ignores case, so "es"
        // selects the "ES" entry; with no match, the spinner keeps its current selection.
        int i = 0, size = countries.size();
        boolean found = false;

        while (i < size && !found) {
            if (countries.get(i).getIsoCode().equalsIgnoreCase(countryToPreselect)) {
                spCountryCode.setSelection(i);
                found = true;
            }
            i++;
        }
    }


    /**
     * The cast relies on the adapter holding CountryCode items; it returns null when nothing is
     * selected.
     */
    public CountryCode getSelectedCountry() {
        return (CountryCode) spCountryCode.getSelectedItem();
    }


    public String getPhoneNumber() {
        return editTextPhoneNumber.getText().toString();
    }

    public void showPhoneNumberSection(){
        phoneNumberViewSection.setVisibility(View.VISIBLE);
    }

    public void hidePhoneNumberSection(){
        phoneNumberViewSection.setVisibility(View.GONE);
    }

    public void showEmailSection(){
        emailViewSection.setVisibility(View.VISIBLE);
    }

    public void hideEmailSection(){
        emailViewSection.setVisibility(View.GONE);
    }

    /**
     * message is a string resource id, resolved through the activity, and nothing is shown once
     * the activity is gone.
     */
    public void showErrorInPhoneNumber(int message) {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity != null) {
            editTextPhoneNumber.setError(activity.getString(message));
        }
    }

    public void showErrorInvalidEmail() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity != null) {
            editTextEmail.setError(activity.getString(R.string.general_email_error));
        }
    }

    public void showErrorEmptyEmail() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity != null) {
            editTextEmail.setError(activity.getString(R.string.general_email_empty));
        }
    }

    /**
     * Binds the schedule step, whose only action sends the chosen time slot as a 1-based position.
     */
    public void initScheduleCallStepView(View view) {
        Button btnAccept = (Button) view.findViewById(R.id.btn_accept_call);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_time);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the third radio button checked, indexOfChild gives 2 and the
                // listener receives 3. With none checked, the id is -1, findViewById returns null,
                // indexOfChild(null) gives -1 and the listener receives 0. This relies on the
                // radio buttons being direct children of the group.
                View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int index = radioGroup.indexOfChild(radioButton) + 1;
                onIWantItActions.onClickButtonSelectSchedule(index);
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero_QueMeLlamenHora", "Click", "Boton_LaQuiero_QueMeLlamenHora_Aceptar");
            }
        });
    }

    public void initFinalStepView(View view) {
        // Uses the same btn_accept_call id as the schedule step; each lookup is scoped to its own
        // step's view, so the two do not clash.
        Button btnAccept = (Button) view.findViewById(R.id.btn_accept_call);
        Button btnSpreadTheWord = (Button) view.findViewById(R.id.btn_spread_the_word);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIWantItActions.onClickButtonEndProccess();
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero_QueMeLlamenHora_ProntoHablamos", "Click", "Boton_LaQuiero_QueMeLlamenHora_OK");
            }
        });

        btnSpreadTheWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIWantItActions.onClickButtonSpreadTheVoice();
                AnalyticUtils.trackEventInGoogleAnalytics("LaQuiero_QueMeLlamenHora_ProntoHablamos", "Click", "Boton_LaQuiero_QueMeLlamenHora_PasaLaVoz");
            }
        });
    }

    public void setPhoneNumber(String phoneNumber) {
        editTextPhoneNumber.setText(phoneNumber);
    }

    public void setEmail(String email) {
        editTextEmail.setText(email);
    }

    public String getEmail(){
        return editTextEmail.getText().toString();
    }

    /**
     * After clearing both fields, focus returns to the phone field so the user can type again
     * straight away.
     */
    public void cleanPhoneNumberAndEmailField() {
        editTextEmail.setText("");
        editTextPhoneNumber.setText("");
        editTextPhoneNumber.requestFocus();
    }

    /**
     * Implemented by the object passed to the constructor; all user actions and step events from
     * this view go through it.
     */
    public interface OnIWantItActions {

        void onClickButtonOpenPlanUrl();

        void onClickButtonCallMe(String phoneNumber, String email);

        void onClickButtonCallTo(String phoneNumber, String email);

        void onExitButtonClick();

        /**
         * selectedContactFrame is the 1-based radio position, or 0 when no slot was checked.
         */
        void onClickButtonSelectSchedule(int selectedContactFrame);

        void onClickButtonEndProccess();

        void onClickButtonSpreadTheVoice();

        /**
         * Called near the end of initPhoneNumberStepView, after all phone-step widgets are bound,
         * so it may call the setters and the show or hide methods.
         */
        void onShowPhoneNumberStep();

        /**
         * Fired on every checked-state change of the other-number checkbox, one method for each
         * direction.
         */
        void onCheckForOtherPhoneNumber();

        void onUncheckForOtherPhoneNumber();
    }


    public void hideKeyboard() {

        FragmentActivity activity = weakFragmentActivity.get();

        if (activity != null) {
            // Both the service and the focused view can be null; the keyboard is hidden only when
            // both exist.
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            View currentFocus = activity.getCurrentFocus();

            if (currentFocus != null && inputManager != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showKeyboardForPhoneNumber(){
        showKeyboard(editTextPhoneNumber);
    }

    public void showKeyboardForEmail(){
        showKeyboard(editTextEmail);
    }

    private void showKeyboard(View viewFocus) {

        FragmentActivity activity = weakFragmentActivity.get();

        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Focus is requested before showSoftInput, because the input method shows for the view
            // that has focus.
            viewFocus.requestFocus();

            if (inputManager != null) {
                inputManager.showSoftInput(viewFocus, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideButtonOpenPlanUrl() {
        buttonOpenUrlPlan.setVisibility(View.GONE);
    }

    public void showButtonOpenPlanUrl() {
        buttonOpenUrlPlan.setVisibility(View.VISIBLE);
    }

    public void hideButtonCallMe() {
        buttonCallMe.setVisibility(View.GONE);
    }

    public void showButtonCallMe() {
        buttonCallMe.setVisibility(View.VISIBLE);
    }

    public void hideButtonCallTo() {
        buttonCallTo.setVisibility(View.GONE);
    }

    public void showButtonCallTo() {
        buttonCallTo.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is created once, from the first activity passed in, and reused on later calls
     * even if a different activity is given. It is shown only if not already showing, and it is
     * made cancelable on every call.
     */
    public void showProgressDialog(Activity activity) {
        if (progressDialog == null) {
            progressDialog = Utils.getProgressDialog(activity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setCancelable(true);
    }

    /**
     * Does nothing if the dialog was never created or is already dismissed; the instance is kept
     * for reuse.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
