/*
 * Groups the exceeding-ball states for calls, SMS and data with the main ball's
 * MainBallConsumptionStatus. As with ConsumptionStatus, the parts are filled through Builder
 * setters and the object is created by build, which refuses any missing part. The object itself
 * has only getters, but each ExceedingBallStatus it holds stays mutable.
 */
package com.zalrobex.tutarifa.clean.view.consumption.viewmodel;

import com.zalrobex.tutarifa.classic.models.IBuilder;

public class GlobalExceedingBallStatus {

    private ExceedingBallStatus smsExceedingBall;
    private ExceedingBallStatus callExceedingBall;
    private ExceedingBallStatus dataExceedingBall;
    private MainBallConsumptionStatus mainBallStatus;

    /**
     * Copies the four builder fields without validation; only build checks them.
     */
    public GlobalExceedingBallStatus(Builder builder) {
        this.callExceedingBall = builder.callExceedingBall;
        this.smsExceedingBall = builder.smsExceedingBall;
        this.dataExceedingBall = builder.dataExceedingBall;
        this.mainBallStatus = builder.mainBallStatus;
    }


    public ExceedingBallStatus getCallExceedingBall() {
        return callExceedingBall;
    }

    public ExceedingBallStatus getDataExceedingBall() {
        return dataExceedingBall;
    }

    public MainBallConsumptionStatus getMainBallStatus() {
        return mainBallStatus;
    }

    public ExceedingBallStatus getSmsExceedingBall() {
        return smsExceedingBall;
    }

    public static class Builder implements IBuilder<GlobalExceedingBallStatus> {
        private ExceedingBallStatus smsExceedingBall;
        private ExceedingBallStatus callExceedingBall;
        private ExceedingBallStatus dataExceedingBall;
        private MainBallConsumptionStatus mainBallStatus;

        public void setCallExceedingBall(ExceedingBallStatus exceedingBall) {
            callExceedingBall = exceedingBall;
        }

        public void setDataExceedingBall(ExceedingBallStatus exceedingBall) {
            dataExceedingBall = exceedingBall;
        }

        public void setMainBallStatus(MainBallConsumptionStatus mainBall) {
            mainBallStatus = mainBall;
        }

        public void setSmsExceedingBall(ExceedingBallStatus exceedingBall) {
            smsExceedingBall = exceedingBall;
        }

        /**
         * Checks follow the order call, SMS, data, main ball, not the field order. So with both
         * the SMS and main ball parts unset, the exception reads "Sms Exceeding data not found".
         * Every check throws IllegalArgumentException. The setters can be called in any order
         * before build.
         */
        @Override
        public GlobalExceedingBallStatus build() {
            if (callExceedingBall == null) {
                throw new IllegalArgumentException("Call Exceeding data not found");
            }

            if (smsExceedingBall == null) {
                throw new IllegalArgumentException("Sms Exceeding data not found");
            }

            if (dataExceedingBall == null) {
                throw new IllegalArgumentException("Data Exceeding data not found");
            }

            if (mainBallStatus == null) {
                throw new IllegalArgumentException("Main Ball data not found");
            }

            return new GlobalExceedingBallStatus(this);
        }
    }
}
