// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.auth;

/** An AWS access key id and its secret. */
public interface AWSCredentials {

    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
