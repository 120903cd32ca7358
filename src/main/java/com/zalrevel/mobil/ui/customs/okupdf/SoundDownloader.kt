/*
 * Downloads a URL into a local file on the IO dispatcher and reports the result through a Boolean
 * callback. The returned Job runs in the class's own scope. The callback gets false after an
 * IOException and true once the copy finishes.
 */
package com.zalrevel.mobil.ui.customs.okupdf

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SoundDownloader : CoroutineScope by PdfScope() {
    companion object {
        /**
         * 4096 bytes, used both for the buffered stream and for the copy array.
         */
        const val BUFFER_SIZE = 1024 * 4
    }

    fun download(file: File, downLoadUrl: String, onSoundData: (Boolean) -> Unit): Job {
        return launch {
            withContext(Dispatchers.IO) {
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                    val url = URL(downLoadUrl)
                    url.openConnection().connect()
                    BufferedInputStream(url.openStream(), BUFFER_SIZE).use { input ->
                        FileOutputStream(file).use { output ->
                            val dataBuffer = ByteArray(BUFFER_SIZE)
                            while (true) {
                                val readBytes = input.read(dataBuffer)
                                // read returns -1 only at end of stream. A short read writes just
                                // the bytes it filled, so the file gets exactly the downloaded
                                // data.
                                if (readBytes != -1) {
                                    output.write(dataBuffer, 0, readBytes)
                                } else {
                                    break
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    onSoundData(false)
                    // Cancelling the withContext block makes it end with a CancellationException,
                    // so the success callback below is not reached after a failure.
                    cancel()
                }
            }
            onSoundData(true)
        }
    }
}
