/*
 * Loads every relation line plan id for the current device identity. It then fetches five data
 * types in a fixed order, one request chain at a time: calls, SMS, VoIP consumption, top-ups and
 * daily internet data, each type for every plan id in turn. GetRelationLinePlans loads the plan
 * list first; once all its pages are received and saved, getNextStepData starts one GetData
 * subclass per type and plan id, and each finished run calls back to pick the next. Bit flags
 * record which types are fully retrieved and saved, and the HistoricRepository callback is told of
 * the request, errors, full retrieval and full saving.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.DataPaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.RelationLinePlanResponse;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.HistoricRepository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GetHistoricData
        implements HistoricRepository, AsyncCommandListener<HistoricRepository.Callback> {

    /**
     * Marks int values that hold one of the Type codes; it has no members and is kept only in
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }

    /**
     * Each data type is a distinct single bit, so OR-ing finished types into an int records them
     * without counting a type twice. START (0) means nothing has run yet, and END means no step
     * remains.
     */
    private final static class Type {
        private static final int START = 0; // 0b000000
        private static final int END = Integer.MAX_VALUE;

        public static final int CALL = 1; // 0b000001
        public static final int SMS = 2; // 0b000010
        public static final int VOIP_CONSUMPTION = 4; // 0b000100
        public static final int TOP_UPS = 8; // 0b001000
        public static final int INTERNET_DATA_DAILY = 16; // 0b010000
    }

    private final GetRelationLinePlans getRelationLinePlanList;
    /**
     * All five type bits together make 1|2|4|8|16 = 31; when dataRetrieved or dataSaved reaches
     * this value, every type is done.
     */
    private final int allData = Type.CALL | Type.SMS | Type.VOIP_CONSUMPTION | Type.TOP_UPS | Type.INTERNET_DATA_DAILY;
    private Callback callback;

    /**
     * Index into relationLinePlanIds of the next id to hand out; it is reset to 0 after a type's
     * last id has been used.
     */
    private int currentRelationLinePlanIdPosition;
    private List<Integer> relationLinePlanIds;
    private int currentDataTypeSending;
    private int dataRetrieved;
    private int dataSaved;

    public GetHistoricData() {
        this(new GetRelationLinePlans(RelationWeplanDeviceIdentity.getCurrent().getId()));
    }

    public GetHistoricData(GetRelationLinePlans getRelationLinePlanList) {
        this.getRelationLinePlanList = getRelationLinePlanList;
    }

    private boolean canGetyNextRelationLinePlanId() {
        return relationLinePlanIds != null && !relationLinePlanIds.isEmpty();
    }

    private HistoricRepository.Callback getCallback() {
        return callback != null ? callback : new EmptyHistoricRepositoryCallback();
    }

    /**
     * Each branch builds a new getter and uses up one plan id, advancing the position. An unknown
     * step such as END returns null, so nothing is started.
     */
    @Nullable
    private GetData getNextGetData(@DataType int nextStep) {
        switch (nextStep) {
            case Type.CALL:
                return new GetCalls().withRelationLinePlanId(getNextRelationLinePlanId());
            case Type.SMS:
                return new GetSms().withRelationLinePlanId(getNextRelationLinePlanId());
            case Type.VOIP_CONSUMPTION:
                return new GetVoipConsumption().withRelationLinePlanId(getNextRelationLinePlanId());
            case Type.INTERNET_DATA_DAILY:
                return new GetInternetDataDaily().withRelationLinePlanId(getNextRelationLinePlanId());
            case Type.TOP_UPS:
                return new GetTopUps().withRelationLinePlanId(getNextRelationLinePlanId());
            default:
                return null;
        }
    }

    /**
     * When no ids are loaded, id 0 is sent. The position then stays at 0, so with an empty plan
     * list every type is requested once for id 0, and that run counts as the type's last.
     */
    private int getNextRelationLinePlanId() {
        return canGetyNextRelationLinePlanId() ?
                relationLinePlanIds.get(currentRelationLinePlanIdPosition++) : 0;
    }

    private void getNextStepData() {
        // The step is chosen before the position is reset: only the ids left of the previous
        // type tell whether that type continues or the next one starts.
        @DataType int nextStep = getNextStep();
        if (!hasMoreRelationLinePlans()) {
            resetRelationLinePlanPosition();
        }
        // Trace with ids [7, 9]: from START the step is CALL for 7, moving the position to 1. When
        // that run ends, CALL repeats for 9 and the position moves to 2. When that run ends, the
        // step moves to SMS, the position resets and 7 is sent again. This continues up to
        // INTERNET_DATA_DAILY, whose last id completes allData and ends the loop.
        GetData dataGetter = getNextGetData(nextStep);
        currentDataTypeSending = nextStep;
        if (dataGetter != null) {
            dataGetter
                    .listening(new CurrentStepGetDataCallback(nextStep))
                    .inBackground();
        }
    }

    private boolean hasMoreRelationLinePlans() {
        return relationLinePlanIds.size() > currentRelationLinePlanIdPosition;
    }

    private boolean isAllDataReceived() {
        return dataRetrieved == allData;
    }

    private boolean isAllDataSaved() {
        return dataSaved == allData;
    }

    private void onDataTypeReceived(@DataType int dataType) {
        // A type's bit is set once its last plan id has been fetched. The retrieved callback fires
        // once all five bits are set.
        if (!hasMoreRelationLinePlans()) {
            dataRetrieved |= dataType;
        }
        if (isAllDataReceived()) {
            getCallback().onHistoricDataRetrieved();
        } else {
            // Otherwise the next getter starts: either the same type for the following id, or the
            // next type from the first id.
            getNextStepData();
        }
    }

    /**
     * Saved bits come only from a type's run on its last plan id, so the saved callback fires once
     * each of the five types has had that run fully saved.
     */
    private void onDataTypeSaved(@DataType int dataType) {
        dataSaved |= dataType;
        if (isAllDataSaved()) {
            getCallback().onHistoricDataSaved(dataSaved == allData);
        }
    }

    private void resetRelationLinePlanPosition() {
        currentRelationLinePlanIdPosition = 0;
    }

    @DataType
    public int getCurrentStep() {
        return currentDataTypeSending;
    }

    /**
     * Stays on the current type while ids remain after the position, and otherwise moves to the
     * next type in order. After the last type, and for any unknown value, it returns END
     * (Integer.MAX_VALUE).
     */
    @DataType
    public int getNextStep() {
        switch (getCurrentStep()) {
            case Type.START:
                return Type.CALL;
            case Type.CALL:
                return hasMoreRelationLinePlans() ? Type.CALL : Type.SMS;
            case Type.SMS:
                return hasMoreRelationLinePlans() ? Type.SMS : Type.VOIP_CONSUMPTION;
            case Type.VOIP_CONSUMPTION:
                return hasMoreRelationLinePlans() ? Type.VOIP_CONSUMPTION : Type.TOP_UPS;
            case Type.TOP_UPS:
                return hasMoreRelationLinePlans() ? Type.TOP_UPS : Type.INTERNET_DATA_DAILY;
            case Type.INTERNET_DATA_DAILY:
                return hasMoreRelationLinePlans() ? Type.INTERNET_DATA_DAILY : Integer.MAX_VALUE;
            default:
                return Type.END;
        }
    }

    @Override
    public void inBackground() {
        // Starting again rebuilds the id list from empty, and setting the step back to START makes
        // CALL the first getter.
        currentDataTypeSending = Type.START;
        relationLinePlanIds = new ArrayList<>();
        resetRelationLinePlanPosition();
        getCallback().onHistoricDataRequested();
        getRelationLinePlanList
                .listening(new GetData.GetDataCallback<RelationLinePlanResponse, PaginatedResponse<RelationLinePlanResponse>>() {
            private boolean isAllReceived;
            private int receivedCount;
            private int savedCount;

            @Override
            public void onDataBatchReceived(PaginatedResponse<RelationLinePlanResponse> data) {
                // Ids are appended in the order pages arrive, and that order is the order plans
                // are visited for every type.
                receivedCount++;
                for (RelationLinePlanResponse relationLinePlanResponse : data.getResults()) {
                    relationLinePlanIds.add(relationLinePlanResponse.getId());
                }
            }

            // Steps begin only after the last page has been signalled and every received page has
            // been saved, so the id list is complete before the first getter reads it. Only
            // onDataSaved checks this.
            private boolean hasFinished() {
                return isAllReceived && receivedCount == savedCount;
            }

            @Override
            public void onDataBatchReceivedError(String type) {
                // A failure while loading the plan list is reported as a historic data error, and
                // no type fetch is started from here.
                getCallback().onHistoricDataError();
            }

            @Override
            public void onDataSaved(List<RelationLinePlanResponse> response) {
                savedCount++;
                if (hasFinished()) {
                    getNextStepData();
                }
            }

            @Override
            public void onProgressionAdded(double percentage) { }

            @Override
            public void onAllDataReceived() {
                isAllReceived = true;
            }
        }).inBackground();
    }

    @Override
    public void setCallback(Callback callback) {
        listening(callback);
    }

    @Override
    public void start() {
        inBackground();
    }

    private static class EmptyHistoricRepositoryCallback implements HistoricRepository.Callback {
        @Override public void onHistoricDataError() { }
        @Override public void onHistoricDataRequested() { }
        @Override public void onHistoricDataRetrieved() { }
        @Override public void onHistoricDataSaved(boolean isAllDataSaved) { }
        @Override public void onProgressUpdate(double percentage) { }
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Tracks one getter run, covering a single type for a single plan id. It is created right
     * after the id has been taken, so isLastRelationLinePlan is true when no ids remain after that
     * one.
     */
    private class CurrentStepGetDataCallback implements GetData.GetDataCallback {

        private int currentDataTypeToGet;
        /**
         * Example: with ids [7, 9], the run for 7 sees position 1 of 2 and is not last, while the
         * run for 9 sees position 2 and is last.
         */
        private final boolean isLastRelationLinePlan = !hasMoreRelationLinePlans();
        private boolean allDataOfCurrentTypeReceived;
        private int dataBatchReceivedCount;
        private int dataBatchReceivedSaved;

        private CurrentStepGetDataCallback(@GetHistoricData.DataType int nextStep) {
            currentDataTypeToGet = nextStep;
            allDataOfCurrentTypeReceived = false;
        }

        private boolean isAllCurrentDataSaved() {
            // True once the run has signalled its end and every received batch has a matching
            // save.
            return allDataOfCurrentTypeReceived && (dataBatchReceivedCount == dataBatchReceivedSaved);
        }

        @Override
        public void onDataBatchReceived(DataPaginatedResponse data) {
            dataBatchReceivedCount++;
        }

        @Override
        public void onAllDataReceived() {
            allDataOfCurrentTypeReceived = true;
            // Reports the end of the run so the next step starts right away, without waiting for
            // this run's saves to finish.
            onDataTypeReceived(currentDataTypeToGet);
        }

        @Override public void onProgressionAdded(double percentage) { }

        @Override
        public void onDataBatchReceivedError(String type) {
            // A bad request ends this plan id's run of the type as if its last page had arrived,
            // so the type's bits are set as for a run with no pages. Any other error stops the run.
            if (type.equals("BadRequestException")) {
                onAllDataReceived();
                if (isLastRelationLinePlan && isAllCurrentDataSaved()) {
                    onDataTypeSaved(currentDataTypeToGet);
                }
            } else {
                getCallback().onHistoricDataError();
            }
        }

        @Override
        public void onDataSaved(List response) {
            dataBatchReceivedSaved++;
            // Requires onAllDataReceived first, so matching counts early in the run do not mark
            // the type as saved, and the type's last plan id, so earlier plans do not either.
            if (isLastRelationLinePlan && isAllCurrentDataSaved()) {
                onDataTypeSaved(currentDataTypeToGet);
            }
        }
    }
}
