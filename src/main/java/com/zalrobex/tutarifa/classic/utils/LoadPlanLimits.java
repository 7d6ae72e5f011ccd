/*
 * Builds the on-screen summary of a plan's call, SMS and data allowances inside an Android view.
 * loadLimitsOrPrices looks up a LinearLayout by id, asks the plan for its limits or prices of one
 * type, and appends one inflated row per entry through the matching draw method. loadBalls fills
 * three Ball widgets with the plan's most important call, data and SMS entry. The instance flags
 * are set while loadLimitsOrPrices runs and are never cleared, so they carry over to later calls
 * on the same instance. The draw methods read the layout field, which must first be set by
 * loadLimitsOrPrices; the SMS ball is hidden only if a shared call limit was already drawn before
 * loadBalls runs.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.List;

public class LoadPlanLimits {

	private Context context;
	private View view;
	/**
	 * Container that rows are appended to, replaced on each loadLimitsOrPrices call. Its child
	 * count tells the draw methods whether a row is the first one: that choice picks the price or
	 * out-of-limit price label and decides whether "rest" text appears.
	 */
	private LinearLayout layout;
	private BasePlan currentPlan;
	/**
	 * Set once an unlimited call entry to carrier -1 or -4 has been drawn. Any call entries after
	 * it in the same or a later call-type load are then skipped.
	 */
	private boolean hasUnlimitedCallsToAllOrRest = false;
	private boolean hasUnlimitedSmsToAllOrRest = false;
	/**
	 * Unlike the call and SMS flags, this is set by any unlimited data entry, whatever its
	 * carrier.
	 */
	private boolean hasUnlimitedData = false;
	/**
	 * True when a type 4 load returned exactly one entry. It makes drawCallLimitOrPrice show the
	 * setup and per-minute prices even when both are zero.
	 */
	private boolean hasJustOneCallPrice = false;
	private boolean hasJustOneSmsPrice = false;
	/**
	 * Set when a type 7 call entry is drawn; loadBalls then hides the SMS ball.
	 */
	private boolean hasSharedLimit = false;
	private Ball ballCalls;
	private Ball ballSms;
	private Ball ballData;

	public LoadPlanLimits(View view, BasePlan currentPlan) {
		// Context is taken from the view, so inflation and string lookups use the view's context.
		this.context = view.getContext();
		this.view = view;
		this.currentPlan = currentPlan;
	}

	/**
	 * The activity passed in serves as context instead of the view's own.
	 */
	public LoadPlanLimits(Activity context, View view, Plan currentPlan) {
		this.context = context;
		this.view = view;
		this.currentPlan = currentPlan;
	}

	/**
	 * Draws a call limit or a call price according to the limit's type.
	 * 
	 * @param limitCall
	 */
	private void drawCallLimitOrPrice(BaseLimit limitCall) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent; the row's layout params are supplied by llp when it is added to
		// layout.
		View v = inflater.inflate(R.layout.call_limit, null);

		TextView txtLimit = (TextView) v.findViewById(R.id.txt_limit);
		TextView txtLimitValue = (TextView) v.findViewById(R.id.txt_limit_value);

		TextView txtCallSetup = (TextView) v.findViewById(R.id.txt_call_setup_call_value);
		TextView txtMinPrice = (TextView) v.findViewById(R.id.txt_min_value);

		TextView txtLabelCallSetup = (TextView) v.findViewById(R.id.txt_call_setup_call);
		TextView txtLabelMinPrice = (TextView) v.findViewById(R.id.txt_min);
		
		TextView txtPeriod1 = (TextView) v.findViewById(R.id.txt_period1);
		TextView txtPeriod2 = (TextView) v.findViewById(R.id.txt_period2);
		
		TextView txtBarring = (TextView) v.findViewById(R.id.txt_barring);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin of 48 in pixels separates consecutive rows.
		llp.setMargins(0, 48, 0, 0);

		int type = limitCall.getType();

		// 1: call limit, 7: shared limit
		if ((type == 1)
				|| (type == 7)) {
			// Limit branch. The value text is built as a count part, then a periodicity part, then
			// a carrier part. Example: a type 1 limit with 150.7 minutes, periodicity 2 and
			// carrier id 5 gives "150 " + minutes + " " + to + " " + month + " " + to + " " +
			// carrier name.
			txtLimit.setText(R.string.general_limit);

			String callText = "";
			// An unlimited non-shared limit shows only the unlimited text plus the destination
			// suffix. The condition on the periodicity and carrier block then keeps those parts
			// out.
			if ((type != 7)
					&& limitCall.isUnlimited()) {
				callText = callText + context.getString(R.string.general_unlimited_a);
				callText = callText + getDestinationLimitString(limitCall);

			} else {
				// Shared limits (type 7) count minutes and SMS together; the count is read from
				// getDestinations, as in loadCallBall.
				if (limitCall.getType() == 7) {
					if (limitCall.isUnlimited()) {
						callText = context.getString(R.string.general_min) + "/"
								+ context.getString(R.string.general_sms) + " ";
						callText = callText + context.getString(R.string.general_unlimited) + " ";
					} else {
						callText = String.valueOf(limitCall.getDestinations()) + " ";
						callText = callText + context.getString(R.string.general_min) + "/"
								+ context.getString(R.string.general_sms) + " ";
					}
				} else if (limitCall.getMinutes() > 0.0) {
					// The cast truncates fractional minutes, so 99.9 shows as "99".
					callText = String.valueOf((int) limitCall.getMinutes()) + " ";
					callText = callText + context.getString(R.string.general_minutes) + " ";
				} else if (limitCall.getDestinations() > 0) {
					callText = String.valueOf(limitCall.getDestinations()) + " ";
					callText = callText + context.getString(R.string.general_destinations) + " ";
				}
			}

			// Shared limits always get the periodicity and carrier parts, even when unlimited.
			if ((limitCall.isUnlimited() == false)
					|| (limitCall.getType() == 7)) {
				// Periodicity 1 appends the day string, 2 the month string and 3 the per-call
				// string; any other value adds nothing.
				switch (limitCall.getPeriodicity()) {
				case 1:
					callText += context.getString(R.string.general_to) + " "
							+ context.getString(R.string.general_day);
					break;
				case 2:
					callText += context.getString(R.string.general_to) + " "
							+ context.getString(R.string.general_month);
					break;
				case 3:
					callText += context.getString(R.string.general_for) + " "
							+ context.getString(R.string.general_call);
					break;
				}

				// Carrier -1 adds nothing. Carrier -4 adds the rest text only when rows already
				// exist, so a first row never says "to the rest".
				switch (limitCall.getCarrierTo().getId()) {
				case -1:
					break;
				case -4:
					if (layout.getChildCount() > 0) {
						callText += " " + context.getString(R.string.general_to) + " "
								+ context.getString(R.string.general_rest);
					}
					break;
				default:
					limitCall.getCarrierTo().refresh();
					callText += " " + context.getString(R.string.general_to) + " "
							+ limitCall.getCarrierTo().getName();
					break;
				}
			}
			txtLimitValue.setVisibility(View.VISIBLE);
			txtLimitValue.setText(callText);
		} else {
			// Price branch. The first row in the container is labelled as a plain price; later
			// rows are labelled as the price outside the limits drawn above.
			if (layout.getChildCount() > 0) {
				txtLimit.setText(R.string.general_limit_out_price);
			} else {
				txtLimit.setText(R.string.general_price);
			}

			// A null carrier is treated like -1. INVISIBLE rather than GONE keeps the value's
			// space in the row.
			switch (limitCall.getCarrierTo() != null ? limitCall.getCarrierTo().getId() : -1) {
			case -1:
				txtLimitValue.setVisibility(View.INVISIBLE);
				break;
			case -4:
				if (layout.getChildCount() > 0) {
					txtLimitValue.setText(context.getString(R.string.general_rest));
				}
				break;
			default:
				limitCall.getCarrierTo().refresh();
				txtLimitValue.setText(limitCall.getCarrierTo().getName());
				break;
			}
		}

		// Prices show for non-shared entries with a positive setup or minute price, or whenever
		// the single-price flag is set. Example: with the flag set, setup 0 and minute 0, both
		// fields show formatted zero prices.
		if (((limitCall.getType() != 7)
				&& (limitCall.getPriceCallSetup() > 0.0 || limitCall
						.getPriceMinute() > 0.0))
				|| hasJustOneCallPrice) {
			txtCallSetup.setText(Utils.formatPriceInCents(
					Utils.priceWithTaxes(limitCall.getPriceCallSetup()), true));
			txtMinPrice.setText(Utils.formatPriceInCents(
					Utils.priceWithTaxes(limitCall.getPriceMinute()), true));
			txtCallSetup.setVisibility(View.VISIBLE);
			txtMinPrice.setVisibility(View.VISIBLE);
			txtLabelCallSetup.setVisibility(View.VISIBLE);
			txtLabelMinPrice.setVisibility(View.VISIBLE);
		}
		else {
			txtCallSetup.setVisibility(View.GONE);
			txtMinPrice.setVisibility(View.GONE);
			txtLabelCallSetup.setVisibility(View.GONE);
			txtLabelMinPrice.setVisibility(View.GONE);
		}
		// The periods list must hold at least one entry, since get(0) throws on an empty list.
		// Only the first two periods are ever shown.
		txtPeriod1.setText(limitCall.getPeriods().get(0).toString());
		if(limitCall.getPeriods().size() > 1) {
			txtPeriod2.setText(limitCall.getPeriods().get(1).toString());
			txtPeriod2.setVisibility(View.VISIBLE);
		}
		else {
			txtPeriod2.setVisibility(View.GONE);
		}
		// Barring is made visible only when isBarring returns 1; otherwise the inflated layout's
		// own visibility stays.
		if(limitCall.isBarring() == 1) {
			txtBarring.setVisibility(View.VISIBLE);
		}
		// Both branches append the row in the same way.
		if (type == 1) {
			layout.addView(v, llp);
		} else {
			layout.addView(v, llp);
		}
	}

	/**
	 * Draws a data limit or a data price according to the limit's type.
	 * 
	 * @param limitData
	 */
	private void drawDataLimitOrPrice(BaseLimit limitData) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.internet_data_limit, null);

		TextView txtLimit = (TextView) v.findViewById(R.id.txt_limit);
		TextView txtLimitValue = (TextView) v.findViewById(R.id.txt_limit_value);

		TextView txtDataPrice = (TextView) v.findViewById(R.id.txt_data_price_value);
		TextView txtLabelDataPrice = (TextView) v.findViewById(R.id.txt_data_price);

		TextView txtBarring = (TextView) v.findViewById(R.id.txt_barring);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 48, 0, 0);

		int type = limitData.getType();
		String dataText = "";
		// 3: data limit
		if (type == 3) {
			// Limit branch for type 3. Unlike calls, data has no per-call periodicity case.
			txtLimit.setText(R.string.general_limit);

			if (limitData.isUnlimited()) {
				dataText = dataText + context.getString(R.string.general_unlimited);
			} else if (limitData.getMb() > 0) {
				// Text for a positive MB amount comes from Utils.convertDataUnitsFromMB. A limit
				// that is neither unlimited nor positive starts with an empty text.
				dataText = Utils.convertDataUnitsFromMB(limitData.getMb(), true) + " ";
			}

			// Unlimited data shows only the unlimited text; periodicity and carrier are skipped.
			if (limitData.isUnlimited() == false) {
				switch (limitData.getPeriodicity()) {
				case 1:
					dataText += context.getString(R.string.general_to) + " "
							+ context.getString(R.string.general_day);
					break;
				case 2:
					dataText += context.getString(R.string.general_to) + " "
							+ context.getString(R.string.general_month);
					break;
				}

				switch (limitData.getCarrierTo().getId()) {
				case -1:
					break;
				case -4:
					if (layout.getChildCount() > 0) {
						dataText += " " + context.getString(R.string.general_to) + " "
								+ context.getString(R.string.general_rest);
					}
					break;
				default:
					limitData.getCarrierTo().refresh();

					// The carrier is joined with general_a here, whereas the call row uses
					// general_to.
					dataText += " " + context.getString(R.string.general_a) + " "
							+ limitData.getCarrierTo().getName();
					break;
				}
			}

			txtLimitValue.setVisibility(View.VISIBLE);
			txtLimitValue.setText(dataText);
		} else {
			if (layout.getChildCount() > 0) {
				txtLimit.setText(R.string.general_limit_out_price);
			} else {
				txtLimit.setText(R.string.general_price);
			}

			// In the price branch the periodicity text is a prefix that is later glued straight
			// onto the carrier name or rest text. For a periodicity other than 1 or 2 the prefix
			// stays empty.
			switch (limitData.getPeriodicity()) {
			case 1:
				dataText = context.getString(R.string.general_to) + " "
						+ context.getString(R.string.general_day);
				break;
			case 2:
				dataText = context.getString(R.string.general_to) + " "
						+ context.getString(R.string.general_month);
				break;
			}

			// Carrier -1 hides the value. Carrier -4 fills it only when rows already exist,
			// otherwise the inflated text stays.
			switch (limitData.getCarrierTo().getId()) {
			case -1:
				txtLimitValue.setVisibility(View.INVISIBLE);
				break;
			case -4:
				if (layout.getChildCount() > 0) {
					txtLimitValue.setText(dataText + context.getString(R.string.general_rest));
				}
				break;
			default:
				limitData.getCarrierTo().refresh();
				txtLimitValue.setText(dataText + limitData.getCarrierTo().getName());
				break;
			}

		}

		// The price field shows only for a positive price per MB. Its label is the per-day MB
		// string for daily prices, otherwise "<mb> " + MB; for example 500 gives "500 " +
		// general_mb, and a zero amount gives "1 " + general_mb.
		if (limitData.getPriceMb() > 0.0) {
			txtDataPrice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(limitData
					.getPriceMb()), true));
			
			txtDataPrice.setVisibility(View.VISIBLE);
			txtLabelDataPrice.setVisibility(View.VISIBLE);

			txtLabelDataPrice.setText(limitData.isDaily() ?
					context.getString(R.string.general_mb_day) :
						limitData.getMb() > 0 ? limitData.getMb() + " " + context.getString(R.string.general_mb) :
							1 + " " + context.getString(R.string.general_mb));
		}
		else {
			txtDataPrice.setVisibility(View.GONE);
			txtLabelDataPrice.setVisibility(View.GONE);
		}
		
		if(limitData.isBarring() == 1) {
			txtBarring.setVisibility(View.VISIBLE);
		}

		// Both branches append the row in the same way.
		if (type == 3) {
			layout.addView(v, llp);
		} else {
			layout.addView(v, llp);
		}
	}

	/**
	 * Draws an SMS limit or an SMS price according to the limit's type.
	 * 
	 * @param limitSms
	 */
	private void drawSmsLimitOrPrice(BaseLimit limitSms) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.sms_limit, null);

		TextView txtLimit = (TextView) v.findViewById(R.id.txt_limit);
		TextView txtLimitValue = (TextView) v.findViewById(R.id.txt_limit_value);

		TextView txtSmsPrice = (TextView) v.findViewById(R.id.txt_sms_price_value);
		TextView txtLabelSmsPrice = (TextView) v.findViewById(R.id.txt_sms_price);

		TextView txtPeriod1 = (TextView) v.findViewById(R.id.txt_period1);
		TextView txtPeriod2 = (TextView) v.findViewById(R.id.txt_period2);
		
		TextView txtBarring = (TextView) v.findViewById(R.id.txt_barring);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 48, 0, 0);

		int type = limitSms.getType();
		String smsText = "";
		// 2: SMS limit, 7: shared limit
		if ((type == 2)
				|| (type == 7)) {
			// Limit branch for SMS limits (type 2) and shared limits (type 7), built like the call
			// row but with no per-call periodicity.
			txtLimit.setText(R.string.general_limit);

			if ((type != 7)
					&& (limitSms.isUnlimited()) == true) {
				smsText = smsText + context.getString(R.string.general_unlimited);
				// Unlimited non-shared SMS limits end with the destination suffix from
				// getDestinationLimitString.
				smsText = smsText + getDestinationLimitString(limitSms);
			} else {
				// A shared limit shows the combined min/SMS count from getDestinations, or the
				// unlimited text.
				if (limitSms.getType() == 7) {
					if (limitSms.isUnlimited()) {
						smsText = context.getString(R.string.general_min) + "/"
								+ context.getString(R.string.general_sms) + " ";
						smsText = smsText + context.getString(R.string.general_unlimited) + " ";
					} else {
						smsText = String.valueOf(limitSms.getDestinations()) + " ";
						smsText = smsText + context.getString(R.string.general_min) + "/"
								+ context.getString(R.string.general_sms) + " ";
					}

				} else if (limitSms.getSms() > 0) {
					// An SMS count of zero or less leaves the count part empty, so the text starts
					// with the periodicity.
					smsText = String.valueOf(limitSms.getSms()) + " ";
					smsText = smsText + context.getString(R.string.general_sms) + " ";
				}
			}

			if ((limitSms.isUnlimited() == false)
					|| (limitSms.getType() == 7)) {
				switch (limitSms.getPeriodicity()) {
				case 1:
					smsText += context.getString(R.string.general_to) + " "
							+ context.getString(R.string.general_day);
					break;
				case 2:
					smsText += context.getString(R.string.general_to) + " "
							+ context.getString(R.string.general_month);
					break;
				}

				// Carrier -4 adds the rest text only when rows already exist; other ids append
				// general_a and the carrier name.
				switch (limitSms.getCarrierTo().getId()) {
				case -1:
					break;
				case -4:
					if (layout.getChildCount() > 0) {
						smsText += " " + context.getString(R.string.general_to) + " "
								+ context.getString(R.string.general_rest);
					}
					break;
				default:
					limitSms.getCarrierTo().refresh();

					smsText += " " + context.getString(R.string.general_a) + " "
							+ limitSms.getCarrierTo().getName();
					break;
				}
			}

			txtLimitValue.setVisibility(View.VISIBLE);
			txtLimitValue.setText(smsText);
		} else {
			// Price branch. The first row is labelled as a price; later rows as the price outside
			// the limits.
			if (layout.getChildCount() > 0) {
				txtLimit.setText(R.string.general_limit_out_price);
			} else {
				txtLimit.setText(R.string.general_price);
			}

			switch (limitSms.getPeriodicity()) {
			case 1:
				smsText = context.getString(R.string.general_to) + " "
						+ context.getString(R.string.general_day);
				break;
			case 2:
				smsText = context.getString(R.string.general_to) + " "
						+ context.getString(R.string.general_month);
				break;
			}

			// The periodicity prefix from the switch above is glued directly onto the rest text or
			// carrier name.
			switch (limitSms.getCarrierTo().getId()) {
			case -1:
				txtLimitValue.setVisibility(View.INVISIBLE);
				break;
			case -4:
				if (layout.getChildCount() > 0) {
					txtLimitValue.setText(smsText + context.getString(R.string.general_rest));
				}
				break;
			default:
				limitSms.getCarrierTo().refresh();
				txtLimitValue.setText(smsText + limitSms.getCarrierTo().getName());
				break;
			}
		}

		// The SMS price shows for non-shared entries with a positive price, or whenever a type 5
		// load returned a single entry.
		if (((limitSms.getType() != 7)
				&& (limitSms.getPriceSms() > 0.0))
				|| hasJustOneSmsPrice) {
			txtSmsPrice.setText(Utils.formatPriceInCents(
					Utils.priceWithTaxes(limitSms.getPriceSms()), true));

			txtSmsPrice.setVisibility(View.VISIBLE);
			txtLabelSmsPrice.setVisibility(View.VISIBLE);
		} else {
			txtSmsPrice.setVisibility(View.GONE);
			txtLabelSmsPrice.setVisibility(View.GONE);
		}
		// The periods list must be non-empty; only the first two periods are shown.
		txtPeriod1.setText(limitSms.getPeriods().get(0).toString());
		if(limitSms.getPeriods().size() > 1) {
			txtPeriod2.setText(limitSms.getPeriods().get(1).toString());
			txtPeriod2.setVisibility(View.VISIBLE);
		}
		else {
			txtPeriod2.setVisibility(View.GONE);
		}
		if(limitSms.isBarring() == 1) {
			txtBarring.setVisibility(View.VISIBLE);
		}

		// Both branches append the row in the same way.
		if (type == 2) {
			layout.addView(v, llp);
		} else {
			layout.addView(v, llp);
		}
	}

	/**
	 * Build string according limitData parameter.
	 *
	 * @param limitData
	 * @return (Ej: CallOneText, Colombia Movil)
	 */
	private String getDestinationLimitString(BaseLimit limitData) {
		// Carriers -1 and -4 yield an empty string; any other carrier yields a leading space,
		// general_a and the carrier name. Callers append the result directly to their text.
		String dataText = "";
		// Carrier ids -1 and -4 get no destination text
		switch (limitData.getCarrierTo().getId()) {
		case -1:
		case -4:
			break;
		default:
			limitData.getCarrierTo().refresh();

			dataText = dataText + " " + context.getString(R.string.general_a) + " "
					+ limitData.getCarrierTo().getName();
			break;
		}
		return dataText;
	}

	/**
	 * Draw graphic ball for Call and print values (minutes, destinations, price and
	 * type of operator).
	 * 
	 * @param currentPlan
	 */
	private void loadCallBall(BasePlan currentPlan) {
		// Checks run in a fixed order: unlimited, shared, minutes, destinations, calls, and
		// otherwise the price per minute. The first match sets the centre text. A plan with no
		// entry shows "0" with the min string.
		BaseLimit callLimitOrPrice = currentPlan.getMostImportantCallLimitOrPrice();
		String bottom = "";
		if (callLimitOrPrice == null) {
			ballCalls.setCenterText("0");
			bottom = context.getString(R.string.general_min);
		} else {
			String bottomText = "";
			String ballText = "";
			if (callLimitOrPrice.isUnlimited()) {
				bottomText = context.getString(R.string.general_unlimited_a);
				ballCalls.setCenterText(context.getString(R.string.general_infinity_symbol));
			} else if (callLimitOrPrice.getType() == 7) {
				ballCalls.setCenterText(String.valueOf(callLimitOrPrice.getDestinations()));
				bottomText = context.getString(R.string.general_min) + "/"
						+ context.getString(R.string.general_sms);
			} else if (callLimitOrPrice.getMinutes() > 0) {
				ballCalls.setCenterText(String.valueOf((int) callLimitOrPrice.getMinutes()));
				// Periodicity 1 shows the per-day minutes label and 3 the per-call label; any
				// other value falls back to the plain min label.
				switch (callLimitOrPrice.getPeriodicity()) {
				case 1:
					bottomText = context.getString(R.string.general_minutes_day);
					break;
				case 3:
					bottomText = context.getString(R.string.general_minutes_call);
					break;
				default:
					bottomText = context.getString(R.string.general_min);
					break;
				}

			} else if (callLimitOrPrice.getDestinations() > 0) {
				ballCalls.setCenterText(String.valueOf(callLimitOrPrice.getDestinations()));
				bottomText = context.getString(R.string.general_destinations);
			} else if (callLimitOrPrice.getCalls() > 0) {
				ballCalls.setCenterText(String.valueOf(callLimitOrPrice.getCalls()));
				bottomText = context.getString(R.string.general_calls);
			} else {
				
				// Utils returns the price and its unit as two strings. The price goes in the
				// centre, and the unit plus "/min" goes at the bottom.
				String[] results = Utils.getFormattedPriceAndUnitSeparately(
						Utils.priceWithTaxes(callLimitOrPrice.getPriceMinute()));
				ballText = results[0];
				bottomText = results[1] + "/"
						+ context.getString(R.string.general_min);
				ballCalls.setCenterText(ballText);
			}

			// Every non-null entry gets the destination suffix, including unlimited ones.
			bottom = bottomText + getDestinationLimitString(callLimitOrPrice);
		}
		ballCalls.setBottomText(bottom);
	}

	/**
	 * Draw graphic ball for Internet Data and print values (quantity, price and type of
	 * operator).
	 * 
	 * @param currentPlan
	 */
	private void loadInternetDataBall(BasePlan currentPlan) {

		// The order is unlimited, positive MB amount, then positive MB price. An entry matching
		// none of these leaves the centre text as it was and gets only the destination suffix at
		// the bottom.
		BaseLimit dataLimitOrPrice = currentPlan.getMostImportantInternetDataLimitOrPrice();
		String bottom = "";
		if (dataLimitOrPrice == null) {
			ballData.setCenterText("0");
			bottom = context.getString(R.string.general_mb);
		} else {
			String bottomText = "";
			String ballText = "";
			if (dataLimitOrPrice.isUnlimited()) {
				ballData.setCenterText(context.getString(R.string.general_infinity_symbol));
				bottomText = context.getString(R.string.general_unlimited);
			} else if (dataLimitOrPrice.getMb() > 0) {
				// Utils.isGB picks between a converted GB figure and the raw MB number.
				if (Utils.isGB(dataLimitOrPrice.getMb())) {
					ballText = Utils.convertDataUnitsFromMB(dataLimitOrPrice.getMb(), false);
					ballData.setCenterText(ballText);
					bottomText = context.getString(R.string.general_gb);
				} else {
					ballText = String.valueOf(dataLimitOrPrice.getMb());
					ballData.setCenterText(ballText);
					bottomText = context.getString(R.string.general_mb);
				}
			} else if (dataLimitOrPrice.getPriceMb() > 0) {
				if (dataLimitOrPrice.isDaily()) {
					final double priceWithTaxes = Utils.priceWithTaxes(
							dataLimitOrPrice.getPriceMb());
					ballText = Utils.formatPriceInCents(priceWithTaxes, false);
					ballData.setCenterText(ballText);

					// A daily price above 100 after taxes is labelled with the plan country's
					// currency, otherwise with the cent string. Example: 150 uses the currency and
					// 80 uses the cent string.
					bottomText = priceWithTaxes > 100 ? String.format(
							context.getString(R.string.general_currency_day),
							currentPlan.getCountry().getCurrency()) : String
							.format(context.getString(R.string.general_currency_day),
									context.getString(R.string.general_cent));
				} else {
					String[] finalResults = Utils.getFormattedPriceAndUnitSeparately(
							Utils.priceWithTaxes(dataLimitOrPrice.getPriceMb()));

					ballText = finalResults[0];
					bottomText = finalResults[1] + "/"
							+ context.getString(R.string.general_mb);
					ballData.setCenterText(ballText);
				}
			}
			bottom = bottomText + getDestinationLimitString(dataLimitOrPrice);
		}
		ballData.setBottomText(bottom);
	}

	/**
	 * Draw graphic ball for SMS and print values (quantity, price and type of operator).
	 * 
	 * @param currentPlan
	 */
	private void loadSmsBall(BasePlan currentPlan) {

		// The order is unlimited, shared, SMS count, destinations, and otherwise the price per
		// SMS. A missing entry shows "0" with the SMS string.
		BaseLimit smsLimitOrPrice = currentPlan.getMostImportantSmsLimitOrPrice();
		String bottom = "";
		if (smsLimitOrPrice == null) {
			ballSms.setCenterText("0");
			bottom = context.getString(R.string.general_sms);
		} else {
			String bottomText = "";
			String ballText = "";
			if (smsLimitOrPrice.isUnlimited()) {
				ballText = context.getString(R.string.general_unlimited);
				ballSms.setCenterText(context.getString(R.string.general_infinity_symbol));
				bottomText = ballText;
			} else if (smsLimitOrPrice.getType() == 7) {
				ballSms.setCenterText(String.valueOf(smsLimitOrPrice.getDestinations()));
				bottomText = context.getString(R.string.general_min) + "/"
						+ context.getString(R.string.general_sms);
			} else if (smsLimitOrPrice.getSms() > 0) {
				ballText = String.valueOf(smsLimitOrPrice.getSms());
				ballSms.setCenterText(ballText);
				bottomText = context.getString(R.string.general_sms);
			} else if (smsLimitOrPrice.getDestinations() > 0) {
				ballText = String.valueOf(smsLimitOrPrice.getDestinations());
				ballSms.setCenterText(ballText);
				bottomText = context.getString(R.string.general_destinations);
			} else {
				String[] results = Utils.getFormattedPriceAndUnitSeparately(
						Utils.priceWithTaxes(smsLimitOrPrice.getPriceSms()));
				ballText = results[0];
				bottomText = results[1] + "/" + context.getString(R.string.general_sms);
				ballSms.setCenterText(ballText);
			}

			// Every non-null entry gets the destination suffix appended.
			bottom = bottomText + getDestinationLimitString(smsLimitOrPrice);
		}
		ballSms.setBottomText(bottom);
	}

	/**
	 * Balls the method draw graphics balls and call your methods loadInternetDataBall,
	 * loadSmsBall, loadCallBall.
	 */
	public void loadBalls() {
		// The balls are looked up in the view each time, so loadBalls can run again on a rebuilt
		// view.
		ballCalls = (Ball) view.findViewById(R.id.ball_call);
		ballSms = (Ball) view.findViewById(R.id.ball_sms);
		ballData = (Ball) view.findViewById(R.id.ball_data);
		// Data and call balls are always filled.
		loadInternetDataBall(currentPlan);
		loadCallBall(currentPlan);

		// hasSharedLimit is set only by loadLimitsOrPrices, so a shared call limit must be drawn
		// first for the SMS ball to be hidden.
		if (hasSharedLimit == false) {
			ballSms.setVisibility(View.VISIBLE);
			loadSmsBall(currentPlan);
		} else {
			ballSms.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appends rows for one kind of entry to the LinearLayout with the given id and returns that
	 * layout. Types 1 and 4 go to the call row, 2 and 5 to the SMS row, and 3 and 6 to the data
	 * row.
	 */
	public LinearLayout loadLimitsOrPrices(int type, int id) {

		layout = (LinearLayout) view.findViewById(id);

		// The plan's list is cast unchecked to BaseLimit entries.
		List<BaseLimit> limitAndPrice = (List) currentPlan.getLimitsForBilling(true, type);

		// A null list returns the layout with no rows added.
		if (limitAndPrice != null) {
			int carrierId;
			// Limit types 1, 2, 3 and price types 4, 5, 6 for calls, SMS and data
			switch (type) {
			case 1:
			case 4:
				if ((type == 4)
						&& (limitAndPrice.size() == 1)) {
					// The flag must be set before the loop, because drawCallLimitOrPrice reads it
					// for the single row.
					hasJustOneCallPrice = true;
				}

				for (BaseLimit callLimitOrPrice : limitAndPrice) {

					// A null carrier is mapped to id 0, so it can never count as "all or rest".
					if (callLimitOrPrice.getCarrierTo() != null) {
						carrierId = callLimitOrPrice.getCarrierTo().getId();
					} else {
						carrierId = 0;
					}
					
					// Once the flag is set, the loop keeps running but draws nothing more.
					// Example: entries [unlimited to -1, 100 min to carrier 5] draw only the first
					// row.
					if (hasUnlimitedCallsToAllOrRest == false) {

						drawCallLimitOrPrice(callLimitOrPrice);
						if ((callLimitOrPrice.isUnlimited() == true)
								&& ((carrierId == -1) 
								|| (carrierId == -4))) {
							hasUnlimitedCallsToAllOrRest = true;
						}
						
						// The shared flag is checked only for drawn call entries and later
						// controls the SMS ball.
						if(callLimitOrPrice.getType() == 7) {
							hasSharedLimit = true;
						}
					}
				}
				break;
			case 2:
			case 5:
				if ((type == 5)
						&& (limitAndPrice.size() == 1)) {
					hasJustOneSmsPrice = true;
				}

				for (BaseLimit smsLimitOrPrice : limitAndPrice) {

					if (smsLimitOrPrice.getCarrierTo() != null) {
						carrierId = smsLimitOrPrice.getCarrierTo().getId();
					} else {
						carrierId = 0;
					}
					
					// Same skip rule as for calls, using the SMS flag.
					if (hasUnlimitedSmsToAllOrRest == false) {

						drawSmsLimitOrPrice(smsLimitOrPrice);
						if ((smsLimitOrPrice.isUnlimited() == true)
								&& ((carrierId == -1) 
								|| (carrierId == -4))) {
							hasUnlimitedSmsToAllOrRest = true;
						}
					}

				}
				break;
			case 3:
			case 6:
				// Any unlimited data entry stops the following data rows, whatever its carrier.
				for (BaseLimit dataLimitOrPrice : limitAndPrice) {
					if (hasUnlimitedData == false) {
						drawDataLimitOrPrice(dataLimitOrPrice);
						if (dataLimitOrPrice.isUnlimited() == true) {
							hasUnlimitedData = true;
						}
					}
				}
				break;
			// Other types draw nothing, and the layout is returned as found.
			default:
				break;
			}
		}

		return layout;
	}
}
