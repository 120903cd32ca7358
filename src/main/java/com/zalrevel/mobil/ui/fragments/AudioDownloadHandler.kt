/*
 * Downloads each non-null page audio link to cachedAudioFilePath with an AudioCachedCallback,
 * which advances downloadAudioIndex and chains the next page. Only at index 0 is the link also
 * stored on the fragment and the init hook fired.
 */
package com.zalrevel.mobil.ui.fragments

import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.ui.customs.okupdf.SoundDownloader

import java.io.File

/**
 * Receives the page audio metadata, then hands the file to the
 * [SoundDownloader] to be cached to disk.
 */
internal class AudioDownloadHandler(
    private val fragment: BookReadingFragment,
    private val isAnySoundDataInitialized: () -> Unit,
    private val cachedAudioFilePath: String?
) : Function1<BookPageAudioLink?, Unit> {
    override fun invoke(pageAudioLink: BookPageAudioLink?) {
        // A null link starts no download, so no callback runs and the chain stops here.
        if (pageAudioLink != null) {
            if (fragment.downloadAudioIndex == 0) {
                fragment.currentPageAudioLink = pageAudioLink.fileLoc
                isAnySoundDataInitialized.invoke()
            }
            // Throws NullPointerException if cachedAudioFilePath is null.
            val audioFile = File(cachedAudioFilePath!!)
            fragment.soundDownloader?.download(audioFile, pageAudioLink.fileLoc, AudioCachedCallback(fragment))
        }
    }
}
