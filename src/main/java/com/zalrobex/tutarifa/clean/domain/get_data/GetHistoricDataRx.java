/*
 * Downloads and stores a device's history in two stages: the relation line plans of the current
 * device identity are fetched and saved, then, when user data is included, five per-plan downloads
 * (calls, SMS, daily internet, top-ups, VoIP) run for each saved plan. An RxJava chain links the
 * stages. The plan stream emits each saved plan, map reduces it to its id, one flatMap expands the
 * id into use-case objects, and a second flatMap wraps each use case's callbacks in an inner
 * Observable. Pages reach the listener as onHistoricDataRetrieved, a stream error as
 * onHistoricDataError, and completion of all streams as onHistoricDataSaved. start resets the
 * progress counters that notifyPercentage shares with the per-use-case callbacks.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.DataPaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.RelationLinePlanResponse;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.HistoricRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class GetHistoricDataRx implements HistoricRepository {

    private Callback callback;
    /**
     * Number of use cases per plan, written by getGetDatas (5 with user data, 0 without) and read
     * as a divisor in notifyPercentage.
     */
    private int totalGetUsecases;
    private int totalRelationLinePlans;
    /**
     * Running progress sum; start resets it to 0 and only notifyPercentage increases it.
     */
    private double currentPercentage;

    private boolean includeUserData;

    /**
     * Returns a fresh no-op EmptyCallback when no listener is set, so every notification site can
     * call through without a null check; events before setCallback are dropped.
     */
    private Callback getCallback() {
        return callback == null ? new EmptyCallback() : callback;
    }

    /**
     * Builds the use-case list for one plan; with includeUserData false the array is empty, so the
     * later flatMap emits nothing for that plan and the run only stores plans.
     */
    private GetData[] getGetDatas(int relationLinePlanId) {
        GetData[] getDatas = includeUserData ? new GetData[]{
                new GetCalls(),
                new GetSms(),
                new GetInternetDataDaily(),
                new GetTopUps(),
                new GetVoipConsumption(relationLinePlanId)
        } : new GetData[]{};
        totalGetUsecases = getDatas.length;
        // Binds every use case to this plan id; GetVoipConsumption also received the id in its
        // constructor to scope its repository.
        for (GetData getDatasu : getDatas) {
            getDatasu.withRelationLinePlanId(relationLinePlanId);
        }
        return getDatas;
    }

    private void getRelationLinePlanListData() {
        Observable.create(new ObservableOnSubscribe<RelationLinePlanResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RelationLinePlanResponse> emitter) throws Exception {
                int id = RelationWeplanDeviceIdentity.getCurrent().getId();
                new GetRelationLinePlans(id).listening(new GetData.GetDataCallback<RelationLinePlanResponse, PaginatedResponse<RelationLinePlanResponse>>() {

                    // These count batches, not plans: totalReceived counts pages delivered by the
                    // API, and totalSaved counts pages persisted.
                    private int totalSaved, totalReceived;
                    private boolean allReceived;

                    // Completion needs both the end-of-data signal and as many saved batches as
                    // received ones. It is checked in onAllDataReceived and in onDataSaved because
                    // either may come last. For example, with 3 pages received and 2 saved when
                    // onAllDataReceived arrives, the result is false; the third onDataSaved then
                    // completes the stream.
                    private boolean isAllDataSaved() {
                        return allReceived && totalSaved == totalReceived;
                    }

                    // Downloading plans adds nothing to the percentage; progress comes only from
                    // the per-plan use cases.
                    @Override
                    public void onProgressionAdded(double percentage) {

                    }

                    @Override
                    public void onAllDataReceived() {
                        allReceived = true;
                        if (isAllDataSaved() && !emitter.isDisposed()) emitter.onComplete();
                    }

                    @Override
                    public void onDataBatchReceived(PaginatedResponse<RelationLinePlanResponse> relationLinePlanResponsePaginatedResponse) {
                        totalReceived++;
                    }

                    @Override
                    public void onDataBatchReceivedError(String errorMessage) {
                        // Erroring the plan stream ends the whole chain through the subscriber's
                        // error consumer.
                        if(!emitter.isDisposed()) emitter.onError(new Exception(errorMessage));
                    }

                    @Override
                    public void onDataSaved(List<RelationLinePlanResponse> relationLinePlanResponses) {
                        totalSaved++;
                        // Plans are emitted from onDataSaved rather than onDataBatchReceived, so
                        // downstream downloads follow saved batches. A null list still counts as
                        // saved but emits nothing and skips the completion check.
                        if (relationLinePlanResponses != null) {
                            // Accumulates the number of saved plans, used as a divisor in
                            // notifyPercentage.
                            totalRelationLinePlans += relationLinePlanResponses.size();
                            if (!emitter.isDisposed()) {
                                for (RelationLinePlanResponse relationLinePlanResponse : relationLinePlanResponses) {
                                    emitter.onNext(relationLinePlanResponse);
                                }
                                if (isAllDataSaved()) emitter.onComplete();
                            }
                        }
                    }
                }).inBackground();
            }
        }).map(new Function<RelationLinePlanResponse, Integer>() {
            @Override
            public Integer apply(RelationLinePlanResponse response) throws Exception {
                return response.getId();
            }
        }).flatMap(new Function<Integer, ObservableSource<GetData>>() {
            @Override
            public ObservableSource<GetData> apply(final Integer relationLinePlanId) throws Exception {
                GetData[] datas = getGetDatas(relationLinePlanId);
                return Observable.fromArray(datas);
            }
        }).flatMap(new Function<GetData, ObservableSource<DataPaginatedResponse>>() {
            @Override
            public ObservableSource<DataPaginatedResponse> apply(final GetData getData) throws Exception {
                // Each use case becomes its own Observable fed by EmitterGetDataCallback; its
                // download starts only when flatMap subscribes.
                return Observable.create(new ObservableOnSubscribe<DataPaginatedResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<DataPaginatedResponse> emitter) throws Exception {
                        getData.listening(new EmitterGetDataCallback(emitter))
                                .inBackground();
                    }
                });
            }
        }).subscribe(new Consumer<DataPaginatedResponse>() {
            @Override
            public void accept(DataPaginatedResponse response) throws Exception {
                // Fires once per received page of any use case.
                getCallback().onHistoricDataRetrieved();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getCallback().onHistoricDataError();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                Timber.i("DONE All Data");
                // Runs only after the plan stream and every inner use-case stream have completed;
                // the flag tells the listener whether per-plan data was part of the run.
                getCallback().onHistoricDataSaved(includeUserData);
            }
        });
    }

    /**
     * Scales a use case's progress share by the number of use cases and saved plans. For example,
     * 0.5 from one use case with 5 use cases and 2 plans adds 0.5/5/2 = 0.05. Math.max keeps both
     * divisors at least 1 before anything is counted. Because totalRelationLinePlans grows as
     * batches are saved, earlier increments were divided by a smaller count.
     */
    private void notifyPercentage(double usecaseProgression) {
        currentPercentage += usecaseProgression / Math.max(1, totalGetUsecases) / Math.max(1, totalRelationLinePlans);
        getCallback().onProgressUpdate(currentPercentage);
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // These are reset before subscribing so that a repeated start does not add to the previous
        // run's progress or plan count.
        currentPercentage = 0;
        totalRelationLinePlans = 0;
        getCallback().onHistoricDataRequested();
        getRelationLinePlanListData();
    }

    private GetHistoricDataRx(Builder builder) {
        this.includeUserData = builder.includeUserData;
    }

    /**
     * Defaults to including user data; withoutUserData yields a repository that only fetches and
     * saves plans.
     */
    public static class Builder implements IBuilder<HistoricRepository> {

        private boolean includeUserData;

        public Builder() {
            includeUserData = true;
        }

        public IBuilder<HistoricRepository> withUserData() {
            includeUserData = true;
            return this;
        }

        public IBuilder<HistoricRepository> withoutUserData() {
            includeUserData = false;
            return this;
        }

        @Override
        public HistoricRepository build() {
            return new GetHistoricDataRx(this);
        }
    }

    private static class EmptyCallback implements Callback {

        @Override
        public void onProgressUpdate(double percentage) {

        }

        @Override
        public void onHistoricDataRequested() {

        }

        @Override
        public void onHistoricDataRetrieved() {

        }

        @Override
        public void onHistoricDataError() {

        }

        @Override
        public void onHistoricDataSaved(boolean userDataIncluded) {

        }
    }

    /**
     * Bridges one use case's callbacks to its inner Observable. Each received page is emitted at
     * once, and the stream completes once all pages are received and saved, using the same
     * counting rule as the plan callback.
     */
    private class EmitterGetDataCallback implements GetData.GetDataCallback {

        private ObservableEmitter<DataPaginatedResponse> emitter;
        private int totalSaved, totalReceived;
        private boolean allReceived;

        private EmitterGetDataCallback(ObservableEmitter<DataPaginatedResponse> emitter) {
            this.emitter = emitter;
        }

        private boolean isAllDataSaved() {
            return allReceived && totalReceived == totalSaved;
        }

        @Override
        public void onProgressionAdded(double added) {
            // Feeds the outer object's shared percentage.
            notifyPercentage(added);
        }

        @Override
        public void onAllDataReceived() {
            allReceived = true;
            if (isAllDataSaved()) emitter.onComplete();
        }

        @Override
        public void onDataBatchReceived(DataPaginatedResponse data) {
            totalReceived++;
            emitter.onNext(data);
        }

        @Override
        public void onDataBatchReceivedError(String errorMessage) {
            // The error goes straight to the listener; this emitter is neither errored nor
            // completed here.
            getCallback().onHistoricDataError();
        }

        @Override
        public void onDataSaved(List data) {
            totalSaved++;
            if (isAllDataSaved()) emitter.onComplete();
        }
    }
}
