/*
 * Holds a comparison date range as two long values, their display strings from
 * Utils.millisecondsToDate, and a provisional flag. setsDateFrom and setsDateTo update a long and
 * its string together; setDateFrom and setDateTo change only the long, leaving the string as it
 * was.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.utils.Utils;

public class ComparisonPeriod {
	
  private long dateFrom;
  private long dateTo;
  private String sDateFrom;
  private String sDateTo;
  private boolean provisional;
  
	public long getDateFrom() {
		return dateFrom;
	}
	public void setDateFrom(long dateFrom) {
		this.dateFrom = dateFrom;
	}
	public long getDateTo() {
		return dateTo;
	}
	public void setDateTo(long dateTo) {
		this.dateTo = dateTo;
	}
	
	public String getsDateFrom() {
		return sDateFrom;
	}
	public void setsDateFrom(long dateFrom) {
	  this.dateFrom = dateFrom;
		this.sDateFrom = Utils.millisecondsToDate(dateFrom);
	}
	
	public String getsDateTo() {
		return sDateTo;
	}
	public void setsDateTo(long dateTo) {
	  this.dateTo = dateTo;
		this.sDateTo = Utils.millisecondsToDate(dateTo);
	}
	public boolean isProvisional() {
    return provisional;
  }
	public void setProvisional(boolean provisional) {
    this.provisional = provisional;
  }
  /**
   * Gives the flag as 1 or 0.
   */
  public int provisional() 
 {
			int iResultado = 0;
			
			if (provisional)
		     iResultado = 1;
			
			return iResultado;
  }
	
  
  /**
   * The int arguments are widened to long; both constructors go through initialize, and the
   * no-argument form formats 0 for both dates.
   */
  public ComparisonPeriod(int dateFrom, int dateTo, boolean isProvisional) {
    initialize(dateFrom, dateTo, isProvisional);
  }
  
  public ComparisonPeriod() {
    initialize(0,0, false);
  }
  
  private void initialize(int dateFrom, int dateTo, boolean isProvisional) {
    this.dateFrom = dateFrom;
    this.dateTo = dateTo;
    this.provisional = isProvisional;
    
    sDateFrom = Utils.millisecondsToDate(dateFrom);
    sDateTo = Utils.millisecondsToDate(dateTo);
  }
}
