/*
 * Holds one plan's figures for a comparison ranking and serves them through
 * RankingResultUpdatable, where getConsumptionOffer reads supplyConsumption rather than a field of
 * that name. The constructor copies every argument except saving, which stays 0.0 until setSaving
 * is called, so getSaving, needToBeExcluded and toJson see zero before that. Link type is derived
 * on each read rather than stored: a zero idAdsl makes isAdsl, isFiber and isTvIncluded all false
 * whatever the flags say. toJson writes only the plan id and four numeric figures, each passed
 * through Utils.round with 2.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultUpdatable;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparisonRow implements RankingResultUpdatable{

    private int idPlan;
    private int idAdsl;
    private String namePlan;
    private String carrier;
    private double periodFrom;

    private double consumption;
    private String offerText;
    private double offerQuantity;
    private double offerPercentaje;
    private int contractible;
    private String imageCarrier;
    /**
     * Not a constructor parameter; only setSaving writes it, so it reads 0.0 on a freshly built
     * row.
     */
    private double saving;
    /**
     * Returned by getConsumptionOffer and written to JSON under "co".
     */
    private double supplyConsumption;
    private double offerSaving;
    private String carrierBackgroundColor;
    private String carrierForeColor;
    /**
     * Raw flag; isFiber() also checks idAdsl, so this value alone does not decide the result.
     */
    private boolean isCustomPlan;

    private boolean isFiber;
    private boolean includeTv;

    public ComparisonRow(int idPlan, int idAdsl, String namePlan, String carrier, double periodFrom,
                         double consumption, String offerText,
                         double offerQuantity, double offerPercentaje,
                         int contractible, String imageCarrier, double supplyConsumption,
                         double offerSaving, String carrierBackgroundColor, String carrierForeColor,
                         boolean isCustomPlan, boolean isFiber, boolean includeTv) {
        // inicialize assigns each argument to the field of the same name, leaving saving at its
        // default.
        inicialize(idPlan, idAdsl, namePlan, carrier, periodFrom, consumption, offerText, offerQuantity, offerPercentaje,
                contractible, imageCarrier, supplyConsumption, offerSaving, carrierBackgroundColor, carrierForeColor, isCustomPlan,
                isFiber, includeTv);
    }

    private void inicialize(int idPlan, int idAdsl, String namePlan, String carrier, double periodFrom,
                            double consumption, String offerText, double offerQuantity,
                            double offerPercentaje, int contractible, String imageCarrier,
                            double supplyConsumption, double offerSaving, String carrierBackgroundColor,
                            String carrierForeColor, boolean isCustomPlan, boolean isFiber, boolean includeTv)  {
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
        this.carrierBackgroundColor = carrierBackgroundColor;
        this.carrierForeColor = carrierForeColor;
        this.isCustomPlan = isCustomPlan;
        this.isFiber = isFiber;
        this.includeTv = includeTv;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getCarrierBackgroundColor() {
        return carrierBackgroundColor;
    }

    public String getCarrierForeColor() {
        return carrierForeColor;
    }

    @Override
    public double getConsumption() {
        return consumption;
    }

    @Override
    public double getConsumptionOffer() {
        return supplyConsumption;
    }

    public int getContractible() {
        return contractible;
    }

    public int getIdAdsl() {
        return idAdsl;
    }

    @Override
    public int getIdPlan() {
        return idPlan;
    }

    public String getImageCarrier() {
        // imageCarrier must be non-null here, since trim is called on it; whitespace is stripped
        // on each read while the stored value keeps it.
        return imageCarrier.trim();
    }

    public String getNamePlan() {
        return namePlan;
    }

    public double getOfferPercentaje() {
        return offerPercentaje;
    }

    public double getOfferQuantity() {
        return offerQuantity;
    }

    @Override
    public double getOfferSaving() {
        return offerSaving;
    }

    public String getOfferText() {
        return offerText;
    }

    public double getPeriodFrom() {
        return periodFrom;
    }

    @Override
    public double getSaving() {
        return saving;
    }

    public boolean isAdsl() {
        // idAdsl must be non-zero for any of isAdsl, isFiber or isTvIncluded to be true; e.g.
        // idAdsl 3 with isFiber false gives isAdsl true and isFiber false, while idAdsl 0 gives
        // both false.
        return (idAdsl != 0 && !isFiber);
    }

    public boolean isCustomPlan() {
        return isCustomPlan;
    }

    public boolean isFiber() {
        return (idAdsl != 0 && isFiber);
    }

    public boolean isPlanContractible() {
        // Any non-zero value, negative included, counts as contractible.
        return contractible != 0;
    }

    public boolean isTvIncluded() {
        return (idAdsl != 0 && includeTv);
    }

    public boolean needToBeExcluded(String carrier, int planInclude) {
        // || binds looser than &&, so a null namePlan alone excludes the row; otherwise all four
        // conditions must hold. Example: carrier "X" against argument "x", saving 3.5, idPlan 7,
        // planInclude 9 gives true; with planInclude 7 it gives false. A null argument never
        // matches, since equalsIgnoreCase returns false for null.
        return namePlan == null ||
                (getCarrier() != null) && getCarrier().equalsIgnoreCase(carrier) &&
                        (getOfferSaving() > 0 || getSaving() > 0) &&
                        getIdPlan() != planInclude;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCarrierBackgroundColor(String carrierBackgroundColor) {
        this.carrierBackgroundColor = carrierBackgroundColor;
    }

    public void setCarrierForeColor(String carrierForeColor) {
        this.carrierForeColor = carrierForeColor;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    public void setContractible(int contractible) {
        this.contractible = contractible;
    }

    /**
     * Changing idAdsl to or from zero flips what isAdsl, isFiber and isTvIncluded report.
     */
    public void setIdAdsl(int idAdsl) {
        this.idAdsl = idAdsl;
    }

    public void setIdPlan(int idPlan) {
        this.idPlan = idPlan;
    }

    public void setImageCarrier(String imageCarrier) {
        this.imageCarrier = imageCarrier;
    }

    public void setIsCustomPlan(boolean isCustomPlan) {
        this.isCustomPlan = isCustomPlan;
    }

    public void setNamePlan(String namePlan) {
        this.namePlan = namePlan;
    }

    public void setOfferPercentaje(double offerPercentaje) {
        this.offerPercentaje = offerPercentaje;
    }

    public void setOfferQuantity(double offerQuantity) {
        this.offerQuantity = offerQuantity;
    }

    public void setOfferSaving(double offerSaving) {
        this.offerSaving = offerSaving;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public void setPeriodFrom(double periodFrom) {
        this.periodFrom = periodFrom;
    }

    public void setSaving(double saving) {
        this.saving = saving;
    }

    public void setSupplyConsumption(double supplyConsumption) {
        this.supplyConsumption = supplyConsumption;
    }

    public JSONObject toJson()  {
        // Keys are short single or double letters; readers of this JSON must use the same keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("t", idPlan);
            jsonObject.put("c", Utils.round(consumption,2));
            jsonObject.put("s", Utils.round(saving,2));
            jsonObject.put("co", Utils.round(supplyConsumption,2));
            jsonObject.put("so", Utils.round(offerSaving,2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
