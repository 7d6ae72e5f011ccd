// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.services.kinesisfirehose.model;

import java.util.List;

/** How many records of a batch failed, and each record's outcome in request order. */
public class PutRecordBatchResult {

    private final int failedPutCount;
    private final List<PutRecordBatchResponseEntry> requestResponses;

    public PutRecordBatchResult(int failedPutCount, List<PutRecordBatchResponseEntry> requestResponses) {
        this.failedPutCount = failedPutCount;
        this.requestResponses = requestResponses;
    }

    public int getFailedPutCount() {
        return failedPutCount;
    }

    public List<PutRecordBatchResponseEntry> getRequestResponses() {
        return requestResponses;
    }

    @Override
    public String toString() {
        return "{FailedPutCount: " + failedPutCount + ", RequestResponses: " + requestResponses.size() + "}";
    }
}
