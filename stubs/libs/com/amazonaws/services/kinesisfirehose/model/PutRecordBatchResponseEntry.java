// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.services.kinesisfirehose.model;

/** The outcome of one record of a batch: its id when stored, or its error code. */
public class PutRecordBatchResponseEntry {

    private final String recordId;
    private final String errorCode;

    public PutRecordBatchResponseEntry(String recordId, String errorCode) {
        this.recordId = recordId;
        this.errorCode = errorCode;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
