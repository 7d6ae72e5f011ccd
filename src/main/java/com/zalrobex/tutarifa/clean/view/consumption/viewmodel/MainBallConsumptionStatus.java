/*
 * State of the main ball: a type, the credit left, center and bottom texts, and whether the bottom
 * text shows. Values are collected in Builder, whose constructor sets defaults, and build copies
 * them without validation. So a builder with no setter calls yields type DEFAULT, credit 0.0,
 * empty texts and a hidden bottom text.
 */
package com.zalrobex.tutarifa.clean.view.consumption.viewmodel;

import com.zalrobex.tutarifa.classic.models.IBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainBallConsumptionStatus {

    private int type;
    private double creditLeft;
    private String centerText;
    private String bottomText;
    private boolean isBottomTextVisible;

    public MainBallConsumptionStatus(Builder builder) {
        this.type = builder.type;
        this.isBottomTextVisible = builder.isBottomTextVisible;
        this.bottomText = builder.bottomText;
        this.centerText = builder.centerText;
        this.bottomText = builder.bottomText;
        this.creditLeft = builder.creditLeft;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getCenterText() {
        return centerText;
    }

    public double getCreditLeft() {
        return creditLeft;
    }

    public int getType() {
        return type;
    }

    public boolean isBottomTextVisible() {
        return isBottomTextVisible;
    }

    /**
     * Source-only marker on the builder's type field; it lists no allowed values and does not
     * restrict what setType accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BallType {
    }

    /**
     * These are the only type values defined here. getType returns one of them unless setType was
     * given some other int.
     */
    public static final class Type {
        public static final int DEFAULT = 0;
        public static final int PREPAID = 1;
    }

    public static class Builder implements IBuilder<MainBallConsumptionStatus> {
        private static final String DEFAULT_TEXT = "";

        private @BallType
        int type;
        private String centerText;
        private String bottomText;
        private boolean isBottomTextVisible;
        private double creditLeft;


        public Builder() {
            this.type = Type.DEFAULT;
            this.creditLeft = 0.0;
            this.centerText = DEFAULT_TEXT;
            this.bottomText = DEFAULT_TEXT;
            this.isBottomTextVisible = false;
        }

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public void setBottomTextVisible(boolean bottomTextVisible) {
            isBottomTextVisible = bottomTextVisible;
        }

        public void setCenterText(String centerText) {
            this.centerText = centerText;
        }

        public void setCreditLeft(double creditLeft) {
            this.creditLeft = creditLeft;
        }

        /**
         * Stores any int without checking it against Type.
         */
        public void setType(int type) {
            this.type = type;
        }

        @Override
        public MainBallConsumptionStatus build() {
            return new MainBallConsumptionStatus(this);
        }
    }
}
