/*
 * Fills a tariff plan's summary screen from its Limit objects. Three Ball controls show the
 * headline call, SMS and data figure, and loadLimitsOrPrices inflates one row per limit or price
 * into a LinearLayout found in the root view. Each row's text is built by appending localized
 * strings for the limit's amount, periodicity and destination carrier, and Utils adds taxes to
 * prices and formats them. The draw methods use the layout field that loadLimitsOrPrices sets. The
 * flags it raises stay on the instance, so loadBalls hides the SMS ball only when the call rows
 * were loaded first and included a shared minutes/SMS limit.
 */
package com.zalrobex.tutarifa.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.controls.Ball;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Period;
import com.zalrobex.tutarifa.models.Plan;

import java.util.List;

public class LoadPlanLimits {
	
	/**
	 * Used for string lookups and the inflater. One constructor takes it from an Activity, the
	 * other from the view.
	 */
	private Context context;
	
	/**
	 * Looked up in the root view by loadBalls and used by the load*Ball methods, so they stay null
	 * until loadBalls runs.
	 */
	private Ball ballCalls;
	private Ball ballSms;
	private Ball ballData;

	/**
	 * Target of the latest loadLimitsOrPrices call. The draw methods add rows to it and check its
	 * child count to tell the first row from later ones.
	 */
	private LinearLayout layout;
	private Plan currentPlan;
	
	/**
	 * Root view; every findViewById lookup in the class searches it.
	 */
	private View view;
	
	/**
	 * Stop flags raised while drawing rows. Nothing in the class sets them back to false, so a
	 * second loadLimitsOrPrices call for the same category on this instance draws nothing once an
	 * unlimited all-or-rest row has been seen.
	 */
	private boolean hasUnlimitedCallsToAllOrRest = false;
	private boolean hasUnlimitedSmsToAllOrRest = false;
	private boolean hasUnlimitedData = false;
	/**
	 * True when the call or SMS price list has exactly one entry. The draw methods then show that
	 * entry's prices even when they are zero.
	 */
	private boolean hasJustOneCallPrice = false;
	private boolean hasJustOneSmsPrice = false;
	/**
	 * Raised when a drawn call row has type 7 (shared minutes/SMS). loadBalls reads it to decide
	 * whether the SMS ball is shown.
	 */
	private boolean hasSharedLimit = false;
	
	
	public LoadPlanLimits(Activity activity, View view, Plan currentPlan) {
		this.context = activity;
		this.view = view;
		this.currentPlan = currentPlan;
	}

	/**
	 * Context is taken from the view itself, so view must not be null.
	 */
	public LoadPlanLimits(View view, Plan currentPlan) {
		this.context = view.getContext();
		this.view = view;
		this.currentPlan = currentPlan;
	}
	
	/**
	 * The SMS ball depends on hasSharedLimit, so it is right only if loadLimitsOrPrices already
	 * ran for type 1 or 4. Otherwise the flag is still false and the SMS ball is always shown.
	 */
	public void loadBalls() {
		
		ballCalls = (Ball) view.findViewById(R.id.ball_call);
		ballSms = (Ball) view.findViewById(R.id.ball_sms);
		ballData = (Ball) view.findViewById(R.id.ball_data);
		
		loadInternetDataBall(currentPlan);
		loadCallBall(currentPlan);
		// GONE also frees the ball's space in its parent, which INVISIBLE would not.
		if(!hasSharedLimit){
			ballSms.setVisibility(View.VISIBLE);
			loadSmsBall(currentPlan);		
		}else{
			ballSms.setVisibility(View.GONE);
		}		
	}

