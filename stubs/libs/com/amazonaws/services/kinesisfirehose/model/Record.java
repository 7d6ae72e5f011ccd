// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.services.kinesisfirehose.model;

import java.nio.ByteBuffer;

/** One record of a batch: its bytes. */
public class Record {

    private ByteBuffer data;

    public Record withData(ByteBuffer data) {
        this.data = data;
        return this;
    }

    public ByteBuffer getData() {
        return data;
    }
}
