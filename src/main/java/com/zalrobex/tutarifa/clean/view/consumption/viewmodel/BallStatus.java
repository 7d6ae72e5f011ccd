package com.zalrobex.tutarifa.clean.view.consumption.viewmodel;

import com.zalrobex.tutarifa.classic.models.ConsumptionData;

/**
 * Model to manage the data for any given ball (calls, sms or data). It's used to show inside the widget
 * all relevant information regarding text and consumption values. This model doesn't know anything
 * related to plans, limits or tariffs, just considers raw data to show.
 */
public class BallStatus {

    /**
     * Constants
     */
    private static final String DEFAULT_BALL_TEXT = "";

    /**
     * Private properties
     */
    private String ballCenterText;
    private String ballBottomText;
    private ConsumptionData progressBarData;

    /**
     * Instantiate default ball model
     */
    public BallStatus() {
        // The default ball has empty center and bottom text and a new ConsumptionData.
        this(new ConsumptionData(), DEFAULT_BALL_TEXT, DEFAULT_BALL_TEXT);
    }

    /**
     * Instantiate a ball model indicating data to show
     *
     * @param consumptionData {@link ConsumptionData}
     *                        to be managed inside ball
     * @param ballCenterText  Text to be shown in the center of the ball.
     * @param ballBottomText  Text to be shown in the bottom area of the ball.
     */
    public BallStatus(ConsumptionData consumptionData,
                      String ballCenterText,
                      String ballBottomText) {
        // Values are stored as given, with no null checks, so the getters return whatever was
        // passed in.
        this.progressBarData = consumptionData;
        this.ballCenterText = ballCenterText;
        this.ballBottomText = ballBottomText;
    }

    public String getBallBottomText() {
        return ballBottomText;
    }

    public String getBallCenterText() {
        return ballCenterText;
    }

    public ConsumptionData getProgressBarData() {
        return progressBarData;
    }

    /**
     * Setup view model data for related ball
     *
     * @param consumptionData {@link ConsumptionData} consumption limit data
     */
    public void setProgressBarData(ConsumptionData consumptionData) {
        // The model is mutable, so replacing the data here changes what every holder of this
        // instance sees.
        this.progressBarData = consumptionData;
    }

    /**
     * Set text to warn user if there is not indication about current limit/consumption data
     *
     * @param noLimitText Text to warn user about not having a limit
     * @param splitText   Text to warn user or indicate something important
     */
    public void setProgressNoLimit(String noLimitText, String splitText) {
        // Replaces both texts but keeps the current progress data. The ball still draws whatever
        // ConsumptionData it already held.
        this.ballCenterText = noLimitText;
        this.ballBottomText = splitText;
    }
}
