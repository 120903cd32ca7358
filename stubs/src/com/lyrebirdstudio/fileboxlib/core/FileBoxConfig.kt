// STAND-IN for fileboxlib's request and configuration types (com.lyrebirdstudio.fileboxlib.core):
// FileBoxRequest, FileBoxConfig and its builder, CryptoType, DirectoryType. Written for this project from the
// app's calls only; not the library's code. See FileBox.kt for the working download cache.
package com.lyrebirdstudio.fileboxlib.core

import java.util.concurrent.TimeUnit

/** One file to fetch: its URL. */
class FileBoxRequest(val url: String)

/** How a kept file is stored. The stand-in keeps files as they are (no encryption). */
enum class CryptoType { NONE }

/** Which of the context's directories holds the "file_box" folder. */
enum class DirectoryType {
    /** context.getExternalFilesDir(null), or filesDir when there is no external storage. */
    EXTERNAL,

    /** context.filesDir */
    INTERNAL,

    /** context.cacheDir */
    CACHE,
}

class FileBoxConfig private constructor(
    val cryptoType: CryptoType,
    /** How long a downloaded file is kept and served from disk. */
    val ttlInMillis: Long,
    val directoryType: DirectoryType,
) {
    class FileBoxConfigBuilder {
        private var cryptoType = CryptoType.NONE
        private var ttlInMillis = TimeUnit.DAYS.toMillis(7)
        private var directoryType = DirectoryType.INTERNAL

        fun setCryptoType(cryptoType: CryptoType): FileBoxConfigBuilder = apply { this.cryptoType = cryptoType }

        fun setTTLInMillis(ttlInMillis: Long): FileBoxConfigBuilder = apply { this.ttlInMillis = ttlInMillis }

        fun setDirectory(directoryType: DirectoryType): FileBoxConfigBuilder =
            apply { this.directoryType = directoryType }

        fun build(): FileBoxConfig = FileBoxConfig(cryptoType, ttlInMillis, directoryType)
    }
}
