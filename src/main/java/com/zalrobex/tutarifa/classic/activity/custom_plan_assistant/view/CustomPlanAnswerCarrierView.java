/*
 * Shows one country's carriers in a grid as a single-choice answer to a plan question. The
 * constructor binds the grid, then fills it through the adapter, then reselects the carrier stored
 * as the question's current answer. That order matters because loadAnswer scans the adapter that
 * loadCarriers creates. Taps toggle the adapter's selection, and isAnswered and getAnswer both
 * read that selection back, so the adapter holds the only answer state.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CarrierConfigAdapter;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.notifications.ToastController;

import java.util.List;

import timber.log.Timber;

public class CustomPlanAnswerCarrierView
		extends BaseCustomPlanAnswerView<Carrier> {

	private final Country country;

	@BindView(R.id.custom_plan_question_answer_carriers_gridview) GridView carriersGridView;

	private CarrierConfigAdapter carrierAdapter;

	public CustomPlanAnswerCarrierView(Activity activity,
									   CustomPlanQuestion<Carrier> customPlanQuestion,
									   CustomPlanAnswerViewActions<Carrier> customPlanAnswerViewActions,
									   Country country) {
		super(activity, customPlanQuestion, customPlanAnswerViewActions);
		this.country = country;
		// Binding must come before initView, because loadCarriers reads carriersGridView and the
		// field is still null until bind assigns it.
		ButterKnife.bind(this, getRootView());
		initView();
	}

	private void initView() {
		loadCarriers();
		loadAnswer();
	}

	/**
	 * Walks the adapter until an item's id equals the stored carrier's id, toggles that item and
	 * stops at the first match. A stored carrier that is not in this country's list leaves nothing
	 * selected.
	 */
	private void loadAnswer() {
		if (getCustomPlanQuestion().getAnswer() != null) {
			Carrier carrier = getCustomPlanQuestion().getAnswer();
			int count = carrierAdapter.getCount();
			boolean find = false;
			for (int i = 0; i < count && !find; i++) {
				if (carrierAdapter.getItem(i).getId() == carrier.getId()) {
					carrierAdapter.toggleSelectedCarrier(i);
					carrierAdapter.notifyDataSetChanged();
					find = true;
				}
			}
		}
	}

	private void loadCarriers() {
		// The adapter is created here on each construction, so loadAnswer, isAnswered and
		// getAnswer must run after this method.
		List<Carrier> carriers = Carrier.getRealCarriersByCountry(country.getId());
		carrierAdapter = new CarrierConfigAdapter(carriersGridView.getContext(), carriers, false);
		carrierAdapter.setSingleSelect();
		carriersGridView.setAdapter(carrierAdapter);
		carriersGridView.setTextFilterEnabled(false);
		carriersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Timber.d("On Carrier click %s", carrierAdapter.getItem(position).getName());
				carrierAdapter.toggleSelectedCarrier(position);
				carrierAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getView() {
		return R.layout.custom_plan_question_answer_carrier;
	}

	@Override
	public boolean isAnswered() {
		// The adapter returns null when nothing is selected, for example with no tap yet and no
		// matching stored answer, and that counts as unanswered.
		boolean isAnswered = carrierAdapter.getSelectedCarrier() != null;
		Timber.d("isAnswered? %s", isAnswered);
		return isAnswered;
	}

	@Override
	public void showError() {
		ToastController.showToastShort(R.string.general_select_carrier);
	}

	@Override
	public Carrier getAnswer() {
		return carrierAdapter.getSelectedCarrier();
	}
}
