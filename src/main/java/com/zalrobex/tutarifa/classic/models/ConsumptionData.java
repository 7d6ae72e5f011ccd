/*
 * Carries the texts and numbers for a consumption display made of a ball and a progress bar,
 * filled through setters and read through getters with no logic between them. Nothing is set at
 * construction, so every string starts null, the ints 0 and hasExceedingBall false until a caller
 * assigns them.
 */
package com.zalrobex.tutarifa.classic.models;

public class ConsumptionData {

    /**
     * Seven separate ball texts; any left unset is returned as null by its getter.
     */
    private String ballLeftBottomText;
    private String ballRightBottomText;
    private String ballLeftText;
    private String ballRightText;
    private String ballCenterText;
    private String ballBottomText;
    private String ballExceedingText;

    /**
     * No relation to barMaximum is enforced; progress above the maximum, negative values or a zero
     * maximum are stored as given.
     */
    private int barProgress;
    private int barMaximum;

    /**
     * A plain int with no defined values in this class; its meaning lies with the code that reads
     * it.
     */
    private int ballType;
    /**
     * Independent of ballExceedingText; setting one leaves the other unchanged.
     */
    private boolean hasExceedingBall;

    public String getBallBottomText() {
        return ballBottomText;
    }

    public String getBallCenterText() {
        return ballCenterText;
    }

    public String getBallExceedingText() {
        return ballExceedingText;
    }

    public String getBallLeftBottomText() {
        return ballLeftBottomText;
    }

    public String getBallLeftText() {
        return ballLeftText;
    }

    public String getBallRightBottomText() {
        return ballRightBottomText;
    }

    public String getBallRightText() {
        return ballRightText;
    }

    public int getBallType() {
        return ballType;
    }

    public int getBarMaximum() {
        return barMaximum;
    }

    public int getBarProgress() {
        return barProgress;
    }

    /**
     * The is prefix sits before the field name, so callers use isHasExceedingBall and
     * setHasExceedingBall.
     */
    public boolean isHasExceedingBall() {
        return hasExceedingBall;
    }

    public void setBallBottomText(String ballBottomText) {
        this.ballBottomText = ballBottomText;
    }

    public void setBallCenterText(String ballCenterText) {
        this.ballCenterText = ballCenterText;
    }

    public void setBallExceedingText(String ballExceedingText) {
        this.ballExceedingText = ballExceedingText;
    }

    public void setBallLeftBottomText(String ballLeftBottomText) {
        this.ballLeftBottomText = ballLeftBottomText;
    }

    public void setBallLeftText(String ballLeftText) {
        this.ballLeftText = ballLeftText;
    }

    public void setBallRightBottomText(String ballRightBottomText) {
        this.ballRightBottomText = ballRightBottomText;
    }

    public void setBallRightText(String ballRightText) {
        this.ballRightText = ballRightText;
    }

    public void setBallType(int ballType) {
        this.ballType = ballType;
    }

    public void setBarMaximum(int barMaximum) {
        this.barMaximum = barMaximum;
    }

    public void setBarProgress(int barProgress) {
        this.barProgress = barProgress;
    }

    public void setHasExceedingBall(boolean hasExceedingBall) {
        this.hasExceedingBall = hasExceedingBall;
    }
}
