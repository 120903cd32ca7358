// Stand-in for the AWS Cognito Sync storage exception (com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException).
// Not the library: a plain unchecked exception for a dataset that could not be read or written.
package com.amazonaws.mobileconnectors.cognito.exceptions;

public class DataStorageException extends RuntimeException {

    public DataStorageException(String message) {
        super(message);
    }

    public DataStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
