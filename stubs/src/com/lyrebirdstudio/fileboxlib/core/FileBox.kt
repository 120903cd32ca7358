// STAND-IN for fileboxlib's FileBox and FileBoxProvider (com.lyrebirdstudio.fileboxlib.core), written for this
// project from the app's calls only; not the library's code. A small WORKING download cache:
//  - get(request) downloads the URL (java.net.URLConnection: http, https, also file:) to
//    <directory>/file_box/<md5(url)>, where <directory> is chosen by the config's DirectoryType;
//  - it emits Started, Downloading(progress 0f..1f, when the length is known), then Complete (record with
//    readableFilePath) or Error (record and throwable); errors are emitted as items, never as onError;
//  - the bytes go to a temporary ".part" file that is renamed when complete, so a kept file is always whole;
//  - within the config's time to live a second request for the same URL completes from disk (no download);
//    files older than that are deleted and fetched again.
// The download runs on the subscribing thread (the app subscribes on Schedulers.io()); disposing stops it.
package com.lyrebirdstudio.fileboxlib.core

import android.content.Context
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.security.MessageDigest

interface FileBox {
    fun get(request: FileBoxRequest): Flowable<FileBoxResponse>

    /** Stops nothing that is running (each get is stopped by disposing it); kept for the callers' symmetry. */
    fun destroy()
}

object FileBoxProvider {
    @JvmStatic
    fun newInstance(context: Context, config: FileBoxConfig): FileBox =
        DownloadingFileBox(context.applicationContext ?: context, config)
}

private class DownloadingFileBox(
    private val context: Context,
    private val config: FileBoxConfig,
) : FileBox {

    override fun get(request: FileBoxRequest): Flowable<FileBoxResponse> =
        Flowable.create({ emitter -> fetch(request.url, emitter) }, BackpressureStrategy.BUFFER)

    override fun destroy() = Unit

    private fun boxDirectory(): File {
        val base = when (config.directoryType) {
            DirectoryType.EXTERNAL -> context.getExternalFilesDir(null) ?: context.filesDir
            DirectoryType.INTERNAL -> context.filesDir
            DirectoryType.CACHE -> context.cacheDir
        }
        return File(base, "file_box").apply { mkdirs() }
    }

    private fun fetch(url: String, emitter: FlowableEmitter<FileBoxResponse>) {
        val encodedFileName = md5(url)
        val fileName = url.substringBefore('?').substringBefore('#').trimEnd('/').substringAfterLast('/')
        val directory = boxDirectory()
        val target = File(directory, encodedFileName)
        fun record(complete: Boolean) = Record(
            url = url,
            fileName = fileName,
            encodedFileName = encodedFileName,
            originalFilePath = target.absolutePath,
            readableFilePath = if (complete) target.absolutePath else null,
            createdAt = if (complete) target.lastModified() else 0L,
        )

        removeExpired(directory)
        if (target.isFile) {
            emitter.onNext(FileBoxResponse.Complete(record(complete = true)))
            emitter.onComplete()
            return
        }

        emitter.onNext(FileBoxResponse.Started(record(complete = false)))
        var part: File? = null
        try {
            part = File.createTempFile("$encodedFileName.", PART_SUFFIX, directory)
            val finished = download(url, part, emitter) { progress ->
                emitter.onNext(FileBoxResponse.Downloading(record(complete = false), progress))
            }
            if (!finished) {
                part.delete()
                return
            }
            if (target.exists()) target.delete()
            if (!part.renameTo(target)) throw IOException("Cannot move the download to $target")
            target.setLastModified(System.currentTimeMillis())
            emitter.onNext(FileBoxResponse.Complete(record(complete = true)))
        } catch (e: Throwable) {
            part?.delete()
            if (!emitter.isCancelled) emitter.onNext(FileBoxResponse.Error(record(complete = false), e))
        }
        emitter.onComplete()
    }

    /** Copies [url] into [into]; false when the subscriber went away before the end. */
    private fun download(
        url: String,
        into: File,
        emitter: FlowableEmitter<FileBoxResponse>,
        onProgress: (Float) -> Unit,
    ): Boolean {
        val connection: URLConnection = URL(url).openConnection().apply {
            connectTimeout = 15_000
            readTimeout = 30_000
        }
        emitter.setCancellable { (connection as? HttpURLConnection)?.disconnect() }
        try {
            if (connection is HttpURLConnection) {
                connection.instanceFollowRedirects = true
                val code = connection.responseCode
                if (code !in 200..299) throw IOException("HTTP $code for $url")
            }
            val total = connection.contentLengthLong
            var done = 0L
            var lastPercent = -1
            connection.getInputStream().use { input ->
                into.outputStream().use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        if (emitter.isCancelled) return false
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            val percent = (done * 100 / total).toInt().coerceAtMost(100)
                            if (percent != lastPercent) {
                                lastPercent = percent
                                onProgress(percent / 100f)
                            }
                        }
                    }
                }
            }
            if (total > 0 && done != total) throw IOException("Download ended after $done of $total bytes")
            return !emitter.isCancelled
        } finally {
            (connection as? HttpURLConnection)?.disconnect()
        }
    }

    /** Deletes kept files (and left-over partial files) older than the time to live. */
    private fun removeExpired(directory: File) {
        val now = System.currentTimeMillis()
        directory.listFiles()?.forEach { file ->
            if (file.isFile && now - file.lastModified() >= config.ttlInMillis) file.delete()
        }
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }

    private companion object {
        const val PART_SUFFIX = ".part"
    }
}
