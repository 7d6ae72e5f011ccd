/*
 * Holds display flags, custom limit values, a text size and a widget id in one lazily created
 * instance for the whole process, using plain getters and setters that check nothing. Each show
 * flag starts false and each number starts at zero, so a reader sees those defaults until a setter
 * runs. Every caller of getInstance gets the same object, so a value set in one place is seen
 * everywhere else.
 */
package com.zalrobex.tutarifa.classic.widget.models;

/**
 * Controla informacion sobre un singleton del widget.
 *
 *@todo mirar de enviar el context y el widgetid al widget desde la actividad de configuracion, para poder llamar al refresh.
 */
public class SingletonWidgetInfo {
	private static SingletonWidgetInfo ref;

	private boolean showPeriodBilling = false;
	private boolean showCustomLimitConsumption = false;
	private boolean showCustomLimitCall = false;
	private boolean showCustomLimitCallMinutes = false;
	private boolean showCustomLimitCallPrice = false;
	private boolean showCustomLimitCallQuantity = false;
	private boolean showCustomLimitData = false;
	private boolean showCustomLimitSms = false;
	private boolean showCustomLimitPermanence = false;

	private int customLimitData = 0;
	private int customLimitCallMinutes = 0;
	/**
	 * Call price and consumption are doubles; the other limits are ints.
	 */
	private double customLimitCallPrice = 0D;
	private int customLimitCallQuantity = 0;
	private int customLimitSms = 0;
	private double customLimitConsumption = 0D;
	private int customLimitPermanence = 0;
	private int sizeText = 0;
	
	/**
	 * Only one id is held, so setting it for one widget replaces the id stored for any other.
	 */
	private int idWidget = 0;
	
	private SingletonWidgetInfo() {
		
	}
	
	public static SingletonWidgetInfo getInstance(){
		
		if(ref == null){
			ref = new SingletonWidgetInfo();
		}
		return ref;
	}
	
	/**
	 * The setter and getter use different names for the same flag: setShowBillingPeriod writes
	 * what isShowPeriodFact reads.
	 */
	public void setShowBillingPeriod(boolean value){
		this.showPeriodBilling = value;
	}
		
	
	public boolean isShowPeriodFact(){
		return this.showPeriodBilling;
	}
	
	public boolean isShowCustomLimitData(){
		return this.showCustomLimitData;
	}
	public void setShowCustomLimitData(boolean value){
		this.showCustomLimitData = value;
	}
	
	public int getCustomLimitData(){
		return this.customLimitData;
	}
	public void setCustomLimitData(int value){
		this.customLimitData = value;
	}
	
	/**
	 * This flag is separate from the minutes, price and quantity flags; setting it leaves them
	 * unchanged.
	 */
	public void setShowCustomLimitCall(boolean value){
		this.showCustomLimitCall = value;
	}
	public boolean isShowCustomLimitCall(){
		return this.showCustomLimitCall;
	}
	
	/**
	 * setShowCustomLimitCallMin writes the flag that isShowCustomLimitCallMinutes reads.
	 */
	public void setShowCustomLimitCallMin(boolean value){
		this.showCustomLimitCallMinutes = value;
	}
	public boolean isShowCustomLimitCallMinutes(){
		return this.showCustomLimitCallMinutes;
	}
	
	public void setShowCustomLimitCallPrice(boolean value){
		this.showCustomLimitCallPrice = value;
	}
	public boolean isShowCustomLimitCallPrice(){
		return this.showCustomLimitCallPrice;
	}
	
	public void setShowCustomLimitCallQuantity(boolean value){
		this.showCustomLimitCallQuantity = value;
	}
	public boolean isShowCustomLimitCallQuantity(){
		return this.showCustomLimitCallQuantity;
	}
	
	
	public int getCustomLimitCallMinutes(){
		return this.customLimitCallMinutes;
	}
	/**
	 * setCustomLimitCallMin writes the value that getCustomLimitCallMinutes returns.
	 */
	public void setCustomLimitCallMin(int value){
		this.customLimitCallMinutes = value;
	}
	
	public double getCustomLimitCallPrice(){
		return this.customLimitCallPrice;
	}
	public void setCustomLimitCallPrice(double value){
		this.customLimitCallPrice = value;
	}
	
	public int getCustomLimitCallQuantity(){
		return this.customLimitCallQuantity;
	}
	public void setCustomLimitCallQuantity(int value){
		this.customLimitCallQuantity = value;
	}
	
	public boolean isShowCustomLimitSms(){
		return this.showCustomLimitSms;
	}
	public void setShowCustomLimitSms(boolean value){
		this.showCustomLimitSms = value;
	}
	
	public int getCustomLimitSms(){
		return this.customLimitSms;
	}
	public void setCustomLimitSms(int value){
		this.customLimitSms = value;
	}
	
	public boolean isShowCustomLimitConsumption(){
		return this.showCustomLimitConsumption;
	}
	public void setShowCustomLimitConsumption(boolean value){
		this.showCustomLimitConsumption = value;
	}
	
	public double getCustomLimitConsumption(){
		return this.customLimitConsumption;
	}
	public void setCustomLimitConsumption(double value){
		this.customLimitConsumption= value;
	}
	
	public boolean isShowCustomLimitPermanence(){
		return this.showCustomLimitPermanence;
	}
	public void setShowCustomLimitPermanence(boolean value){
		this.showCustomLimitPermanence = value;
	}
	
	public int getCustomLimitPermanence(){
		return this.customLimitPermanence;
	}
	public void setCustomLimitPermanence(int value){
		this.customLimitPermanence = value;
	}
	
	/**
	 * No range is checked here; WidgetModel defines 14 and 17 as the wizard text sizes.
	 */
	public int getSizeText(){
		return this.sizeText;
	}
	public void setSizeText(int value){
		this.sizeText = value;
	}
	
	public int getWidgetId(){
		return this.idWidget;
	}
	public void setWidgetId(int value){
		this.idWidget = value;
	}
}
