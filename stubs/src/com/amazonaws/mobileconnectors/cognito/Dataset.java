// Stand-in for an AWS Cognito Sync dataset (com.amazonaws.mobileconnectors.cognito.Dataset).
// A small working local replacement, not the library: the records live in one JSON object file per dataset
// (see CognitoSyncManager). put/remove/resolve write the file at once; synchronize writes it again and then
// calls the callback on the calling thread: onSuccess(dataset, all records), or onFailure when the file cannot
// be written. With a single local store there are no conflicts, merges or remote deletions to report.
package com.amazonaws.mobileconnectors.cognito;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public call rereads the dataset file under one lock shared by all datasets, and any call
 * that changes records rewrites the whole file. The file is therefore the only state, and two
 * Dataset objects for one name see each other's writes. A file that cannot be read or parsed
 * counts as empty. put, remove and resolve only log a failed write; synchronize is the only call
 * that reports one.
 */
public final class Dataset {

    public interface SyncCallback {
        void onSuccess(Dataset dataset, List<Record> updatedRecords);

        boolean onConflict(Dataset dataset, List<SyncConflict> conflicts);

        boolean onDatasetDeleted(Dataset dataset, String datasetName);

        boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);

        void onFailure(DataStorageException dse);
    }

    private static final String TAG = "CognitoSyncStandIn";
    // One lock for every dataset file: the files are small and the writes rare.
    private static final Object LOCK = new Object();

    private final String name;
    private final File file;

    Dataset(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getDatasetName() {
        return name;
    }

    public void put(String key, String value) {
        synchronized (LOCK) {
            Map<String, String> records = read();
            if (value == null) {
                records.remove(key);
            } else {
                records.put(key, value);
            }
            writeQuietly(records);
        }
    }

    public String get(String key) {
        synchronized (LOCK) {
            return read().get(key);
        }
    }

    public Map<String, String> getAll() {
        synchronized (LOCK) {
            return read();
        }
    }

    public void remove(String key) {
        synchronized (LOCK) {
            Map<String, String> records = read();
            if (records.remove(key) != null) {
                writeQuietly(records);
            }
        }
    }

    public List<Record> getAllRecords() {
        synchronized (LOCK) {
            return toRecords(read());
        }
    }

    /** Stores the chosen records: a record with a null value removes its key. */
    public void resolve(List<Record> remoteRecords) {
        if (remoteRecords == null || remoteRecords.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            Map<String, String> records = read();
            for (Record record : remoteRecords) {
                if (record == null || record.getKey() == null) {
                    continue;
                }
                if (record.getValue() == null) {
                    records.remove(record.getKey());
                } else {
                    records.put(record.getKey(), record.getValue());
                }
            }
            writeQuietly(records);
        }
    }

    public void synchronize(SyncCallback callback) {
        List<Record> records;
        DataStorageException failure = null;
        synchronized (LOCK) {
            Map<String, String> map = read();
            records = toRecords(map);
            try {
                write(map);
            } catch (IOException e) {
                failure = new DataStorageException("Could not store dataset " + name, e);
            }
        }
        if (callback == null) {
            return;
        }
        if (failure != null) {
            callback.onFailure(failure);
        } else {
            callback.onSuccess(this, records);
        }
    }

    private static List<Record> toRecords(Map<String, String> map) {
        List<Record> records = new ArrayList<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            records.add(new Record(entry.getKey(), entry.getValue()));
        }
        return records;
    }

    private Map<String, String> read() {
        Map<String, String> records = new LinkedHashMap<>();
        if (!file.isFile()) {
            return records;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (text.trim().isEmpty()) {
                return records;
            }
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                records.put(key, json.optString(key));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Dataset " + name + " could not be read; starting empty", e);
        }
        return records;
    }

    private void writeQuietly(Map<String, String> records) {
        try {
            write(records);
        } catch (IOException e) {
            Log.w(TAG, "Dataset " + name + " could not be written", e);
        }
    }

    private void write(Map<String, String> records) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create " + dir);
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : records.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // The records go to a sibling .tmp file first, which is then renamed over the dataset
        // file, with a copy as the fallback when the rename fails.
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(file)) {
            Files.copy(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            tmp.delete();
        }
    }
}
