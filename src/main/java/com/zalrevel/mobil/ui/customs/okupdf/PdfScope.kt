package com.zalrevel.mobil.ui.customs.okupdf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The scope of the PDF viewer's and the sound downloader's work. Results come back on the main
 * thread; cancelling its context stops whatever is still running.
 */
class PdfScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}
