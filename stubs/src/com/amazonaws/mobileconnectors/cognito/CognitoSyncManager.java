// Stand-in for the AWS Cognito Sync client (com.amazonaws.mobileconnectors.cognito.CognitoSyncManager).
// A small working local replacement, not the library: there is no Cognito Sync server. Each dataset is a JSON
// object file (key -> value) at <files dir>/cognito_sync/<dataset name>.json of the Context it is given, so
// what one run puts the next run reads back.
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;

public class CognitoSyncManager {

    static final String DIRECTORY = "cognito_sync";

    private final File directory;

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
        this.directory = new File(context.getFilesDir(), DIRECTORY);
    }

    public Dataset openOrCreateDataset(String datasetName) {
        if (datasetName == null || datasetName.isEmpty()) {
            throw new IllegalArgumentException("A dataset needs a name");
        }
        return new Dataset(datasetName, new File(directory, datasetName.replaceAll("[^A-Za-z0-9_.:-]", "_") + ".json"));
    }
}
