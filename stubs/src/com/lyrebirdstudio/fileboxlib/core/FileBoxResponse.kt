// STAND-IN for fileboxlib's FileBoxResponse and Record (com.lyrebirdstudio.fileboxlib.core), written for this
// project from the app's calls only; not the library's code.
package com.lyrebirdstudio.fileboxlib.core

/**
 * One kept file. `encodedFileName` is the MD5 of the URL (the file's name on disk), `fileName` the last part of
 * the URL's path, `originalFilePath` where the file is (or will be) kept, `readableFilePath` the path to open:
 * set once the file is complete, null before.
 */
data class Record(
    val url: String,
    val fileName: String,
    val encodedFileName: String,
    val originalFilePath: String,
    val readableFilePath: String?,
    /** When the kept file was written (ms since the epoch), 0 while it is not complete. */
    val createdAt: Long,
)

/** What FileBox.get emits, in order: Started, Downloading (0..n), then Complete or Error. */
sealed class FileBoxResponse {
    abstract val record: Record

    class Started(override val record: Record) : FileBoxResponse()

    /** [progress] is the fraction downloaded, 0f..1f. */
    class Downloading(override val record: Record, val progress: Float) : FileBoxResponse()

    class Complete(override val record: Record) : FileBoxResponse()

    class Error(override val record: Record, val throwable: Throwable) : FileBoxResponse()
}