	/**
	 * The type picks the category: 1 and 4 are calls, 2 and 5 SMS, 3 and 6 data. Any other value
	 * draws nothing. The layout is looked up and stored even when the plan returns no limits, and
	 * that same layout is returned.
	 */
	public LinearLayout loadLimitsOrPrices(int type, int idLinearLayout) {
		
		layout = (LinearLayout) view.findViewById(idLinearLayout);
				
		// A null list skips all drawing; an empty list loops over nothing.
		List<Limit> planLimits = currentPlan.getLimitsForBilling(true, type);
		int idCarrierTo;

		if (planLimits != null) {
			switch (type) {
			// call limits and call prices
			case 1:
			case 4:
				// Only a call price list (type 4) of size one sets the flag. For example, a single
				// entry with setup and minute price 0 still shows both prices as formatted zeros.
				if(type == 4 && planLimits.size() == 1){
					hasJustOneCallPrice = true;
				}
				for (Limit limit : planLimits) {
					// A missing carrier counts as 0 here, so an unlimited limit without a carrier
					// does not stop the loop. The draw methods treat a missing carrier as -1
					// instead.
					idCarrierTo = limit.getCarrierTo() != null ? limit.getCarrierTo().getId() : 0;
					// The limit that raises the flag is itself drawn; only later limits in the
					// list are skipped. For example, [unlimited to -1, 100 minutes to carrier 5]
					// draws one row.
					if (!hasUnlimitedCallsToAllOrRest){
						drawCallLimitOrPrice(limit);
						if (limit.isUnlimited() && (idCarrierTo == -1 || idCarrierTo == -4)) {
							hasUnlimitedCallsToAllOrRest = true;
						}
						// Checked only for limits that were drawn, so a type 7 limit after an
						// unlimited all-or-rest row leaves the flag false.
						if(limit.getType() == 7){
							hasSharedLimit = true;
						}						
					}
				}
				break;
			// sms limits and sms prices
			case 2:
			case 5:
				// Same single-entry rule as for calls, for SMS price lists (type 5).
				if(type == 5 && planLimits.size() == 1){
					hasJustOneSmsPrice = true;
				}
				for (Limit limit : planLimits) {
					idCarrierTo = limit.getCarrierTo() != null ? limit.getCarrierTo().getId() : 0;
					if (!hasUnlimitedSmsToAllOrRest){
						drawSmsLimitOrPrice(limit);
						if (limit.isUnlimited() && (idCarrierTo == -1 || idCarrierTo == -4)) {
							hasUnlimitedSmsToAllOrRest = true;
						}
					}
				}
				break;
			// internet data limits and prices
			case 3:
			case 6:
				// Any unlimited data limit stops further rows, whatever its carrier.
				for (Limit limit : planLimits) {
					if (!hasUnlimitedData){
						drawDataLimitOrPrice(limit);
						if (limit.isUnlimited()) {
							hasUnlimitedData = true;
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
		return layout;
	}

	/**
	 * Builds one call row and adds it to layout, so loadLimitsOrPrices must have set layout first.
	 * Types 1 and 7 become a limit row whose text is amount, then periodicity, then carrier. Any
	 * other type becomes a price row, labelled according to whether rows already exist.
	 */
	private void drawCallLimitOrPrice(Limit limit) {
		
		String txtLimit = "";
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the row's layout parameters come only from params at
		// addView.
		View vCallLimit = inflater.inflate(R.layout.call_limit, null);

        TextView txtLimitPlaceHolder = (TextView) vCallLimit.findViewById(R.id.txt_limit);
        TextView txtLimitValuePlaceHolder = (TextView) vCallLimit.findViewById(R.id.txt_limit_value);
        TextView txtCallPricePlaceHolder = (TextView) vCallLimit.findViewById(R.id.txt_call_setup_call_value);
        TextView txtMinutePricePlaceHolder = (TextView) vCallLimit.findViewById(R.id.txt_min_value);
        TextView txtCallPricePlaceHolderLabel = (TextView) vCallLimit.findViewById(R.id.txt_call_setup_call);
        TextView txtMinutePricePlaceHolderLabel = (TextView) vCallLimit.findViewById(R.id.txt_min);
        TextView txtPeriod1PlaceHolder = (TextView) vCallLimit.findViewById(R.id.txt_period1);
        TextView txtPeriod2PlaceHolder = (TextView) vCallLimit.findViewById(R.id.txt_period2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 48 top gap is not scaled for screen density.
        params.setMargins(0, 48, 0, 0);

        int limitType = limit.getType();

        // type 1 is a call limit, type 7 a shared minutes/sms limit
        if (limitType == 1 || limitType == 7) {

            txtLimitPlaceHolder.setText(R.string.general_limit);
                //Is unlimited?
            if (limit.getType() != 7 && limit.isUnlimited()) {
            	txtLimit += context.getString(R.string.general_unlimited_a);
                txtLimit += getDestinationLimitString(limit);

            } else if (limit.getType() == 7){
            	if(limit.isUnlimited()){
                	txtLimit += context.getString(R.string.general_min) + "/" + context.getString(R.string.general_sms) + " ";                   	
                	txtLimit += context.getString(R.string.general_unlimited) + " ";            	
                }else{
                	// For a shared limit the count is read from getDestinations, not getMinutes.
                	// For example, 200 gives "200 " followed by the min/SMS label and the
                	// periodicity.
                	txtLimit += String.valueOf(limit.getDestinations()) + " ";
                	txtLimit += context.getString(R.string.general_min) + "/" + context.getString(R.string.general_sms) + " ";                         	
                }
            } else {
               
            	// Minutes take precedence over destinations. When both are zero no amount is
            	// written and the text starts with the periodicity wording.
            	if (limit.getMinutes() > 0) {
	                txtLimit += (String.valueOf((int) limit.getMinutes()) + " ");
	                txtLimit += (context.getString(R.string.general_minutes) + " ");
	            }else if (limit.getDestinations() > 0) {
                txtLimit += (String.valueOf(limit.getDestinations()) + " ");
                txtLimit += (context.getString(R.string.general_destinations) + " ");
            }
            }

            // Shared limits always get the periodicity and carrier suffixes, even when unlimited.
            if (!limit.isUnlimited() || limit.getType() == 7) {

                // periodicity: 1 day, 2 month, 3 call
                switch (limit.getPeriodicity()) {
                case 1:
                    	txtLimit += context.getString(R.string.general_to) + " " + context.getString(R.string.general_day);
                    break;
                case 2:
                	txtLimit += context.getString(R.string.general_to) + " " + context.getString(R.string.general_month);
                    break;
                case 3:
                	txtLimit += context.getString(R.string.general_for) + " " + context.getString(R.string.general_call);
                    break;
                default:
                    break;
                }

                // carrier -1 is any carrier, -4 the rest of carriers
                switch (limit.getCarrierTo() != null ? limit.getCarrierTo().getId() : -1) {
                case -1:
                	break;
                case -4:
                	// Added only when the layout already holds a row. For the first row, a -4
                	// carrier adds nothing.
                	if (layout.getChildCount() > 0){
                		txtLimit += " " + context.getString(R.string.general_to) + " " + context.getString(R.string.general_rest);
                	}
                	break;
                default:
                	// The carrier is refreshed before its name is read.
                	limit.getCarrierTo().refresh();
                	txtLimit += " " + context.getString(R.string.general_a) + " " + limit.getCarrierTo().getName();
                	break;
            }
            }

            txtLimitValuePlaceHolder.setVisibility(View.VISIBLE);
            txtLimitValuePlaceHolder.setText(txtLimit);

        } else {
            // The child count separates the first price row, which gets the plain price label,
            // from prices that follow earlier rows.
            if (layout.getChildCount() > 0){
            	txtLimitPlaceHolder.setText(R.string.general_limit_out_price);
            }else{
            	txtLimitPlaceHolder.setText(R.string.general_price);
            }

            switch (limit.getCarrierTo() != null ? limit.getCarrierTo().getId() : -1) {
                case -1:
                    // INVISIBLE hides the value but keeps its space in the row.
                    txtLimitValuePlaceHolder.setVisibility(View.INVISIBLE);
                    break;
                case -4:
                	// For the first row a -4 carrier sets no text, so the value keeps whatever the
                	// inflated layout holds.
                	if (layout.getChildCount() > 0){
	                    txtLimit += context.getString(R.string.general_rest);
	                    txtLimitValuePlaceHolder.setText(txtLimit);
                    }
                    break;
                default:
					limit.getCarrierTo().refresh();
					txtLimit += limit.getCarrierTo().getName();
                	txtLimitValuePlaceHolder.setText(txtLimit);
                    break;
          }
        }

        //Is here a cent per minute or cent per call inside this limit object? Or is call SETUP price?
        if (limitType != 7 && (limit.getPriceCallSetup() > 0 || limit.getPriceMinute() > 0) || hasJustOneCallPrice) {
            // By operator precedence the test reads (not shared and a setup or minute price above
            // zero) or hasJustOneCallPrice. When the flag is set, the row shows both prices
            // whatever its type.
            txtCallPricePlaceHolder.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceCallSetup()), true));
            txtMinutePricePlaceHolder.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceMinute()), true));

            txtCallPricePlaceHolder.setVisibility(View.VISIBLE);
            txtMinutePricePlaceHolder.setVisibility(View.VISIBLE);
            txtCallPricePlaceHolderLabel.setVisibility(View.VISIBLE);
            txtMinutePricePlaceHolderLabel.setVisibility(View.VISIBLE);

        } else {
            // Both prices and their labels are removed from the row's layout, not just hidden.
            txtCallPricePlaceHolder.setVisibility(View.GONE);
            txtMinutePricePlaceHolder.setVisibility(View.GONE);
            txtCallPricePlaceHolderLabel.setVisibility(View.GONE);
            txtMinutePricePlaceHolderLabel.setVisibility(View.GONE);
        }


        // Each limit needs at least one Period, because get(0) throws on an empty list. The first
        // period is always shown, a second only when present, and any further periods are not
        // shown.
        Period dummyPeriod = limit.getPeriods().get(0);
        txtPeriod1PlaceHolder.setText(dummyPeriod.toString());
	if (limit.getPeriods().size() > 1) {
            dummyPeriod = limit.getPeriods().get(1);
            txtPeriod2PlaceHolder.setText(dummyPeriod.toString());
            txtPeriod2PlaceHolder.setVisibility(View.VISIBLE);
        } else {
            txtPeriod2PlaceHolder.setVisibility(View.GONE);
        }

        if (limitType == 1) {
            layout.addView(vCallLimit, params);
        } else {
            layout.addView(vCallLimit, params);
        }
	}

