/*
 * Process-wide holder for one set of widget display flags, custom limit values, text size and a
 * widget id. It is reached only through getInstance because the constructor is private. Every
 * caller shares the single instance, so values written by one caller stay in place for all others
 * until a setter overwrites them. Several getter and setter pairs use different names for the same
 * field.
 */
package com.zalrobex.tutarifa.widget.models;

public class SingletonWidgetInfo {
	/**
	 * Created lazily by the first getInstance call and never replaced afterwards.
	 */
	private static SingletonWidgetInfo instance;
	/**
	 * All flags start false and all numbers start at zero until a setter runs.
	 */
	private boolean showPeriodFact = false;
	private boolean showCustomLimitData = false;
	private boolean showCustomLimitCall = false;
	private boolean showCustomLimitCallMin = false;
	private boolean showCustomLimitCallPrice = false;
	private boolean showCustomLimitCallCalls = false;
	private boolean showCustomLimitSms = false;
	private boolean showCustomLimitConsumption = false;
	private boolean showCustomLimitPermanence = false;
	private int customLimitData = 0;
	private int customLimitCallMin = 0;
	/**
	 * Call price and consumption are doubles; every other limit is an int.
	 */
	private double customLimitCallPrice = 0.0;
	private int customLimitCallCalls = 0;
	private int customLimitSms = 0;
	private double customLimitConsumption = 0.0;
	private int customLimitPermanence = 0;
	private int sizeText = 0;
	/**
	 * Just another value in the shared set, so it is replaced whenever any caller sets a different
	 * id.
	 */
	private int widgetId = 0;
	
	private SingletonWidgetInfo() {
		
	}
	
	public int getWidgetId() {
		return widgetId;
	}
	
	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}
	
	public static SingletonWidgetInfo getInstance() {
		if(instance == null) {
			instance = new SingletonWidgetInfo();
		}
		return instance;
	}
	
	public boolean isShowPeriodFact() {
		return showPeriodFact;
	}
	/**
	 * Writes showPeriodFact, the flag read by isShowPeriodFact, despite the different name.
	 */
	public void setShowVillingPeriod(boolean showPeriodFact) {
		this.showPeriodFact = showPeriodFact;
	}
	
	public boolean isShowCustomLimitData() {
		return showCustomLimitData;
	}
	public void setShowCustomLimitData(boolean showCustomLimitData) {
		this.showCustomLimitData = showCustomLimitData;
	}
	
	public int getSizeText() {
		return sizeText;
	}
	public void setSizeText(int sizeText) {
		this.sizeText = sizeText;
	}
	
	public int getCustomLimitData() {
		return customLimitData;
	}
	public void setCustomLimitData(int customLimitData) {
		this.customLimitData = customLimitData;
	}
	
	public boolean isShowCustomLimitCall() {
		return showCustomLimitCall;
	}
	public void setShowCustomLimitCall(boolean showCustomLimitCall) {
		this.showCustomLimitCall = showCustomLimitCall;
	}
	/**
	 * Reads showCustomLimitCallMin, which setShowCustomLimitCallMin writes.
	 */
	public boolean isShowCustomLimitCallMinutes() {
		return showCustomLimitCallMin;
	}
	
	public void setShowCustomLimitCallMin(boolean showCustomLimitCallMin) {
		this.showCustomLimitCallMin = showCustomLimitCallMin;
	}
	
	public boolean isShowCustomLimitCallPrice() {
		return showCustomLimitCallPrice;
	}
	
	public void setShowCustomLimitCallPrice(boolean showCustomLimitCallPrice) {
		this.showCustomLimitCallPrice = showCustomLimitCallPrice;
	}
	
	/**
	 * Reads showCustomLimitCallCalls; the matching setter is setShowCustomLimitCallQuantity.
	 */
	public boolean isShowCustomLimitCallQuantity() {
		return showCustomLimitCallCalls;
	}
	
	public void setShowCustomLimitCallQuantity(boolean showCustomLimitCallCalls) {
		this.showCustomLimitCallCalls = showCustomLimitCallCalls;
	}
	
	public boolean isShowCustomLimitSms() {
		return showCustomLimitSms;
	}
	public void setShowCustomLimitSms(boolean showCustomLimitSms) {
		this.showCustomLimitSms = showCustomLimitSms;
	}
	
	public boolean isShowCustomLimitPermanence() {
		return showCustomLimitPermanence;
	}
	
	public void setShowCustomLimitPermanence(boolean showCustomLimitPermanence) {
		this.showCustomLimitPermanence = showCustomLimitPermanence;
	}
	
	public boolean isShowCustomLimitConsumption() {
		return showCustomLimitConsumption;
	}
	
	public void setShowCustomLimitConsumption(boolean showCustomLimitConsumption) {
		this.showCustomLimitConsumption = showCustomLimitConsumption;
	}
	
	/**
	 * Paired with setCustomLimitCallMin; both use customLimitCallMin.
	 */
	public int getCustomLimitCallMinutes() {
		return customLimitCallMin;
	}
	
	public double getCustomLimitCallPrice() {
		return customLimitCallPrice;
	}
	
	/**
	 * Paired with setCustomLimitCallQuantity; both are backed by customLimitCallCalls.
	 */
	public int getCustomLimitCallQuantity() {
		return customLimitCallCalls;
	}
	
	public void setCustomLimitCallMin(int customLimitCallMin) {
		this.customLimitCallMin = customLimitCallMin;
	}
	
	public void setCustomLimitCallPrice(double customLimitCallPrice) {
		this.customLimitCallPrice = customLimitCallPrice;
	}
	
	public void setCustomLimitCallQuantity(int customLimitCallCalls) {
		this.customLimitCallCalls = customLimitCallCalls;
	}
	
	public int getCustomLimitSms() {
		return customLimitSms;
	}
	
	public void setCustomLimitSms(int customLimitSms) {
		this.customLimitSms = customLimitSms;
	}
	
	public double getCustomLimitConsumption() {
		return customLimitConsumption;
	}
	
	public void setCustomLimitConsumption(double customLimitConsumption) {
		this.customLimitConsumption = customLimitConsumption;
	}
	
	public int getCustomLimitPermanence() {
		return customLimitPermanence;
	}
	
	public void setCustomLimitPermanence(int customLimitPermanence) {
		this.customLimitPermanence = customLimitPermanence;
	}
}
