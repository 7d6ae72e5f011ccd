/*
 * Binds the account profile screen to a presenter. initProfileView must run first: it stores the
 * account and root view, builds the toolbar and looks up every widget that the later methods and
 * getters read. Five inline fields (nick, name, surname, email, fee) each pair a display TextView
 * with an EditText and an icon, and one boolean flag per field records whether its EditText is
 * showing. setEditText toggles one pair, and before opening one it calls closeEditProcesses, so a
 * tap leaves at most one field open. Birthday, gender, password, save, share, terms and footer
 * taps go to ProfilePresenter, which reads values back through the getters and pushes birthday and
 * gender through the setters.
 */
package com.zalrobex.tutarifa.activity.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.Utils;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Serves as its own click listener for the share and footer icons, and as the editor-action and
 * focus listener for the five EditTexts, so each callback tells its source apart by view id.
 */
public class ProfileView implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener{

    /**
     * Receives every user action that this view does not handle itself.
     */
    private final ProfilePresenter profilePresenter;
    /**
     * Saved so that upperCaseStringViews, called later, can look up the label views.
     */
    private View rootView;
    /**
     * The account whose values fill the fields; read only while the controls are being
     * initialized.
     */
    private WeplanAccount weplanAccount;
    private TextView nameTextView, surNameTextView, emailTextView, userNameTextView, feeTextView;
    /**
     * Each flag is true while its field shows the EditText; it is only ever assigned from
     * setEditText's return value.
     */
    private boolean userNameEditFlag, nameEditFlag, surNameEditFlag, emailEditFlag, feeEditFlag;
    private EditText userNameEditText, nameEditText, surNameEditText, emailEditText, feeEditText;
    private TextView birthdayTxtValue;
    private ImageView userNameEditIcon, nameEditIcon, surNameEditIcon, emailEditIcon, changePasswordEditIcon, feeEditIcon;
    private Button btnSave;
    /**
     * Every use dereferences get() directly, so these methods need the activity to still be alive
     * while the view is in use.
     */
    private final WeakReference<BaseActivity> weakActivity;
    private TextView txtTerms, genderTextView;
    private CheckBox closeSessionAtClosingAppCheckBox;
    private ScrollView scrollView;
    private LinearLayout layPlanContainer;


    /**
     * Only stores its collaborators; every widget field stays null until initProfileView runs.
     */
    public ProfileView(ProfilePresenter profilePresenter, WeakReference<BaseActivity> weakActivity) {
        this.profilePresenter = profilePresenter;
        this.weakActivity = weakActivity;
    }

    /**
     * Must be called before any other method, because all widget fields, the account and rootView
     * are assigned here.
     */
    public void initProfileView(View view, WeplanAccount weplanAccount) {
        this.weplanAccount = weplanAccount;
        this.rootView = view;
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.include_toolbar);
        initializeActionBar(toolbar);

