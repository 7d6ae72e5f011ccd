/*
 * Holds display values for one consumption view: six text slots placed around a ball, a bar's
 * maximum and progress, an optional exceeding ball with its own text, and an int ball type. It has
 * no logic; each field is read and written only through its own accessor. Nothing here keeps
 * barProgress within barMaximum or checks the range of ballType.
 */
package com.zalrobex.tutarifa.models;

public class ConsumptionData {
	private String ballCenterText;
	private String ballBottomText;
	private String ballLeftText;
	private String ballLeftBottomText;
	private String ballRightText;
	private String ballRightBottomText;
	private int barMaximum;
	private int barProgress;
	/**
	 * Independent of ballExceedingText: setting the text does not turn this flag on, so callers
	 * set both.
	 */
	private boolean hasExceedingBall;
	private String ballExceedingText;
	private int ballType;
	
	public int getBarProgress() {
		return barProgress;
	}
	
	public int getBallType() {
		return ballType;
	}

	public void setBallType(int typeBall) {
		this.ballType = typeBall;
	}

	
	public void setBarProgress(int barProgress) {
		this.barProgress = barProgress;
	}
	
	public int getBarMaximum() {
		return barMaximum;
	}
	public void setBarMaximum(int barMaximum) {
		this.barMaximum = barMaximum;
	}
	
	public String getBallCenterText() {
		return ballCenterText;
	}
	public void setBallCenterText(String ballCenterText) {
		this.ballCenterText = ballCenterText;
	}
	public String getBallBottomText() {
		return ballBottomText;
	}
	public void setBallBottomText(String ballBottomText) {
		this.ballBottomText = ballBottomText;
	}
	public String getBallLeftText() {
		return ballLeftText;
	}
	public void setBallLeftText(String ballLeftText) {
		this.ballLeftText = ballLeftText;
	}
	public String getBallLeftBottomText() {
		return ballLeftBottomText;
	}
	public void setBallLeftBottomText(String ballLeftBottomText) {
		this.ballLeftBottomText = ballLeftBottomText;
	}
	public String getBallRightText() {
		return ballRightText;
	}
	public void setBallRightText(String ballRightText) {
		this.ballRightText = ballRightText;
	}
	public String getBallRightBottomText() {
		return ballRightBottomText;
	}
	public void setBallRightBottomText(String ballRightBottomText) {
		this.ballRightBottomText = ballRightBottomText;
	}

	public boolean isHasExceedingBall() {
		return hasExceedingBall;
	}

	public void setHasExceedingBall(boolean hasExceedingBall) {
		this.hasExceedingBall = hasExceedingBall;
	}

	public String getBallExceedingText() {
		return ballExceedingText;
	}

	public void setBallExceedingText(String ballExceedingText) {
		this.ballExceedingText = ballExceedingText;
	}
}
