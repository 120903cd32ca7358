// Stand-in for an AWS Cognito Sync record (com.amazonaws.mobileconnectors.cognito.Record).
// Part of the local Cognito Sync replacement: a key and its value (null value: the key is removed).
package com.amazonaws.mobileconnectors.cognito;

public final class Record {

    private final String key;
    private final String value;

    public Record(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
