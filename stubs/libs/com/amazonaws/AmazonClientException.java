// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws;

/** The request could not be made or its answer could not be read (e.g. the service was not reached). */
public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
