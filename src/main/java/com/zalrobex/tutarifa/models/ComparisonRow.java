/*
 * Carries one plan's result in a tariff comparison: plan and carrier identity, consumption, saving
 * and offer amounts, a contractible code, and the carrier image and colours. The constructor
 * passes every value to inicialize; needToBeExcluded tests the row against the user's carrier and
 * plan; toJson writes the plan id and four rounded amounts under short keys.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparisonRow {
	private int idPlan;
	private String namePlan;
	private String carrier;
	
	private double periodFrom;
	private double consumption;
	private double supplyConsumption;
	private double saving;
	private double offerSaving;
	/**
	 * Any non-zero value counts as contractible in isPlanContractible.
	 */
	private int contractible;
	
	private int idAdsl;	
	private String offerText;
	private double offerQuantity;
	private double offerPercentaje;
	private String carrierForeColor;
	
	// UI properties
  private String imageCarrier;
  private String carrierBackgroundColor;

	
	public int getIdPlan() {
		return idPlan;
	}
	public void setIdPlan(int idPlan) {
		this.idPlan = idPlan;
	}
	public double getPeriodFrom() {
		return periodFrom;
	}
	public void setPeriodFrom(double periodFrom) {
		this.periodFrom = periodFrom;
	}
	
	public double getConsumption() {
		return consumption;
	}
	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}
	public String getOfferText() {
	  return offerText;
  }
  public void setOfferText(String offerText) {
    this.offerText = offerText;
  }
  public double getOfferQuantity() {
		return offerQuantity;
	}
	public void setOfferQuantity(double offerQuantity) {
		this.offerQuantity = offerQuantity;
	}
	
	public int getContractible() {
    return contractible;
  }
  public void setContractible(int contractible) {
    this.contractible = contractible;
  }
  
	/**
	 * Calls trim() on the stored string, so imageCarrier must have been set to a non-null value
	 * before this is read.
	 */
	public String getImageCarrier() {
    return imageCarrier.trim();
  }
  public void setImageCarrier(String imageCarrier) {
    this.imageCarrier = imageCarrier;
  }
	public String getNamePlan() {
		return namePlan;
	}
	public void setNamePlan(String namePlan) {
		this.namePlan = namePlan;
	}

	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public double getOfferPercentaje() {
		return offerPercentaje;
	}
	public void setOfferPercentaje(double offerPercentaje) {
		this.offerPercentaje = offerPercentaje;
	}
	
	public double getSupplyConsumption() {
    return supplyConsumption;
	}
  public void setSupplyConsumption(double supplyConsumption) {
    this.supplyConsumption = supplyConsumption;
  }
  
	public double getOfferSaving() {
    return offerSaving;
  }
  public void setOfferSaving(double offerSaving) {
    this.offerSaving = offerSaving;
  }
  
	public double getSaving() {
		return saving;
	}
	public void setSaving(double saving) {
		this.saving = saving;
	}
  
	public int getIdAdsl() {
    return idAdsl;
  }
  public void setIdAdsl(int idAdsl) {
    this.idAdsl = idAdsl;
  }
  public String getCarrierBackgroundColor() {
    return carrierBackgroundColor;
  }
  public void setCarrierBackgroundColor(String carrierBackgroundColor) {
    this.carrierBackgroundColor = carrierBackgroundColor;
  }
  
  public String getCarrierForeColor() {
    return carrierForeColor;
  }
  public void setCarrierForeColor(String carrierForeColor) {
    this.carrierForeColor = carrierForeColor;
  }
 	public boolean isPlanContractible() {
		return contractible != 0;
	}

	
	/**
	 * Arguments are positional and must follow this order, with idAdsl second. saving has no
	 * parameter, so it stays 0.0 until setSaving is called.
	 */
	public ComparisonRow(int idPlan, int idAdsl, String namePlan, String carrier, double periodFrom, 
      double consumption, String offerText, double offerQuantity, double offerPercentaje, int contractible, String imageCarrier, 
      double supplyConsumption, double offerSaving, String carrierBackGroundColor, String carrierForeColor) {
	  
		inicialize(idPlan, idAdsl, namePlan, carrier, periodFrom, 
		    consumption, offerText, offerQuantity, offerPercentaje, contractible, 
		    imageCarrier, supplyConsumption, offerSaving, carrierBackGroundColor, carrierForeColor);
	}
	
	private void inicialize(int idPlan, int idAdsl, String namePlan, String carrier, double periodFrom, 
      double consumption, String offerText,	double offerQuantity, double offerPercentaje, int contractible, 
      String imageCarrier, double supplyConsumption,	double offerSaving, String carrierBackGroundColor, String carrierForeColor) {

		this.idPlan = idPlan;
		this.idAdsl = idAdsl;
		this.namePlan = namePlan;
		this.carrier = carrier;
		this.periodFrom = periodFrom;
		this.consumption = consumption;
		this.offerText = offerText;
		this.offerQuantity = offerQuantity;
		this.offerPercentaje = offerPercentaje;
		this.contractible = contractible;
		this.imageCarrier = imageCarrier;
		this.supplyConsumption = supplyConsumption;
		this.offerSaving = offerSaving;
		this.carrierBackgroundColor = carrierBackGroundColor;
		this.carrierForeColor  = carrierForeColor;
	}
	
	/**
	 * Returns true when namePlan is null, or when all three of these hold: the carrier equals
	 * currentCarrier ignoring case, saving or offerSaving is above 0, and this row's idPlan
	 * differs from the given one. For example, carrier "abc" against "ABC" with saving 2.5 and
	 * plan 7 against 4 gives true; with plan 4 against 4, or with both savings at 0, it gives
	 * false.
	 */
	public boolean needToBeExcluded(String currentCarrier, int idPlan) {
	  boolean needToBeExluded = false;
		
	  if ((this.namePlan == null) || ((this.getCarrier() != null && this.getCarrier().equalsIgnoreCase(currentCarrier)) && (this.getOfferSaving() > 0.0 || this.getSaving() > 0.0) && this.getIdPlan() != idPlan)) 
			needToBeExluded = true;
	 
	 return needToBeExluded;
	}
	
	/**
	 * 
	 * @return convert object to JSON object.
	 */
	public JSONObject toJson() {
		
		JSONObject json = new JSONObject();		
		
		try {
			
			// Keys are t (plan id), c (consumption), s (saving), co (supplyConsumption) and so
			// (offerSaving), with each amount rounded to 2 decimals by Utils.round. On
			// JSONException the trace is printed and the partly filled object is still returned.
			json.put("t", idPlan);								
			json.put("c",	Utils.round(consumption, 2));			
			json.put("s", Utils.round(saving, 2));            
			json.put("co", Utils.round(supplyConsumption, 2)); 
			json.put("so", Utils.round(offerSaving, 2));       
							
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;		
	}

}
