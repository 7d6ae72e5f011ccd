/*
 * Drives the top-up history screen: it loads the billing intervals of recent prepaid line plans,
 * shows the top-ups stored for one interval at a time, and lets the user add, edit or delete them
 * through dialogs. MyTopUpsView reports screen clicks here, the list adapter reports item clicks
 * and long clicks, and the dialog wrapper reports clicks on the date and time fields. The
 * constructor fills periods and relationLinePlanPeriods before anything else runs. periodToShow
 * indexes both, and the cached topUps list, the header and the navigation arrows are rebuilt from
 * that index. editTopUpClicked is set by each click that opens a dialog and decides what
 * confirming it acts on.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.BaseActivityFragmentPresenter;
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.classic.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.clean.repository.top_up.TopUpRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

public class MyTopUpsPresenter implements BaseActivityFragmentPresenter, MyTopUpsListAdapter.OnMyTopUpsHolderActions,
		MyTopUpsView.OnMyTopUpsUserActions, MyTopUpsNewTopUpDialog.OnMyTopUpsNewTopUpDialog {

	private final TrackerManager trackerManager;
    
	/**
	 * Held weakly so the presenter does not keep the activity alive; each use calls get() at that
	 * moment.
	 */
	private final WeakReference<BaseActivity> baseActivityWeakReference;
	private final MyTopUpsView myTopUpsView;

	/**
	 * Wraps the custom view of the top-up dialog currently shown; replaced each time
	 * showTopUpDialog runs, and null before the first dialog.
	 */
	private MyTopUpsNewTopUpDialog myTopUpsNewTopUpDialog;
	private Plan planOfPeriod;

	/**
	 * Top-up chosen by a click or long click; null means the dialog creates a new top-up instead
	 * of editing one.
	 */
	private TopUp editTopUpClicked;

	/**
	 * Top-ups of the shown interval; null until showTopUps or refreshTopUps first loads them.
	 */
	private List <TopUp> topUps;
	
	/**
	 * Index into periods; 0 is the first interval getPeriods added, and onPreviousPeriodClick
	 * moves towards higher indexes.
	 */
	private int periodToShow = 0;
	private ArrayList <Interval> periods = new ArrayList<>();
	/**
	 * Maps each interval back to the line plan whose billing periods produced it, so header data
	 * can be built for any index.
	 */
	private HashMap <Interval, RelationLinePlan> relationLinePlanPeriods = new HashMap<>();
	private final RelationLinePlan relationLinePlanToShow;

	private MyTopUpsListAdapter myTopUpsListAdapter;
	
	public MyTopUpsPresenter (TrackerManager trackerManager, BaseActivity baseActivity, View rootView){
        this.trackerManager = trackerManager;
		this.baseActivityWeakReference = new WeakReference<>(baseActivity);
		this.myTopUpsView = new MyTopUpsView(rootView, this);
		// Must run before the next line, because getPeriods fills relationLinePlanPeriods as a
		// side effect; periods.get(0) needs at least one interval.
		this.periods = getPeriods ();
		// The field is final, so it keeps the plan of the period at index 0 from construction on,
		// whatever periodToShow later becomes.
		relationLinePlanToShow = relationLinePlanPeriods.get(periods.get(periodToShow));
	}
	
	/**
	 * When editing, the edited record is rebuilt with only the dialog's amount and datetime, so
	 * its other fields stay as stored and the credit left computed in getTopUpDialog is not used.
	 * For a new top-up, editTopUpClicked is null and the passed top-up is saved as built.
	 */
	private TopUp createOrUpdateTopUp(TopUp topUp) {
		TopUp newTopUp = topUp;
		if (editTopUpClicked != null && !editTopUpClicked.equals(topUp)) {
			TopUp.Builder builder = new TopUp.Builder(editTopUpClicked);
			builder.setTopUp(myTopUpsNewTopUpDialog.getTopUpAmount());
			builder.setTopUpDatetime(myTopUpsNewTopUpDialog.getTopUpDateTime());
			newTopUp = builder.build();
		}
		newTopUp.save();
		return newTopUp;
	}

	/**
	 * The same millisecond value feeds both the date and the time fields: now for a new top-up, or
	 * the stored datetime when editing.
	 */
	private void fillDialog() {
		long dateTime;
		if(editTopUpClicked == null) {
			dateTime = DateTime.now ().getMillis ();
		} else {
			dateTime = editTopUpClicked.getTopUpDatetime().getMillis();
		}
		myTopUpsNewTopUpDialog.setTopUpDate(dateTime);
		myTopUpsNewTopUpDialog.setTopUpTime(dateTime);

		// Currency comes from relationLinePlanToShow, not from the plan of the shown period.
		String content = relationLinePlanToShow.getActivePlan().getCountry().getCurrency();
		myTopUpsNewTopUpDialog.setTextCurrency(content);

		if (editTopUpClicked != null) {
			myTopUpsNewTopUpDialog.setTopUpAmount(editTopUpClicked.getTopUpAmount());
		}
	}

	/**
	 * Sums the amounts of the top-ups the repository returns for the interval's start and end
	 * millis; an empty result gives 0.
	 */
	private double getAmountOfAllTopUpsOnInterval (@NonNull Interval interval){
		List <TopUp> topUps = TopUpRepositoryFactory.createTopUpRepository().getTopUps(interval.getStartMillis(), interval.getEndMillis());

		double amountOfTopUps = 0;
		for (TopUp topUp: topUps){
			amountOfTopUps += topUp.getTopUpAmount();
		}

		return amountOfTopUps;
	}

	/**
	 * Walks the prepaid line plans from the last list entry backwards and appends every billing
	 * interval of each plan. The size check runs only between plans, so all of a plan's intervals
	 * are added even past six. For example, plans with 4 and 3 intervals give 7 periods, and a
	 * third plan is then skipped.
	 */
	private ArrayList <Interval> getPeriods () {
		ArrayList <Interval> periods = new ArrayList<>();

		List<RelationLinePlan> relationLinePlans = RelationLinePlan.getLastPeriodsOfPrepaid();

		for (int i = relationLinePlans.size () - 1; periods.size() < 6 && i >= 0; i--) {
			RelationLinePlan relationLinePlan = relationLinePlans.get (i);
			// Reloads the plan before its billing periods are read.
			relationLinePlan.refresh();

			List <Interval> intervals = relationLinePlan.getAllBillingPeriods();
			for (Interval interval: intervals) {
				relationLinePlanPeriods.put(interval, relationLinePlan);
				periods.add(interval);
			}
		}

		return periods;
	}

	/**
	 * Returns null when validation fails or the builder throws IllegalArgumentException. The
	 * positive callback then returns early, and because autoDismiss is off the dialog stays open.
	 */
	private TopUp getTopUpDialog() {
		if (!verifyInputsDialog()) return null;

		TopUp topUp = null;
		TopUp.Builder builder = new TopUp.Builder(RelationLinePlan.getCurrent(), 1);
		try {
			Interval interval = periods.get(periodToShow);
			// Credit left is read for the whole shown interval, not up to the chosen top-up date.
			double creditLeftOnPeriod = TopUpRepositoryFactory.createTopUpRepository().getCreditLeftWithTopUpsOnInterval(interval.getStartMillis(), interval.getEndMillis());
			topUp = builder
					.setTopUpDatetime(myTopUpsNewTopUpDialog.getTopUpDateTime())
					.setCreditLeft(creditLeftOnPeriod)
					.setTopUp(myTopUpsNewTopUpDialog.getTopUpAmount())
					.build();
		} catch (IllegalArgumentException e){
			Timber.e(e, "error to create a new top Up");
		}
		return topUp;
	}

	private List <TopUp> getTopUps(){
		Interval interval = periods.get(periodToShow);

		return TopUpRepositoryFactory.createTopUpRepository().getTopUps(interval.getStartMillis(), interval.getEndMillis());
	}

	private void insertTopUpToView(TopUp topUp) {
		myTopUpsListAdapter.insertTopUp(topUp);
		myTopUpsView.focusFirstTopUpList();
	}

	private void onTopUpDialogCancel() {
		Timber.d("onTopUpDialogCancel");
	}

	/**
	 * Reloads from the repository rather than reusing the cached list, then redraws the list,
	 * header and arrows.
	 */
	private void refreshTopUps () {
		this.topUps = getTopUps();
		showTopUps();
	}

	/**
	 * Acts on editTopUpClicked, which onLongClickTopUp sets just before calling this.
	 */
	private void showDeleteTopUp(){
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(baseActivityWeakReference.get())
				.title(R.string.topup_dialog_text_head_delete)
				.negativeText(R.string.general_cancel)
				.positiveText(R.string.general_accept)
				.autoDismiss(true)
				.callback(new MaterialDialog.ButtonCallback(){
					@Override
					public void onPositive(MaterialDialog dialog) {
						editTopUpClicked.delete ();
						// The header is updated too, because showTopUps calls updateHeaderAmount.
						refreshTopUps ();
						WidgetImplBase.updateWidgets();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				});

		mBuilder.show();
	}

	/**
	 * The dialog must be shown before its custom view can be wrapped, and fillDialog needs that
	 * wrapper, so the last three steps keep this order.
	 */
	private void showTopUpDialog(){
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(baseActivityWeakReference.get())
				.title(R.string.topup_put)
				.customView(R.layout.dialog_new_topup, true)
				.negativeText(R.string.general_cancel)
				.positiveText(R.string.general_accept)
				.autoDismiss(false)
				.callback(new MaterialDialog.ButtonCallback(){
					// Buttons do not close the dialog themselves: cancel dismisses it here, and
					// accept dismisses it only after a valid top-up is saved.
					@Override
					public void onNegative(MaterialDialog dialog) {
						onTopUpDialogCancel();
						dialog.dismiss ();
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						TopUp topUp = getTopUpDialog();
						if (topUp == null) return;

						TopUp topUpToAdd = createOrUpdateTopUp(topUp);
						dialog.dismiss();

						// An edit reloads the whole list from the repository; a new top-up is only
						// inserted into the adapter and the list is scrolled to its first row.
						if (editTopUpClicked != null) {
							refreshTopUps();
						} else{
							insertTopUpToView(topUpToAdd);
						}

						updateHeaderAmount ();
						WidgetImplBase.updateWidgets();
						Alert.enableAlertPrepaid();
					}
				});

		MaterialDialog dialog = mBuilder.show();
		this.myTopUpsNewTopUpDialog = new MyTopUpsNewTopUpDialog(dialog.getCustomView(), this);

		fillDialog();
	}

	/**
	 * Creates the adapter on the first call and afterwards swaps its data, so the list view keeps
	 * one adapter.
	 */
	private void showTopUps () {
		Interval interval = periods.get(periodToShow);
		RelationLinePlan relationLinePlan = relationLinePlanPeriods.get(interval);

		if (topUps == null) {
			topUps = getTopUps();
		}

		if (myTopUpsListAdapter == null) {
			myTopUpsListAdapter = new MyTopUpsListAdapter(topUps, this);
			myTopUpsView.setTopUps(myTopUpsListAdapter);
		} else {
			myTopUpsListAdapter.setTopUps(topUps);
			myTopUpsListAdapter.notifyDataSetChanged();
		}

		updateHeaderAmount ();

		// Arrow visibility follows the index. With 3 periods: index 0 hides next and shows
		// previous, 1 shows both, and 2 hides previous and shows next. With a single period only
		// the first branch runs.
		if (periodToShow == 0) {
			myTopUpsView.hideNextPeriodButton();
			myTopUpsView.showPreviousPeriodButton();
		} else if (periodToShow > 0 && periodToShow + 1 < periods.size()) {
			myTopUpsView.showPreviousPeriodButton();
			myTopUpsView.showNextPeriodButton();
		} else if (periodToShow + 1 == periods.size()) {
			myTopUpsView.hidePreviousPeriodButton();
			myTopUpsView.showNextPeriodButton();
		}
	}

	/**
	 * Fills the header for the shown interval from a consumption summary of that interval's plan,
	 * the count of the cached topUps, the summed amount and the interval dates; topUps must
	 * already be loaded.
	 */
	private void updateHeaderAmount () {
		//TODO: si periodToShow != 0 deberia existir un RelationLine que deberia mostrar unicamente su consumo.
		double creditLeft = 0;
		Interval interval = periods.get(periodToShow);
		RelationLinePlan relationLinePlan = relationLinePlanPeriods.get(interval);
		// A NullPointerException while building the summary is logged and leaves credit left at 0.
		try {
			ConsumptionSummary consumptionSummary = new ConsumptionSummary.Builder(relationLinePlan, interval).build();
			creditLeft =  consumptionSummary.getCreditLeft();

		} catch (NullPointerException e) {
			Timber.e(e, "showTopUps: NullPointerException");
		}

		// The country used for formatting comes from the interval's own plan.
		Country country = relationLinePlan.getActivePlan().getCountry();
		myTopUpsView.setCreditLeft(creditLeft, relationLinePlan.isCurrentlyActive(), country);
		myTopUpsView.setNumberOfTopUps(topUps.size());

		double amountOfTopUps = getAmountOfAllTopUpsOnInterval(interval);
		String topUpText = Utils.formatPrice(amountOfTopUps, true, country);
		myTopUpsView.setAmountOfTopUps(topUpText);

		myTopUpsView.setPeriod(interval);
	}

	/**
	 * Checks in this order and shows only the first matching error: amount at or below zero, date
	 * before the start day of the earliest period, date in the future, then the date combined with
	 * the chosen hour and minute in the future.
	 */
	private boolean verifyInputsDialog() {
		if (myTopUpsNewTopUpDialog.getTopUpAmount() <= 0) {
			myTopUpsNewTopUpDialog.showErrorAmountNotEmpty();
			return false;
		}
		DateTime dateTimeProvided = new DateTime(myTopUpsNewTopUpDialog.getTopUpDateTime());

		// Scans all periods for the earliest start instead of relying on list order.
		DateTime earliestStart = periods.get(0).getStart();
		for (Interval period : periods) {
			if (period.getStart().isBefore(earliestStart)) {
				earliestStart = period.getStart();
			}
		}
		// withMillisOfDay(0) moves the limit to midnight, so any time on the earliest start day
		// passes.
		if (dateTimeProvided.isBefore(earliestStart.withMillisOfDay(0))) {
			myTopUpsNewTopUpDialog.showErrorBeforeInvalidDate();
			return false;
		}

		if (dateTimeProvided.isAfterNow()) {
			myTopUpsNewTopUpDialog.showErrorAfterInvalidDate();
			return false;
		}

		// Hour and minute from the time field replace those of the date, and seconds are zeroed.
		// For example, today's date with 23:30 passes the date-only check at 10:00 but fails here.
		DateTime timeProvided = new DateTime(myTopUpsNewTopUpDialog.getTopUpTime());
		dateTimeProvided = dateTimeProvided
				.withHourOfDay(timeProvided.getHourOfDay())
				.withMinuteOfHour(timeProvided.getMinuteOfHour())
				.withSecondOfMinute(0);

		if (dateTimeProvided.isAfterNow()) {
			myTopUpsNewTopUpDialog.showErrorInvalidTime();
			return false;
		}


		return true;
	}

	@Override
	public void onClickCloseToolbar() {
		Timber.d("MyTopUpsPresenter, onClickCloseToolbar");
		baseActivityWeakReference.get().finish();
	}

	@Override
	public void onClickEditCurrentBalance() {
		Timber.d("MyTopUpsPresenter, onClickEditCurrentBalance");
		trackEvent("edit_current_balance");
		
		baseActivityWeakReference.get().openActivity(MyPlanActivity.class);
	}

	@Override
	public void onClickNewTopUpDate() {
		Timber.d("onClickNewTopUpDate");
		
		DateTime currentDate = new DateTime (myTopUpsNewTopUpDialog.getTopUpDate());

		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener () {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Timber.d("onClickNewTopUpDate onDateSet");
				// Starts from now and replaces year, month and day, so the stored value carries
				// the current time of day. Android's month is zero-based, hence the +1: picker
				// month 0 becomes Joda month 1.
				DateTime dateTimeProvided = new DateTime()
						.withYear(year)
						.withMonthOfYear(monthOfYear + 1)
						.withDayOfMonth(dayOfMonth);

				myTopUpsNewTopUpDialog.setTopUpDate(dateTimeProvided.getMillis());
			}
		};

		// The initial month is turned back to zero-based for the picker.
		DatePickerDialog dialog = new DatePickerDialog(baseActivityWeakReference.get(), onDateSetListener, currentDate.getYear (), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth ());
		dialog.show();
	}

	@Override
	public void onClickNewTopUpTime() {
		Timber.d("onClickNewTopUpTime");

		DateTime currentDate = new DateTime (myTopUpsNewTopUpDialog.getTopUpTime());

		TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Timber.d("onClickNewTopUpTime onTimeSet");
				// Starts from now, so the stored value carries today's date; verifyInputsDialog
				// takes only the hour and minute from it.
				DateTime dateTimeProvided = new DateTime()
						.withHourOfDay(hourOfDay)
						.withMinuteOfHour(minute);

				myTopUpsNewTopUpDialog.setTopUpTime(dateTimeProvided.getMillis());
			}
		};

		// The final true opens the picker in 24-hour mode.
		TimePickerDialog dialog = new TimePickerDialog(baseActivityWeakReference.get(),
				onTimeSetListener,
				currentDate.hourOfDay().get(),
				currentDate.minuteOfHour().get(),
				true);
		dialog.show();
	}

	@Override
	public void onClickShareToolbar() {
		baseActivityWeakReference.get().shareButtonEvent();
	}

	@Override
	public void onClickTopUp(TopUp topUp) {
		trackEvent("edit_top_up");
		// Set before showing the dialog because fillDialog reads it to prefill the date, time and
		// amount.
		this.editTopUpClicked = topUp;
		showTopUpDialog();
		showKeyboard ();
	}

	@Override
	public void onLongClickTopUp(TopUp topUp) {
		trackEvent("delete_top_up");
		this.editTopUpClicked = topUp;
		showDeleteTopUp();
	}

	@Override
	public void onNewTopUpClick() {
		Timber.d("MyTopUpsPresenter, onNewTopUpClick");
		trackEvent("add_top_up");
		// Cleared so an earlier edit does not turn this dialog into an edit.
		this.editTopUpClicked = null;

		showTopUpDialog();
	}

	@Override
	public void onNextPeriodClick() {
		Timber.d("MyTopUpsPresenter, onNextPeriodClick");

		// Next moves to a lower index; index 0 has nothing beyond it, so the click is only logged.
		if (periodToShow > 0) {
			--periodToShow;
			refreshTopUps();
		} else {
			Timber.e("this button must be disabled");
		}
	}
	
	@Override
	public void onPause() {

	}

	@Override
	public void onPreviousPeriodClick() {
		Timber.d("MyTopUpsPresenter, onPreviousPeriodClick");
		// Previous moves to a higher index, up to the last period.
		if (periodToShow < periods.size() - 1) {
			++periodToShow;
			refreshTopUps();
		} else {
			Timber.e("this button must be disabled");
		}
	}

	@Override
	public void onResume() {
		// Uses the cached topUps when they are already loaded and queries the repository only when
		// the cache is null.
		showTopUps ();
	}
	
	/**
	 * Forces the soft keyboard open right after the edit dialog appears; toggleSoftInput flips the
	 * current state.
	 */
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)baseActivityWeakReference.get().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

    /**
     * Every event goes under the same category string, with the action name as the event.
     */
    public void trackEvent(String event) {
        trackerManager.sendEvent("s_top_up", event);
    }
}
