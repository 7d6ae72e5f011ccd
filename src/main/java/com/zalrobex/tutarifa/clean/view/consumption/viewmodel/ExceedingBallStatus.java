/*
 * Mutable visibility flag and label for one exceeding ball. The no-argument constructor starts it
 * hidden with empty text. The setters change either part in place, so every holder of the same
 * instance sees the change.
 */
package com.zalrobex.tutarifa.clean.view.consumption.viewmodel;

public class ExceedingBallStatus {

    private static final boolean DEFAULT_VISIBLE = false;
    private static final String DEFAULT_TEXT = "";

    private boolean isVisible;
    private String text;

    public ExceedingBallStatus() {
        this(DEFAULT_VISIBLE, DEFAULT_TEXT);
    }

    public ExceedingBallStatus(boolean isVisible, String text) {
        this.isVisible = isVisible;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisibility(boolean visible) {
        this.isVisible = visible;
    }
}
