package com.zalrevel.mobil.ui.fragments

import timber.log.Timber

/**
 * Invoked once a page's audio has been cached on disk. Advances the download
 * index and, while pages remain, recursively chains another download via
 * [getSoundDataAndSaveToDisk].
 */
internal class AudioCachedCallback(
    private val fragment: BookReadingFragment
) : Function1<Boolean, Unit> {
    override fun invoke(isSuccessful: Boolean) {
        Timber.d("Audio Downloaded & Cached: ${fragment.downloadAudioIndex}/${fragment.bookTotalPageCount}")
        // The index advances even when isSuccessful is false, so a failed page is skipped, not
        // retried.
        fragment.downloadAudioIndex = fragment.downloadAudioIndex + 1
        // With 10 pages the chain stops once the index reaches 10; a null count stops it at once.
        if (fragment.downloadAudioIndex <= (fragment.bookTotalPageCount ?: 0) - 1) {
            fragment.getSoundDataAndSaveToDisk()
        }
    }
}
