// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws;

/** The service answered with an error: its HTTP status, error code, message and whose fault it was. */
public class AmazonServiceException extends AmazonClientException {

    /** Whether the caller (Client) or the service (Service) caused the error. */
    public enum ErrorType {
        Client,
        Service,
        Unknown
    }

    private final int statusCode;
    private final String errorCode;
    private final String errorMessage;
    private final ErrorType errorType;

    public AmazonServiceException(String errorMessage, int statusCode, String errorCode, ErrorType errorType) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorType = errorType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String getMessage() {
        return errorMessage + " (Status Code: " + statusCode + "; Error Code: " + errorCode + ")";
    }
}
