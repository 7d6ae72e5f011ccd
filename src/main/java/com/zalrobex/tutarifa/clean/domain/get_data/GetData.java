package com.zalrobex.tutarifa.clean.domain.get_data;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository;
import com.zalrobex.tutarifa.clean.domain.api.DataApiError;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.DataPaginatedResponse;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

public abstract class GetData<ADAPTER, DATA extends DataPaginatedResponse<ADAPTER>>
        implements AsyncCommandListener<GetData.GetDataCallback<ADAPTER, DATA>> {

    /**
     * Receives each page, a string error type, each batch once it has been saved, the page's
     * progress share, and a final signal once a page reports no more data.
     */
    interface GetDataCallback<ADAPTER, DATA extends DataPaginatedResponse> {
        void onDataBatchReceived(DATA data);
        void onDataBatchReceivedError(String type);
        void onDataSaved(List<ADAPTER> response);
        void onProgressionAdded(double percentage);
        void onAllDataReceived();
    }

    private static final int DEFAULT_PAGE = 0;
    private static final int DEFAULT_LIMIT = 50;
    private static final int MAX_MONTHS_TO_GET_DATA = 3;

    private final BatchSalvableRepository<ADAPTER> batchSalvableRepository;
    private GetDataCallback<ADAPTER, DATA> callback;

    private int relationLinePlanId;
    private Interval interval;
    private int currentPage;
    private int elementsPerPage;

    private boolean isCustomIntervalDefined;
    private boolean isCustomElementsPerPageDefined;

    public GetData(BatchSalvableRepository<ADAPTER> batchSalvableRepository) {
        this.batchSalvableRepository = batchSalvableRepository;
        initDefaultValues();
    }

    /**
     * Falls back to a do-nothing callback so a run works without a listener; a new one is built on
     * each call.
     */
    private GetDataCallback<ADAPTER, DATA> getCallback() {
        return callback != null ? callback : new EmptyGetDataCallback<>();
    }

    /**
     * Sets page 0 and 50 elements per page, and a UTC interval that starts at midnight today minus
     * three months. The window therefore covers three months plus the part of today that has
     * passed.
     */
    private void initDefaultValues() {
        currentPage = DEFAULT_PAGE;
        elementsPerPage = DEFAULT_LIMIT;
        // start minus three months as default to load data
        interval = new Interval(
                DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().minusMonths(MAX_MONTHS_TO_GET_DATA),
                DateTime.now(DateTimeZone.UTC));
        isCustomIntervalDefined = false;
        isCustomElementsPerPageDefined = false;
    }

    /**
     * The ranged request is used only when an interval (since or withInterval) and
     * withElementsPerPage were both set. If either is missing, getData sends only the relation id
     * and the page, and neither the interval nor the page size is passed.
     */
    private boolean withCustomValues() {
        return isCustomIntervalDefined && isCustomElementsPerPageDefined;
    }

    @Override
    public void inBackground() {

        // Each call issues one page request with a new response listener. That listener calls back
        // in here for the following page, so a single inBackground call drives the whole run.
        getData()
                .listening(new DataResponseCallback())
                .inBackground();

    }

    private WrapperApi<DATA> getData() {
        return withCustomValues() ?
                getData(relationLinePlanId, interval.getStart(), interval.getEnd(), currentPage, elementsPerPage)
                : getData(relationLinePlanId, currentPage);
    }

    public void saveData(DATA data) {
        // The repository save runs off the calling thread, and the saved notice is then posted to
        // the main looper. Pages are saved on separate threads, so their onDataSaved calls need
        // not follow page order.
        new Thread(new SaveResults(data.getResults())).start();
    }

    // INPUT VALUES
    public GetData<ADAPTER, DATA> since(DateTime dateTime) {
        // The start is converted to UTC and the end is fixed at the current moment.
        interval = new Interval(dateTime.toDateTime(DateTimeZone.UTC), DateTime.now(DateTimeZone.UTC));
        isCustomIntervalDefined = true;
        return this;
    }

    public GetData<ADAPTER, DATA> withElementsPerPage(int elementsPerPage) {
        this.elementsPerPage = elementsPerPage;
        isCustomElementsPerPageDefined = true;
        return this;
    }

    /**
     * Sets the first page to request; it is advanced by one after each page that reports more.
     */
    public GetData<ADAPTER, DATA> withInitialPage(int pageToStart) {
        this.currentPage = pageToStart;
        return this;
    }

    public GetData<ADAPTER, DATA> withInterval(Interval interval) {
        this.interval = new Interval(
                interval.getStart().toDateTime(DateTimeZone.UTC),
                interval.getEnd().toDateTime(DateTimeZone.UTC));
        isCustomIntervalDefined = true;
        return this;
    }

    public GetData<ADAPTER, DATA> withRelationLinePlanId(int relationLinePlanId) {
        this.relationLinePlanId = relationLinePlanId;
        return this;
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull GetDataCallback<ADAPTER, DATA> callback) {
        this.callback = callback;
        return this;
    }

    public abstract WrapperApi<DATA> getData(int relationLinePlanId, int nextPage);

    public abstract WrapperApi<DATA> getData(
            int relationLinePlanId,
            DateTime from, DateTime to,
            int page, int elementsPerPage);

    private static class EmptyGetDataCallback<ADAPTER, DATA extends DataPaginatedResponse<ADAPTER>>
            implements GetDataCallback<ADAPTER, DATA> {
        @Override public void onDataBatchReceived(DATA data) { }
        @Override public void onDataBatchReceivedError(String type) { }
        @Override public void onDataSaved(List<ADAPTER> response) { }
        @Override public void onProgressionAdded(double percentage) { }
        @Override public void onAllDataReceived() { }
    }

    private class SaveResults implements Runnable {

        private List<ADAPTER> results;

        private SaveResults(List<ADAPTER> results) {
            this.results = results;
        }

        @Override
        public void run() {
            batchSalvableRepository.saveData(results);
            new Handler(Looper.getMainLooper())
                    .post(new NotifyDataSaved(results));
        }

    }

    private class NotifyDataSaved implements Runnable {

        private List<ADAPTER> dataSaved;

        private NotifyDataSaved(List<ADAPTER> dataSaved) {
            this.dataSaved = dataSaved;
        }

        @Override
        public void run() {
            getCallback().onDataSaved(dataSaved);
        }
    }

    private class DataResponseCallback implements WrapperApi.ApiResponse<DATA> {
        @Override
        public void onError(int errorCode, String error) {
            // A 404 is reported as the fixed type UnreachableHost; for any other error, the
            // DataApiError parser turns the error body into a type string.
            if (errorCode == 404) {
                getCallback().onDataBatchReceivedError("UnreachableHost");
            } else {
                String errorTypeString = DataApiError.Parser.parseError(error);
                getCallback().onDataBatchReceivedError(errorTypeString);
            }
        }

        @Override
        public void onSuccessfulResponse(DATA data) {
            // Each page runs in this order: the batch, its partial percentage, the start of its
            // save, then either the next request or the end signal. As a result, onAllDataReceived
            // can arrive before earlier pages' saves have been reported.
            getCallback().onDataBatchReceived(data);
            getCallback().onProgressionAdded(data.getPartialPercentage());
            saveData(data);
            if (data.hasMore()) {
                // Example: with the default start page 0, a page-0 response that has more leads to
                // a request for page 1 with the same relation id and settings.
                currentPage++;
                inBackground();
            } else {
                getCallback().onAllDataReceived();
            }
        }
    }
}
