package com.zalrevel.mobil.common.utils

import com.amazonaws.mobileconnectors.cognito.Dataset
import com.amazonaws.mobileconnectors.cognito.Record
import com.amazonaws.mobileconnectors.cognito.SyncConflict
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException
import timber.log.Timber

/**
 * Puts one value into the user's Cognito Sync dataset and synchronizes it. A null dataset (no
 * signed-in user yet) is skipped.
 */
class AwsDataHelper {

    fun notifyAWSDataSetChanged(dataset: Dataset?, key: String, value: String) {
        dataset ?: return
        dataset.put(key, value)
        dataset.synchronize(object : Dataset.SyncCallback {
            override fun onSuccess(dataset: Dataset?, updatedRecords: MutableList<Record>?) {}

            override fun onConflict(dataset: Dataset?, conflicts: MutableList<SyncConflict>?): Boolean {
                // The local value is the newest one.
                dataset?.resolve(conflicts?.map { it.resolveWithLocalRecord() })
                return true
            }

            override fun onDatasetDeleted(dataset: Dataset?, datasetName: String?): Boolean = true

            override fun onDatasetsMerged(dataset: Dataset?, datasetNames: MutableList<String>?): Boolean = true

            override fun onFailure(dse: DataStorageException?) {
                Timber.e(dse, "Sync of $key failed")
            }
        })
    }
}