	/**
	 * Same pattern as the call row, for SMS. Types 2 and 7 give a limit row and any other type
	 * gives a price row, which is then added to layout.
	 */
	private void drawSmsLimitOrPrice(Limit limit) {
			
		String txtLimit = "";
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vSMSLimit = inflater.inflate(R.layout.sms_limit, null);

        TextView txtLimitPlaceHolder = (TextView) vSMSLimit.findViewById(R.id.txt_limit);
        TextView txtLimitValuePlaceHolder = (TextView) vSMSLimit.findViewById(R.id.txt_limit_value);
        TextView txtSMSPricePlaceHolder = (TextView) vSMSLimit.findViewById(R.id.txt_sms_price_value);
        TextView txtSMSPricePlaceHolderLabel = (TextView) vSMSLimit.findViewById(R.id.txt_sms_price);
        TextView txtPeriod1PlaceHolder = (TextView) vSMSLimit.findViewById(R.id.txt_period1);
        TextView txtPeriod2PlaceHolder = (TextView) vSMSLimit.findViewById(R.id.txt_period2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 48, 0, 0);

        int limitType = limit.getType();
        
        // type 2 is an sms limit, type 7 a shared minutes/sms limit
        if (limitType == 2 || limitType == 7) {
            txtLimitPlaceHolder.setText(R.string.general_limit);
            
            if (limit.getType() != 7 && limit.isUnlimited()) {
            	// Uses general_unlimited, where the call row uses general_unlimited_a.
            	txtLimit += context.getString(R.string.general_unlimited);
                txtLimit += getDestinationLimitString(limit);
                	
            } else if (limit.getType() == 7){
            	if(limit.isUnlimited()){
                	txtLimit += context.getString(R.string.general_min) + "/" + context.getString(R.string.general_sms) + " ";                   	
                	txtLimit += context.getString(R.string.general_unlimited) + " ";            	
                }else{
                	txtLimit += String.valueOf(limit.getDestinations()) + " ";
                	txtLimit += context.getString(R.string.general_min) + "/" + context.getString(R.string.general_sms) + " ";                         	
                }
            } else { 
	            // Only the SMS count is written here. With zero SMS the text starts with the
	            // periodicity wording.
	            if (limit.getSms() > 0) {
	                txtLimit += (String.valueOf(limit.getSms()) + " ");
	                txtLimit += context.getString(R.string.general_sms) + " ";
	            }
            }

            if (!limit.isUnlimited() || limit.getType() == 7) {

                // Only day (1) and month (2) add wording. Unlike the call row, a per-call
                // periodicity adds nothing.
                switch (limit.getPeriodicity()) {
                    case 1:
                    	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_day);
                        break;
                    case 2:
                        
                    	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_month);
                        break;
                    default:
                        break;
                }

                switch (limit.getCarrierTo() != null ? limit.getCarrierTo().getId() : -1) {
                case -1:
                	break;
                case -4:
                	if (layout.getChildCount() > 0){
                		txtLimit += " " + context.getString(R.string.general_to) + " " + context.getString(R.string.general_rest);
                	}
                	break;
                default:
                	limit.getCarrierTo().refresh();
                	txtLimit += " " + context.getString(R.string.general_a) + " " + limit.getCarrierTo().getName();
                	break;
            }
            }

