/*
 * Binds the top-up screen's widgets from the activity root view and turns them into plain
 * callbacks and setters for the presenter. Clicks on the toolbar icons, the edit-balance icon, the
 * period arrows and the floating button are each forwarded unchanged to the OnMyTopUpsUserActions
 * listener. The setters only format and display values the presenter has already computed.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

import org.joda.time.Interval;

public class MyTopUpsView {
	@BindView (R.id.include_toolbar) Toolbar toolbar;
	@BindView(R.id.img_left) ImageView toolbarImageViewClose;
	@BindView(R.id.img_share) ImageView toolbarImageViewShare;

	@BindView(R.id.txt_current_balance_title) TextView textViewCurrentBalanceTitle;
	@BindView(R.id.txt_current_balance_value) TextView textViewCurrentBalanceValue;
	@BindView(R.id.activity_top_up_image_balance_left) ImageView imageViewCurrentBalanceEdit;

	@BindView(R.id.img_next_period) ImageView imageViewNextPeriod;
	@BindView(R.id.img_previous_period) ImageView imageViewPreviousPeriod;
	@BindView(R.id.txt_date_start_period_navigation) TextView textViewDateStartPeriod;
	@BindView(R.id.txt_date_end_period_navigation) TextView textViewDateEndPeriod;
	
	@BindView(R.id.txt_counter_topup_value) TextView textViewCounterTopUpValue;
	@BindView(R.id.txt_total_topup_value) TextView textViewTotalTopUpValue;

	@BindView(R.id.floating_new_topup) FloatingActionButton floatingActionButtonNewTopUp;
	@BindView(R.id.activity_top_up_recycler_top_up) SuperRecyclerView recyclerView;

	/**
	 * Kept so focusFirstTopUpList can scroll the same manager the list uses.
	 */
	private final LinearLayoutManager layoutManager;

	/**
	 * Implemented by the presenter, with one method for each clickable control bound above.
	 */
	public interface OnMyTopUpsUserActions {
		void onClickCloseToolbar ();
		void onClickShareToolbar ();

		void onClickEditCurrentBalance ();

		void onPreviousPeriodClick ();
		void onNextPeriodClick ();

		void onNewTopUpClick ();
	}

	private final OnMyTopUpsUserActions onMyTopUpsHolderActions;

	public MyTopUpsView (@NonNull View rootView, OnMyTopUpsUserActions onMyTopUpsHolderActions){
		// Binding must come first, since the next lines use the bound recyclerView.
		ButterKnife.bind (this, rootView);
		this.layoutManager = new LinearLayoutManager (rootView.getContext ());
		recyclerView.setLayoutManager (layoutManager);
		this.onMyTopUpsHolderActions = onMyTopUpsHolderActions;
	}

	/**
	 * Brings the first row into view after an insertion: the layout manager is scrolled to
	 * position 0 and reattached, and the list view is scrolled to its origin.
	 */
	public void focusFirstTopUpList (){
		this.layoutManager.scrollToPosition (0);
		this.recyclerView.setLayoutManager (this.layoutManager);
		this.recyclerView.scrollTo (0, 0);
	}

	/**
	 * INVISIBLE rather than GONE keeps the arrow's space in the layout.
	 */
	public void hideNextPeriodButton (){
		imageViewNextPeriod.setVisibility (View.INVISIBLE);
	}

	public void hidePreviousPeriodButton (){
		imageViewPreviousPeriod.setVisibility (View.INVISIBLE);
	}

	@OnClick (R.id.img_left)
	public void onClickCloseToolbar (){
		onMyTopUpsHolderActions.onClickCloseToolbar ();
	}

	@OnClick (R.id.activity_top_up_image_balance_left)
	public void onClickEditCurrentBalance (){
		onMyTopUpsHolderActions.onClickEditCurrentBalance ();
	}

	@OnClick (R.id.img_share)
	public void onClickShareToolbar (){
		onMyTopUpsHolderActions.onClickShareToolbar ();
	}

	@OnClick (R.id.floating_new_topup)
	public void onNewTopUpClick (){
		onMyTopUpsHolderActions.onNewTopUpClick ();
	}

	@OnClick (R.id.img_next_period)
	public void onNextPeriodClick (){
		onMyTopUpsHolderActions.onNextPeriodClick ();
	}

	@OnClick (R.id.img_previous_period)
	public void onPreviousPeriodClick (){
		onMyTopUpsHolderActions.onPreviousPeriodClick ();
	}

	public void setAmountOfTopUps (String amount){
		textViewTotalTopUpValue.setText (amount);
	}

	/**
	 * There are three display states. An inactive line shows the final-balance title in grey with
	 * the edit icon hidden, whatever the amount. An active line shows the current-balance title
	 * with the icon visible, in green when the amount is above 0 and in red otherwise, so 0.0 or
	 * -2.5 shows red.
	 */
	public void setCreditLeft (double amount, boolean isRelationLineActive, Country country){
		String formattedValue = Utils.formatPrice (amount, true, country);

		textViewCurrentBalanceValue.setText (formattedValue);

		if (!isRelationLineActive) {
			textViewCurrentBalanceTitle.setText (textViewCurrentBalanceValue.getContext().getString(R.string.topup_final_balance));
			textViewCurrentBalanceValue.setTextColor (textViewCurrentBalanceValue.getResources().getColor(R.color.dark_grey_semi));
			imageViewCurrentBalanceEdit.setVisibility (View.INVISIBLE);
		} else {
			if (amount > 0) {
				textViewCurrentBalanceTitle.setText (textViewCurrentBalanceValue.getContext().getString(R.string.topup_current_balance));
				textViewCurrentBalanceValue.setTextColor (textViewCurrentBalanceValue.getResources().getColor(R.color.green));
				imageViewCurrentBalanceEdit.setVisibility (View.VISIBLE);
			} else {
				textViewCurrentBalanceTitle.setText (textViewCurrentBalanceValue.getContext().getString(R.string.topup_current_balance));
				textViewCurrentBalanceValue.setTextColor (textViewCurrentBalanceValue.getResources().getColor(R.color.red));
				imageViewCurrentBalanceEdit.setVisibility (View.VISIBLE);
			}
		}
	}

	public void setNumberOfTopUps (int numberOfTopUp){
		textViewCounterTopUpValue.setText (String.valueOf (numberOfTopUp));
	}

	/**
	 * Both ends use the same date format string resource; the end is the interval's end millis,
	 * which Joda treats as exclusive.
	 */
	public void setPeriod (Interval interval){
		String initialDate = DateUtils.MsToDateFormat (interval.getStartMillis (), textViewDateStartPeriod.getContext().getString(R.string.format_date_eeeedllllyyyy));
		String endDate = DateUtils.MsToDateFormat (interval.getEndMillis (), textViewDateEndPeriod.getContext().getString(R.string.format_date_eeeedllllyyyy));

		textViewDateStartPeriod.setText (initialDate);
		textViewDateEndPeriod.setText (endDate);
	}

	/**
	 * The presenter calls this once, when it creates its adapter; later data changes go through
	 * the adapter itself.
	 */
	public void setTopUps (MyTopUpsListAdapter myTopUpsListAdapter){
		recyclerView.setAdapter (myTopUpsListAdapter);
	}

	public void showNextPeriodButton (){
		imageViewNextPeriod.setVisibility (View.VISIBLE);
	}

	public void showPreviousPeriodButton (){
		imageViewPreviousPeriod.setVisibility (View.VISIBLE);
	}
}