        initializeControls(view);
    }


    private void initializeActionBar(Toolbar actionBar) {

        // Inflated with attachToRoot false and then added to the toolbar by hand further down,
        // after its children are wired.
        View view = LayoutInflater.from(weakActivity.get()).inflate(R.layout.actionbar_custom, actionBar,false);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon on the left goes through the presenter's back handling, just like
                // the cancel id in onClick.
                profilePresenter.onBackHandler();
            }
        });

        ImageView imgCenter = (ImageView) view.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);

        ImageView imgShare = (ImageView) view.findViewById(R.id.img_right);
        imgShare.setVisibility(View.VISIBLE);
        // The share icon uses this class's onClick, which matches it by the img_right id.
        imgShare.setOnClickListener(this);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        actionBar.addView(view);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(txtTitle.getContext().getString(R.string.general_navigation_drawer_my_account));
    }

    private void initializeControls(View view) {
        Timber.d("initializeControls");
        // Starts all five fields in display mode, so the first tap on any edit icon takes
        // setEditText's opening branch.
        userNameEditFlag = false;
        nameEditFlag = false;
        surNameEditFlag = false;
        emailEditFlag = false;
        feeEditFlag = false;

        this.scrollView = (ScrollView) view.findViewById(R.id.my_account_scrollview);

        layPlanContainer = (LinearLayout) view.findViewById(R.id.lay_plan_container);
        TextView myAccountPhoneNumberTextView = (TextView) view.findViewById(R.id.my_account_phone_number);
        Line line = weplanAccount.getLine();
        // If the account has no line, the phone number view keeps whatever text the layout gives
        // it.
        if (line != null) {
            String formattedPhoneNumber = line.getFormattedPhoneNumberWithCountryCode();
            myAccountPhoneNumberTextView.setText(formattedPhoneNumber);
        }

        // Initialize Nickname
        userNameTextView = (TextView) view.findViewById(R.id.my_account_username_txt);

        userNameEditText = (EditText) view.findViewById(R.id.my_account_username_edit);
        userNameEditIcon = (ImageView) view.findViewById(R.id.edit_username_imageview);

        userNameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the field and stores the returned flag; the same pattern repeats for
                // name, surname, email and fee.
                userNameEditFlag = setEditText(userNameEditText, userNameTextView, userNameEditFlag, userNameEditIcon);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Usuario");

            }
        });

        userNameTextView.setText(weplanAccount.getNick());
        userNameEditText.setText(weplanAccount.getNick());
        userNameEditText.setOnEditorActionListener(this);

        // Initialize Name
        nameTextView = (TextView) view.findViewById(R.id.my_account_name_txt);

        nameEditText = (EditText) view.findViewById(R.id.my_account_name_edit);
        nameEditIcon = (ImageView) view.findViewById(R.id.edit_name_imageview);

        nameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEditFlag = setEditText(nameEditText, nameTextView, nameEditFlag, nameEditIcon);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Nombre");

            }
        });

        nameTextView.setText(weplanAccount.getName());
        nameEditText.setText(weplanAccount.getName());
        nameEditText.setOnEditorActionListener(this);

        // Initialize LastName
        surNameTextView = (TextView) view.findViewById(R.id.my_account_lastname_txt);

        surNameEditText = (EditText) view.findViewById(R.id.my_account_lastname_edit);
        surNameEditIcon = (ImageView) view.findViewById(R.id.edit_lastname_imageview);
        surNameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surNameEditFlag = setEditText(surNameEditText, surNameTextView, surNameEditFlag, surNameEditIcon);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Apellidos");

            }
        });

        surNameTextView.setText(weplanAccount.getSurname());
        surNameEditText.setText(weplanAccount.getSurname());
        surNameEditText.setOnEditorActionListener(this);

        // Initialize Birthday
        birthdayTxtValue = (TextView) view.findViewById(R.id.txt_birthday_value);
        ImageView birthdayEditImageView = (ImageView) view.findViewById(R.id.edit_birthday_imageview);

        birthdayEditImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Birthday is not edited inline; the presenter drives the picker and writes the
                // result back through setBirthday.
                profilePresenter.setYearsOnSpinner();
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Fecha_nacimiento");

            }
        });

        // Passes the localized not-specified text to the account getter along with the request.
        String birthday = weplanAccount.getBirthday(birthdayTxtValue.getContext().getString(R.string.birthday_not_specified));
        birthdayTxtValue.setText(birthday);

        // Initialize Gender
        genderTextView = (TextView) view.findViewById(R.id.my_account_gender_txt);
        ImageView genderEditImageView = (ImageView) view.findViewById(R.id.edit_gender_imageview);

        genderEditImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePresenter.openRadioGenderDialog();
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Genero");

            }
        });

        // Gender codes are 0 for man and 1 for woman; any other value leaves the text and tag
        // unset, so getGender returns -1.
        switch (weplanAccount.getGender()) {
            case 0:
                setGenderMan();
                break;
            case 1:
                setGenderWoman();
                break;
        }

        // Initialize Email
        emailTextView = (TextView) view.findViewById(R.id.my_account_email_txt);

        emailEditText = (EditText) view.findViewById(R.id.my_account_email_edit);
        emailEditIcon = (ImageView) view.findViewById(R.id.edit_email_imageview);

        emailEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailEditFlag = setEditText(emailEditText, emailTextView, emailEditFlag, emailEditIcon);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Email");

            }
        });

        emailTextView.setText(weplanAccount.getEmail());
        emailEditText.setText(weplanAccount.getEmail());
        emailEditText.setOnEditorActionListener(this);

        // Initialize Fee
        feeTextView = (TextView) view.findViewById(R.id.my_account_fee_txt);

        feeEditText = (EditText) view.findViewById(R.id.my_account_fee_edit);
        feeEditIcon = (ImageView) view.findViewById(R.id.edit_fee_imageview);

        feeEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feeEditFlag = setEditText(feeEditText, feeTextView, feeEditFlag, feeEditIcon);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_MenuLateralConfiguracionMiCuenta_Iva");
            }
        });


        // The fee starts from the current country's default taxes and is replaced by the stored
        // relation's taxes when one exists, refreshed first so the value read is current.
        float accountFee = Country.getCurrent().getDefaultTaxes();
        RelationWeplanDeviceIdentity current = RelationWeplanDeviceIdentity.getCurrent();
        if (current != null) {
            current.refresh();
            accountFee = current.getTaxes();
        }

        // String.valueOf on a float always has a decimal point, so a value of 21 shows as "21.0"
        // in both views.
        String strAccountFee = String.valueOf(accountFee);

        feeTextView.setText(strAccountFee);
        feeEditText.setText(strAccountFee);
        feeEditText.setOnEditorActionListener(this);

        // Initialize Password
        changePasswordEditIcon = (ImageView) view.findViewById(R.id.edit_password_imageview);

        changePasswordEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePresenter.onClickChangePasswordEditIcon();
            }
        });

        // Initialize the Save Button
        this.btnSave = (Button) view.findViewById(R.id.my_account_button);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePresenter.onClickButtonSave();
            }
        });

        this.closeSessionAtClosingAppCheckBox = (CheckBox) view.findViewById(R.id.my_account_close_session);
        // With no left padding set, 14 dp is used. Only that default is passed through convertDpToPx.
        int paddingPx = closeSessionAtClosingAppCheckBox.getPaddingLeft();

        if (paddingPx == 0) {
            paddingPx = Utils.convertDpToPx(14);
        }

        closeSessionAtClosingAppCheckBox.setPadding(paddingPx, 0, 0, 0);

        // Reads the "closeSession" preference, false if absent; the checkbox only displays it, and
        // the presenter reads it back through isCloseSessionAtClosingApp.
        boolean closeAccountDefault = Utils.getSharedBoolean("closeSession", false);
        closeSessionAtClosingAppCheckBox.setChecked(closeAccountDefault);

        ImageView imgFooterInfo = (ImageView) view.findViewById(R.id.img_footer_info);
        imgFooterInfo.setOnClickListener(this);

        // Runs after every field has been filled from the account, so any blank value is shown as
        // its hint.
        setHintText();
        // Depends on rootView and btnSave, both of which are assigned above.
        upperCaseStringViews();


        // Keep the keyboard hidden when the screen opens.
        weakActivity.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Each focus gain or loss on these five fields runs onFocusChange.
        userNameEditText.setOnFocusChangeListener(this);
        nameEditText.setOnFocusChangeListener(this);
        surNameEditText.setOnFocusChangeListener(this);
        emailEditText.setOnFocusChangeListener(this);
        feeEditText.setOnFocusChangeListener(this);

        txtTerms = (TextView) view.findViewById(R.id.txt_terms);
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePresenter.onClickTextTerms();
            }
        });
        Utils.upperCaseStrings(txtTerms);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.img_right:
                profilePresenter.onClickShareButton();
                break;
            case R.id.img_footer_info:
                profilePresenter.onClickFooterInfoButton();
                break;
            case R.id.btn_profile_cancel:
                profilePresenter.onBackHandler();
                break;
        }
    }

    /**
     * post defers the scroll until the view is laid out, so fullScroll works against the real
     * content height.
     */
    public void initView(boolean isScrollToTaxesField) {
        // Scrolling to the view if the params says to do it
        if (isScrollToTaxesField) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * For social-login accounts the password and email edit icons are hidden, so those two fields
     * cannot be opened.
     */
    public void setViewForFacebookProfile() {
        changePasswordEditIcon.setVisibility(View.GONE);
        emailEditIcon.setVisibility(View.GONE);
    }

    public void setViewForGoogleProfile() {
        changePasswordEditIcon.setVisibility(View.GONE);
        emailEditIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The return value stays false, so the framework still applies its own default handling
        // for the action.
        boolean handled = false;
        //Using the imeOptions="actionDone" from the xml, then receiving the keyboard "done" btn we call this method.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // A view's findViewById with its own id returns that view, so this is v cast to
            // EditText.
            EditText et = (EditText) v.findViewById(v.getId());
            // The field is open when Done is pressed, so its flag is true and setEditText takes
            // the closing branch, copying the text to the display view.
            switch (et.getId()) {
                case R.id.my_account_username_edit:
                    userNameEditFlag = setEditText(userNameEditText, userNameTextView, userNameEditFlag, userNameEditIcon);
                    break;
                case R.id.my_account_name_edit:
                    nameEditFlag = setEditText(nameEditText, nameTextView, nameEditFlag, nameEditIcon);
                    break;
                case R.id.my_account_lastname_edit:
                    surNameEditFlag = setEditText(surNameEditText, surNameTextView, surNameEditFlag, surNameEditIcon);
                    break;
                case R.id.my_account_email_edit:
                    emailEditFlag = setEditText(emailEditText, emailTextView, emailEditFlag, emailEditIcon);
                    break;
                case R.id.my_account_fee_edit:
                    feeEditFlag = setEditText(feeEditText, feeTextView, feeEditFlag, feeEditIcon);
                    break;
            }
        }
        return handled;
    }

    /**
     * Toggles one field and returns its new flag. Example: the name field is closed and the email
     * field is open. Tapping the name icon passes false, which closes email through
     * closeEditProcesses and then opens name, returning true.
     */
    private boolean setEditText(EditText editField, TextView viewField, boolean editingFlag, ImageView editingIcon) {
        // Before opening a field for editing, close every other open field.
        if (!editingFlag) {
            // closeEditProcesses calls back into this method only with true flags, which skip this
            // step, so the recursion stops after one level.
            closeEditProcesses();
        }

        // Both branches use this manager: one hides the keyboard, the other toggles it.
        InputMethodManager keyboard = (InputMethodManager) weakActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (editingFlag) {
            // We are currently editing and want to store the value. Hence Disable/Hide the editField EditText Value
            editingFlag = false;
            viewField.setVisibility(View.VISIBLE);
            editField.setVisibility(View.GONE);
            // Copies the typed text into the display view, so it shows what the getters will
            // return.
            viewField.setText(editField.getText());
            editingIcon.setImageResource(R.drawable.ico_edit);

            //Esconde o teclado após a edição
            keyboard.hideSoftInputFromWindow(editField.getWindowToken(), 0);
        } else {
            // We are currently idle and want to enter editing mode. Hence enable/show the editField EditText Value
            editingFlag = true;
            viewField.setVisibility(View.GONE);
            editField.setVisibility(View.VISIBLE);
            editingIcon.setImageResource(R.drawable.ico_alert_checked);

            // Focus comes first, so the keyboard toggled next is for this field.
            editField.requestFocus();
            // toggleSoftInput flips the keyboard's state rather than forcing it shown.
            keyboard.toggleSoftInput(0,0);
        }

        //Set hintText or UserText accordingly
        viewField.setTypeface(null, Typeface.NORMAL);
        viewField.setTextColor(viewField.getResources().getColor(R.color.dark_grey));
        setHintText();

        return editingFlag;
    }

    /**
     * Modifies the UI to show Hint Text instead of user text if there is no data.
     * Also changes the UI styling for the fields (italics and color change).
     */
    private void setHintText() {

        // Tests the EditText, not the TextView, because the TextView may already hold hint text
        // rather than user data.
        if (Utils.isBlank(userNameEditText.getText().toString())) {
            userNameTextView.setTypeface(null, Typeface.BOLD_ITALIC);
            userNameTextView.setTextColor(userNameTextView.getResources().getColor(R.color.grey_semi));
            userNameTextView.setText(weakActivity.get().getString(R.string.my_account_nick_hint));
        }

        if (Utils.isBlank(nameEditText.getText().toString())) {
            nameTextView.setTypeface(null, Typeface.BOLD_ITALIC);
            nameTextView.setTextColor(nameTextView.getResources().getColor(R.color.grey_semi));
            nameTextView.setText(weakActivity.get().getString(R.string.my_account_name_hint));
        }


        if (Utils.isBlank(surNameEditText.getText().toString())) {
            surNameTextView.setTypeface(null, Typeface.BOLD_ITALIC);
            surNameTextView.setTextColor(surNameTextView.getResources().getColor(R.color.grey_semi));
            surNameTextView.setText(weakActivity.get().getString(R.string.my_account_surname_hint));
        }


        if (Utils.isBlank(emailEditText.getText().toString())) {
            emailTextView.setTypeface(null, Typeface.BOLD_ITALIC);
            emailTextView.setTextColor(emailTextView.getResources().getColor(R.color.grey_semi));
            emailTextView.setText(weakActivity.get().getString(R.string.my_account_email_hint));
        }
    }

    /**
     * Closes every open editing session, keeping the typed values
     */
    public void closeEditProcesses() {
        // Each open field goes through setEditText with a true flag, which takes the closing
        // branch and keeps its typed value.
        if (userNameEditFlag)
            userNameEditFlag = setEditText(userNameEditText, userNameTextView, userNameEditFlag, userNameEditIcon);
        if (nameEditFlag)
            nameEditFlag = setEditText(nameEditText, nameTextView, nameEditFlag, nameEditIcon);
        if (surNameEditFlag)
            surNameEditFlag = setEditText(surNameEditText, surNameTextView, surNameEditFlag, surNameEditIcon);
        if (emailEditFlag)
            emailEditFlag = setEditText(emailEditText, emailTextView, emailEditFlag, emailEditIcon);
        if (feeEditFlag)
            feeEditFlag = setEditText(feeEditText, feeTextView, feeEditFlag, feeEditIcon);
    }

    /**
     * Looks up the label views through rootView; upper-casing is delegated to
     * Utils.upperCaseStrings for each one.
     */
    private void upperCaseStringViews() {
        TextView txtPhone = (TextView) rootView.findViewById(R.id.txt_phone);
        TextView txtEmail = (TextView) rootView.findViewById(R.id.txt_email);
        TextView txtUser = (TextView) rootView.findViewById(R.id.txt_user);
        TextView txtName = (TextView) rootView.findViewById(R.id.txt_name);
        TextView txtSurname = (TextView) rootView.findViewById(R.id.txt_surname);
        TextView txtPassword = (TextView) rootView.findViewById(R.id.txt_password);
        TextView txtTaxes = (TextView) rootView.findViewById(R.id.txt_taxes);
        TextView txtBirthday = (TextView) rootView.findViewById(R.id.txt_birthday);
        TextView txtGender = (TextView) rootView.findViewById(R.id.txt_gender);

        Utils.upperCaseStrings(txtPhone);
        Utils.upperCaseStrings(txtEmail);
        Utils.upperCaseStrings(txtUser);
        Utils.upperCaseStrings(txtName);
        Utils.upperCaseStrings(txtSurname);
        Utils.upperCaseStrings(txtPassword);
        Utils.upperCaseStrings(txtTaxes);
        Utils.upperCaseStrings(txtBirthday);
        Utils.upperCaseStrings(txtGender);
        // Button convert to uppercase
        Utils.upperCaseStrings(btnSave);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Runs once per focus gain and once per loss on each of the five EditTexts, ignoring the
        // focus state and always passing the plan container.
        Utils.investViewVisibility(layPlanContainer);
    }

    /**
     * Reads the EditText, so it returns the latest typed text even while the field is still open.
     */
    public String getEmail() {
        return emailEditText.getText().toString();
    }

    public String getName() {
       return nameEditText.getText().toString();
    }

    public String getSurname() {
       return surNameEditText.getText().toString();
    }

    /**
     * Returns raw text such as "21.0"; no number parsing is done here.
     */
    public String getFee() {
        return feeEditText.getText().toString();
    }

    /**
     * Reads the displayed text, so it returns either the not-specified text or whatever
     * setBirthday last set.
     */
    public String getBirthday() {
        return birthdayTxtValue.getText().toString();
    }


    public int getGender() {
        // -1 means no gender has been set, either from the account or by the setters below.
        int gender = -1;
        if (genderTextView.getTag() != null) {
            // The tag is only ever set to an Integer, by setGenderMan or setGenderWoman.
            gender = (Integer) genderTextView.getTag();
        }

        return gender;
    }

    /**
     * Reflects the checkbox as the user left it, which starts from the stored preference.
     */
    public boolean isCloseSessionAtClosingApp() {
        return closeSessionAtClosingAppCheckBox.isChecked();
    }


    /**
     * Called by the presenter once a birthday has been picked; getBirthday reads back this exact
     * text.
     */
    public void setBirthday(String strBirthday) {
        birthdayTxtValue.setText(strBirthday);
    }

    public void setGenderMan() {
        genderTextView.setText(genderTextView.getContext().getString(R.string.gender_man));
        // The tag holds the gender code that getGender returns; the text is only for display.
        genderTextView.setTag(Integer.valueOf(0));
    }

    public void setGenderWoman() {
        genderTextView.setText(genderTextView.getContext().getString(R.string.gender_woman));
        genderTextView.setTag(Integer.valueOf(1));
    }

    /**
     * Like the other getters, reads the EditText rather than the display view.
     */
    public String getNickname() {
        return userNameEditText.getText().toString();
    }
}
