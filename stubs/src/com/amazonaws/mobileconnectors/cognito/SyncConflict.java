// Stand-in for an AWS Cognito Sync conflict (com.amazonaws.mobileconnectors.cognito.SyncConflict).
// Part of the local Cognito Sync replacement. With one local store there is never a conflict to report;
// the class exists for the callers' onConflict handlers.
package com.amazonaws.mobileconnectors.cognito;

public final class SyncConflict {

    private final Record remoteRecord;
    private final Record localRecord;

    public SyncConflict(Record remoteRecord, Record localRecord) {
        this.remoteRecord = remoteRecord;
        this.localRecord = localRecord;
    }

    public Record resolveWithRemoteRecord() {
        return remoteRecord;
    }

    public Record resolveWithLocalRecord() {
        return localRecord;
    }
}
