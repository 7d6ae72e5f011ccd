/*
 * Immutable bundle of everything the consumption view shows: three BallStatus values for calls,
 * SMS and data, the GlobalExceedingBallStatus and the InvoiceStatus. Instances are meant to come
 * from Builder, whose build refuses to create one unless all five parts are set. So the getters of
 * an instance from build never return null. The builder's setters return nothing, so each is
 * called as a separate statement, as ConsumptionAsyncTask does.
 */
package com.zalrobex.tutarifa.clean.view.consumption.viewmodel;

import com.zalrobex.tutarifa.classic.models.IBuilder;

/**
 * Model to manage 3 ball status and invoice summary status
 * <p>
 * COMPOSED BY:
 * - {@link BallStatus}
 * - {@link BallStatus}
 * - {@link BallStatus}
 * - {@link GlobalExceedingBallStatus}
 * - {@link InvoiceStatus}
 */
public class ConsumptionStatus {

    private BallStatus callBallStatus;
    private BallStatus smsBallStatus;
    private BallStatus dataBallStatus;
    private GlobalExceedingBallStatus exceedingBallsStatus;
    private InvoiceStatus invoiceStatus;


    /**
     * Copies the builder's fields without checking them. Only build enforces the non-null rule, so
     * calling this constructor directly can yield null parts.
     */
    public ConsumptionStatus(Builder builder) {
        this.callBallStatus = builder.callBallStatus;
        this.smsBallStatus = builder.smsBallStatus;
        this.dataBallStatus = builder.dataBallStatus;
        this.exceedingBallsStatus = builder.exceedingBallsStatus;
        this.invoiceStatus = builder.invoiceStatus;
    }

    public BallStatus getCallBallStatus() {
        return callBallStatus;
    }

    public BallStatus getDataBallStatus() {
        return dataBallStatus;
    }

    public GlobalExceedingBallStatus getExceedingBallsStatus() {
        return exceedingBallsStatus;
    }

    public InvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public BallStatus getSmsBallStatus() {
        return smsBallStatus;
    }

    public static class Builder implements IBuilder<ConsumptionStatus> {

        private BallStatus callBallStatus;
        private BallStatus smsBallStatus;
        private BallStatus dataBallStatus;
        private GlobalExceedingBallStatus exceedingBallsStatus;
        private InvoiceStatus invoiceStatus;

        public void setCallBallStatus(BallStatus _callBallStatus) {
            callBallStatus = _callBallStatus;
        }

        public void setDataBallStatus(BallStatus _dataBallStatus) {
            dataBallStatus = _dataBallStatus;
        }

        public void setExceedingBallsStatus(GlobalExceedingBallStatus _exceedingBallsStatus) {
            exceedingBallsStatus = _exceedingBallsStatus;
        }

        public void setInvoiceStatus(InvoiceStatus _invoiceStatus) {
            invoiceStatus = _invoiceStatus;
        }

        public void setSmsBallStatus(BallStatus _smsBallStatus) {
            smsBallStatus = _smsBallStatus;
        }

        /**
         * Checks run in the order call, SMS, data, exceeding, invoice, and the first null part
         * decides the message. For example, with only the SMS and invoice parts missing, the
         * exception says "Sms BallStatus needed". The builder keeps its fields after a failure, so
         * it can be completed and built again.
         */
        @Override
        public ConsumptionStatus build() {
            if (callBallStatus == null) {
                throw new IllegalArgumentException("Call BallStatus needed");
            }

            if (smsBallStatus == null) {
                throw new IllegalArgumentException("Sms BallStatus needed");
            }

            if (dataBallStatus == null) {
                throw new IllegalArgumentException("Data BallStatus needed");
            }

            if (exceedingBallsStatus == null) {
                throw new IllegalArgumentException("GlobalExceedingBallStatus needed");
            }

            if (invoiceStatus == null) {
                throw new IllegalArgumentException("InvoiceStatus needed");
            }

            return new ConsumptionStatus(this);
        }
    }
}