            txtLimitValuePlaceHolder.setVisibility(View.VISIBLE);
            txtLimitValuePlaceHolder.setText(txtLimit);

        } else {
            if (layout.getChildCount() > 0){
            	txtLimitPlaceHolder.setText(R.string.general_limit_out_price);
            }else{
            	txtLimitPlaceHolder.setText(R.string.general_price);
            }

          // Unlike the call price row, the SMS price row writes periodicity wording before the
          // carrier part. With carrier -1 the text is still built, but the value stays hidden.
          switch (limit.getPeriodicity()) {
              case 1:
              	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_day);
                  break;
              case 2:
                  
              	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_month);
                  break;
          }

          switch (limit.getCarrierTo() != null ? limit.getCarrierTo().getId() : -1) {
              case -1:
                  txtLimitValuePlaceHolder.setVisibility(View.INVISIBLE);
                  break;
              case -4:
              	if (layout.getChildCount() > 0){
                      txtLimit += context.getString(R.string.general_rest);
                      txtLimitValuePlaceHolder.setText(txtLimit);
                  }
                  break;
              default:
              	limit.getCarrierTo().refresh();
                  txtLimit += limit.getCarrierTo().getName();
                  txtLimitValuePlaceHolder.setText(txtLimit);
                  break;
        }
        }

        //Is here a cent per sms inside this limit object
        if (limitType != 7 && limit.getPriceSms() > 0 || hasJustOneSmsPrice) {
            // Reached when a non-shared limit has an SMS price above zero, or when the SMS price
            // list had a single entry.
            txtSMSPricePlaceHolder.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceSms()), true));
            txtSMSPricePlaceHolder.setVisibility(View.VISIBLE);
            txtSMSPricePlaceHolderLabel.setVisibility(View.VISIBLE);
        } else {
            txtSMSPricePlaceHolder.setVisibility(View.GONE);
            txtSMSPricePlaceHolderLabel.setVisibility(View.GONE);
        }

        // The same period rule applies here: at least one Period is required, and at most two are
        // shown.
        Period dummyPeriod = limit.getPeriods().get(0);
        txtPeriod1PlaceHolder.setText(dummyPeriod.toString());
				
		if (limit.getPeriods().size() > 1) {
	            dummyPeriod = limit.getPeriods().get(1);
	            txtPeriod2PlaceHolder.setText(dummyPeriod.toString());
	            txtPeriod2PlaceHolder.setVisibility(View.VISIBLE);
	        } else {
	            txtPeriod2PlaceHolder.setVisibility(View.GONE);
	        }

        if (limitType == 2) {
            layout.addView(vSMSLimit, params);
        } else {
            layout.addView(vSMSLimit, params);
        }
	}
	
	/**
	 * Only type 3 is drawn as a limit row; every other type becomes a price row. Unlike the call
	 * and SMS rows, this method reads getCarrierTo().getId() without mapping a missing carrier to
	 * -1, so each data limit needs a carrier. Data rows show no periods.
	 */
	private void drawDataLimitOrPrice(Limit limit) {
		
		String txtLimit = "";
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vDataLimit = inflater.inflate(R.layout.internet_data_limit, null);

        TextView txtLimitPlaceHolder = (TextView) vDataLimit.findViewById(R.id.txt_limit);
        TextView txtLimitValuePlaceHolder = (TextView) vDataLimit.findViewById(R.id.txt_limit_value);
        TextView txtDataPricePlaceHolder = (TextView) vDataLimit.findViewById(R.id.txt_data_price_value);
        TextView txtDataPricePlaceHolderLabel = (TextView) vDataLimit.findViewById(R.id.txt_data_price);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 48, 0, 0);

        int limitType = limit.getType();

        if (limitType == 3) {
            //Draw a LIMIT
            txtLimitPlaceHolder.setText(R.string.general_limit);
            if (limit.isUnlimited()) {
            	txtLimit += context.getString(R.string.general_unlimited);
            } else {
                if (limit.getMb() > 0) {
                	// With zero MB and no unlimited flag, no amount is written. The row passes
                	// true to converDataUnitsFromMB, while the data ball passes false.
                	txtLimit += (Utils.converDataUnitsFromMB(limit.getMb(), true) + " ");                	
                }
            }

            // An unlimited data row ends with the unlimited word and gets no periodicity or
            // carrier.
            if (!limit.isUnlimited()) {

                switch (limit.getPeriodicity()) {
                case 1:
                	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_day);
                    break;
                case 2:
                	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_month);
                    break;
                default:
                    break;
                }

                // Carrier -1 adds nothing, -4 adds the rest wording only after earlier rows, and
                // any other carrier adds its refreshed name.
                switch (limit.getCarrierTo().getId()) {
                case -1:
                	break;
                case -4:
                	if (layout.getChildCount() > 0){
                    		txtLimit +=  " " + context.getString(R.string.general_to) + " " + context.getString(R.string.general_rest);                    	
                    }
                    break;
                default:
                	limit.getCarrierTo().refresh();
                	txtLimit += " " + context.getString(R.string.general_a) + " " + limit.getCarrierTo().getName();
                	break;
                }
            }

            txtLimitValuePlaceHolder.setVisibility(View.VISIBLE);
            txtLimitValuePlaceHolder.setText(txtLimit);

        } else {

            //Draw a PRICE
            if (layout.getChildCount() > 0){
            	txtLimitPlaceHolder.setText(R.string.general_limit_out_price);
            }else{
            	txtLimitPlaceHolder.setText(R.string.general_price);
            }

            switch (limit.getPeriodicity()) {
            case 1:
            	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_day);
                break;
            case 2:
                
            	txtLimit +=  context.getString(R.string.general_to) + " " + context.getString(R.string.general_month);
                break;
        }

            // Same carrier handling as the call and SMS price rows: -1 hides the value, and -4
            // fills it only after earlier rows.
            switch (limit.getCarrierTo().getId()) {
                case -1:
                	txtLimitValuePlaceHolder.setVisibility(View.INVISIBLE);
                	break;
                case -4:
                	if (layout.getChildCount() > 0){
                    		txtLimit +=  context.getString(R.string.general_rest);
                    		txtLimitValuePlaceHolder.setText(txtLimit);
                    	}                    	
                	break;
                default:
                	limit.getCarrierTo().refresh();
                	txtLimit += limit.getCarrierTo().getName();
                	txtLimitValuePlaceHolder.setText(txtLimit);
                	break;
          }

        }

        //Is here a price per MB inside this limit object
        if (limit.getPriceMb() > 0) {
            // The per-MB price is shown on limit rows and price rows alike, whenever it is above
            // zero.
            txtDataPricePlaceHolder.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceMb()), true));
            txtDataPricePlaceHolder.setVisibility(View.VISIBLE);
            txtDataPricePlaceHolderLabel.setVisibility(View.VISIBLE);
            String per;
            // Daily periodicity labels the price as per MB per day. Any other periodicity uses "1
            // " plus the MB unit.
            if(limit.getPeriodicity() == 1){
            	per = context.getString(R.string.general_mb_day);
            }else{
            	per = "1 " + context.getString(R.string.general_mb);
         	}
            txtDataPricePlaceHolderLabel.setText(per);

        } else {
            txtDataPricePlaceHolder.setVisibility(View.GONE);
            txtDataPricePlaceHolderLabel.setVisibility(View.GONE);
        }

        if (limitType == 3) {
            layout.addView(vDataLimit, params);
        } else {
            layout.addView(vDataLimit, params);
        }
	}

	/**
	 * Fills the call ball from the plan's most important call limit or price. The first matching
	 * case wins: unlimited, shared (type 7), minutes, destinations, calls, and finally the taxed
	 * price per minute. The destination carrier string is then appended to the bottom text.
	 */
	private void loadCallBall(Plan plan){
		
		String txt = "";
		Limit limit;
		
		limit = plan.getMostImportantCallLimitOrPrice();
		
		// With no call limit the ball shows "0" with the minute unit and no carrier text.
		if(limit == null){
			ballCalls.setCenterText("0");
			txt = context.getString(R.string.general_min);
		}else{
			if(limit.isUnlimited()){
				txt = context.getString(R.string.general_unlimited_a);
				ballCalls.setCenterText(context.getString(R.string.general_infinity_symbol));
			}else if(limit.getType() == 7){
				ballCalls.setCenterText(String.valueOf(limit.getDestinations()));
				txt = context.getString(R.string.general_min)+ "/" + context.getString(R.string.general_sms);
			}else if(limit.getMinutes() > 0){
				ballCalls.setCenterText(String.valueOf((int) limit.getMinutes()));
				// Periodicity 1 and 3 get per-day and per-call units. Month and any other value
				// fall back to the plain minute unit.
				switch (limit.getPeriodicity()) {
		            case 1:
		                
		                txt = context.getString(R.string.general_minutes_day);
		                break;
		            case 3:
		                txt = context.getString(R.string.general_minutes_call);
		                break;
		            default:
		            	txt = context.getString(R.string.general_min);
		                break;
		        }
			}else if(limit.getDestinations() > 0){
				ballCalls.setCenterText(String.valueOf(limit.getDestinations()));
				txt = context.getString(R.string.general_destinations);
			}else if(limit.getCalls() > 0){
				ballCalls.setCenterText(String.valueOf(limit.getCalls()));
				txt = context.getString(R.string.general_calls);
			}else{
				// Reached when no unlimited flag, shared type or count is set. A limit whose
				// minute price is also zero shows a formatted zero.
				ballCalls.setCenterText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceMinute()), false));
				txt = context.getString(R.string.general_cent_min);				
			}
			txt += getDestinationLimitString(limit);
		}

		ballCalls.setBottomText(txt);
		
	}
	
	/**
	 * SMS ball, checked in this order: unlimited, shared (type 7), SMS count, destinations, then
	 * the taxed price per SMS. The destination carrier string is appended to the bottom text.
	 */
	private void loadSmsBall(Plan plan){
		
		String txt = "";
		Limit limit;
		
		limit = plan.getMostImportantSmsLimitOrPrice();
		
		// With no SMS limit the ball shows "0" with the SMS unit.
		if(limit == null){
			ballSms.setCenterText("0");
			txt = context.getString(R.string.general_sms);
		}else{
			if(limit.isUnlimited()){
				ballSms.setCenterText(context.getString(R.string.general_infinity_symbol));
				txt = context.getString(R.string.general_unlimited_a);				
			}else if(limit.getType() == 7){
				ballSms.setCenterText(String.valueOf(limit.getDestinations()));
				txt = context.getString(R.string.general_min)+ "/" + context.getString(R.string.general_sms);				
			}else if(limit.getSms() > 0){
				ballSms.setCenterText(String.valueOf(limit.getSms()));
				txt = context.getString(R.string.general_sms);
			}else if(limit.getDestinations() > 0){
				ballSms.setCenterText(String.valueOf(limit.getDestinations()));
				txt = context.getString(R.string.general_destinations);
			}else{
				ballSms.setCenterText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceSms()), false));
				txt = context.getString(R.string.general_cent_SMS);				
			}
			txt += getDestinationLimitString(limit);
		}

		ballSms.setBottomText(txt);
		
	}

	/**
	 * Data ball, checked in this order: unlimited, MB amount, then price per MB. A limit with none
	 * of these leaves the centre text unchanged, and its bottom text holds only the destination
	 * part.
	 */
	private void loadInternetDataBall(Plan plan){
		
		String txt = "";
		Limit limit;
		
		limit = plan.getMostImportantInternetDataLimitOrPrice();
		
		if(limit == null){
			ballData.setCenterText("0");
			txt = context.getString(R.string.general_mb);
		}else{
			if(limit.isUnlimited()){
				ballData.setCenterText(context.getString(R.string.general_infinity_symbol));
				txt = context.getString(R.string.general_unlimited);				
			}else if(limit.getMb() > 0){
				// Amounts that Utils.isGB accepts are shown converted with the GB unit; smaller
				// ones are shown as raw MB.
				if (Utils.isGB(limit.getMb())) {
					ballData.setCenterText(Utils.converDataUnitsFromMB(limit.getMb(), false));
					txt = context.getString(R.string.general_gb);
				} else {
					ballData.setCenterText(String.valueOf(limit.getMb()));
					txt = context.getString(R.string.general_mb);
				}
			}else if(limit.getPriceMb() > 0){
				if(limit.getPeriodicity() == 1){
					//Is it a cents/MB per day?
					double priceWithTaxes = Utils.priceWithTaxes(limit.getPriceMb());
					ballData.setCenterText(Utils.formatPriceInCents(priceWithTaxes, false));
					// The taxed price decides the unit, which String.format places into
					// general_currency_day. For example, 150 takes the plan country's currency and
					// 80 takes the cent unit.
					if(priceWithTaxes > 100){
						txt = String.format(context.getString(R.string.general_currency_day), plan.getCountry().getCurrency());
					}else{
						txt = String.format(context.getString(R.string.general_currency_day), context.getString(R.string.general_cent));
					}
				}else{
					//Is it a Cents/MB ?
					ballData.setCenterText(Utils.formatPriceInCents(Utils.priceWithTaxes(limit.getPriceMb()), false));
					txt = context.getString(R.string.general_cent_MB);
				}
			}
			txt += getDestinationLimitString(limit);
		}

		ballData.setBottomText(txt);
		
	}
	

	/**
	 * For a specific carrier, returns a space, the general_a word and the carrier's refreshed
	 * name. For -1 and -4 it returns an empty string. Unlike the row methods, it does not map a
	 * missing carrier, so the limit must carry one.
	 */
	private String getDestinationLimitString(Limit limit){
		
		String txt = "";
		
		if(limit.getCarrierTo().getId() != -1 && limit.getCarrierTo().getId() != -4){
			limit.getCarrierTo().refresh();
			txt += " " + context.getString(R.string.general_a) + " " + limit.getCarrierTo().getName();
		}	
		
		return txt;
	}
	
	
}
