// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.services.kinesisfirehose.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The records to put, in order, into a delivery stream. */
public class PutRecordBatchRequest {

    private String deliveryStreamName;
    private final List<Record> records = new ArrayList<>();

    public PutRecordBatchRequest withDeliveryStreamName(String deliveryStreamName) {
        this.deliveryStreamName = deliveryStreamName;
        return this;
    }

    public PutRecordBatchRequest withRecords(Record... records) {
        this.records.addAll(Arrays.asList(records));
        return this;
    }

    public String getDeliveryStreamName() {
        return deliveryStreamName;
    }

    public List<Record> getRecords() {
        return records;
    }
}
