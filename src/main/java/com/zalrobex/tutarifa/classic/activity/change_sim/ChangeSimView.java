/*
 * Screen side of the SIM-change flow: it swaps three step fragments into one container and wires
 * their buttons to OnChangeSimViewActions, which the presenter implements. The init methods take a
 * step's inflated view and look up its buttons and fields, so those references exist only after
 * that step's layout has been passed in. The SIM image is bound from the activity layout at
 * construction and shown or hidden around the plan step. Phone-field errors are resolved from
 * string resources through the field's context.
 */
package com.zalrobex.tutarifa.classic.activity.change_sim;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.change_sim.fragment.AskCarrierChangeStep;
import com.zalrobex.tutarifa.classic.activity.change_sim.fragment.AskPhoneNumberChangeStep;
import com.zalrobex.tutarifa.classic.activity.change_sim.fragment.NewPhoneNumberFragment;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChangeSimView {

    /**
     * Receives every button action of every step.
     */
    private OnChangeSimViewActions onChangeViewActions;


    //views
    private Button buttonNoNewPhoneNumberView;
    private Button btnChangePhoneYes;

    //new Phone phoneNumberView

    private Spinner spCountryCode;
    private Button btnAccept;
    private List<CountryCode> countries;
    private EditText editTextPhoneNumberChanged;

    //askCarrierChangeView
    private Button buttonChangePlan;
    private Button buttonNoChangePlan;
    private CountryAdapter countryAdapter;

    /**
     * Bound in the constructor from the activity's layout, not from a step, so it survives
     * fragment swaps.
     */
    @BindView(R.id.img_sim)
    ImageView imageSim;

    private WeakReference<BaseActivity> weakFragmentActivity;

    /**
     * Binding uses fragmentActivity.get(), so the activity must be alive when the view is created.
     */
    public ChangeSimView(OnChangeSimViewActions onViewActions, WeakReference<BaseActivity> fragmentActivity) {
        this.onChangeViewActions = onViewActions;
        this.weakFragmentActivity = fragmentActivity;
        ButterKnife.bind(this, fragmentActivity.get());
    }

    /**
     * Replaces whatever is in the container and tags the fragment with title; the title is also
     * the back-stack name, but only when addToBackStack is true, which is what lets back return to
     * the previous step.
     */
    private void changeFragment(final Fragment fragment, boolean addToBackStack, String title) {
        final FragmentManager fragmentManager = weakFragmentActivity.get().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(title);
        }
        fragmentTransaction.replace(R.id.flay_container, fragment, title).commit();
    }

    /**
     * Valid only after initInputPhoneNumber has found the field.
     */
    public String getPhone() {
        return editTextPhoneNumberChanged.getText().toString();
    }

    public void hiddenImageSim() {
        imageSim.setVisibility(View.GONE);
    }

    /**
     * Must be given the plan step's view, since it looks up the yes button there.
     */
    public void initButtonChangePlan(View view) {
        buttonChangePlan = view.findViewById(R.id.btn_change_plan_yes);
        buttonChangePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserSelectChangePlan();
            }
        });
    }

    public void initButtonNoChangePlan(View view) {
        buttonNoChangePlan = view.findViewById(R.id.btn_change_plan_no);
        buttonNoChangePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserSelectNoChangePlan();
            }
        });
    }

    public void initButtonNoNewPhoneNumberView(View view) {
        buttonNoNewPhoneNumberView = view.findViewById(R.id.btn_change_sim_no);
        buttonNoNewPhoneNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserNoNewPhoneNumberView();
            }
        });
    }

    public void initButtonYesView(View view) {
        btnChangePhoneYes = view.findViewById(R.id.btn_change_sim_yes);
        btnChangePhoneYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeViewActions.onUserNewPhoneNumberView();
            }
        });
    }

    /**
     * Applies the adapter and the preselected country index before wiring accept; on accept the
     * currently selected country and the raw, untrimmed text go to the listener.
     */
    public void initInputPhoneNumber(View view, CountryAdapter countryAdapter, int positionForCurrentSIM) {
        spCountryCode = view.findViewById(R.id.sp_country_i_want_it);
        spCountryCode.setAdapter(countryAdapter);
        spCountryCode.setSelection(positionForCurrentSIM);
        btnAccept = view.findViewById(R.id.bt_accept);
        editTextPhoneNumberChanged = view.findViewById(R.id.edit_text_phone);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPhone = editTextPhoneNumberChanged.getText().toString();
                onChangeViewActions.onUserEnterNewPhoneNumber((CountryCode) spCountryCode.getSelectedItem(), newPhone);
            }
        });
    }

    public void setErrorOnPhonenumber(String error) {
        editTextPhoneNumberChanged.setError(error);
    }

    /**
     * Resolves the text through the field's context and delegates to the String overload.
     */
    public void setErrorOnPhonenumber(@StringRes int resMsgId) {
        Context context = editTextPhoneNumberChanged.getContext();
        Resources resources = context.getResources();
        String message = resources.getString(resMsgId);
        setErrorOnPhonenumber(message);
    }

    /**
     * The step receives this view before its transaction is committed, without a back-stack entry
     * unless asked.
     */
    public void showAskPhoneNumberChangeStep(boolean addToBackStack) {
        AskPhoneNumberChangeStep askPhoneNumberChangeStep = new AskPhoneNumberChangeStep();
        askPhoneNumberChangeStep.setChangeSimView(this);
        changeFragment(askPhoneNumberChangeStep, addToBackStack, "AskPhoneNumberChangeStep");
    }

    /**
     * Hides the keyboard left over from phone entry when the activity is still present and shows
     * the SIM image; unlike the other steps, this one receives this view after the transaction is
     * committed.
     */
    public void showChangePlan(boolean addToBackStack) {
        if (null != weakFragmentActivity && null != weakFragmentActivity.get()) {
            Utils.hideSoftKeyboard(weakFragmentActivity.get());
        }
        showImageSim();
        AskCarrierChangeStep fragment = new AskCarrierChangeStep();
        changeFragment(fragment, addToBackStack, "AskCarrierChangeStep");
        fragment.setChangeSimView(this);
    }

    public void showImageSim() {
        imageSim.setVisibility(View.VISIBLE);
    }

    /**
     * The step gets the adapter and initial index together with this view, to be applied once its
     * layout exists.
     */
    public void showInputNewPhone(boolean addToBackStack, CountryAdapter countryAdapter, int positionForCurrentSIM) {
        // create the new fragment
        NewPhoneNumberFragment newPhoneNumberFragment = new NewPhoneNumberFragment();
        newPhoneNumberFragment.setChangeSimView(this, countryAdapter, positionForCurrentSIM);
        changeFragment(newPhoneNumberFragment, addToBackStack, "NewPhoneNumberFragment");
    }

    /**
     * Implemented by the presenter; each method matches one button of one step.
     */
    public interface OnChangeSimViewActions {
        void onUserEnterNewPhoneNumber(CountryCode countryCode, String newPhoneNumber);

        void onUserNewPhoneNumberView();

        void onUserNoNewPhoneNumberView();

        void onUserSelectChangePlan();

        void onUserSelectNoChangePlan();

    }
}
