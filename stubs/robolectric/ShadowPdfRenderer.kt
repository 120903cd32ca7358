// STAND-IN for Android's PDF renderer (android.graphics.pdf.PdfRenderer and its Page) under Robolectric, whose
// android-all has no native PDF code (the real constructor fails there). Registered in robolectric.properties.
// Written for this project; plain: it reads the page count and each page's MediaBox from the file's text
// (enough for simple, uncompressed PDFs such as stubs/data/files/books) and "renders" a page as one solid colour
// per page number. The app's own viewer (MindevPDFViewer) is unchanged and calls PdfRenderer as on a device.
package com.zalrevel.mobil.standins

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {

    @RealObject
    private lateinit var realRenderer: PdfRenderer

    private var input: ParcelFileDescriptor? = null

    /** Width and height (points) of each page, in document order. */
    internal var pageSizes: List<Pair<Int, Int>> = emptyList()

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        this.input = input
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) throw IOException("file not in PDF format or corrupted")
        pageSizes = PAGE.findAll(text).map { page ->
            val box = MEDIA_BOX.find(page.value)?.groupValues?.drop(1)?.map { it.toDouble().toInt() }
            if (box == null) 612 to 792 else (box[2] - box[0]) to (box[3] - box[1])
        }.toList()
    }

    @Implementation
    protected fun getPageCount(): Int = pageSizes.size

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        require(index in pageSizes.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index)
        )
    }

    @Implementation
    protected fun close() {
        // Closing a descriptor needs java.io opened to Robolectric on JDK 17 (--add-opens); without it the file
        // simply stays open until the test process ends.
        runCatching { input?.close() }
        input = null
    }

    @Implementation
    protected fun finalize() {
    }

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private var index = 0
        private var width = 0
        private var height = 0

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            this.index = index
            Shadow.extract<ShadowPdfRenderer>(renderer).pageSizes[index].let { (w, h) ->
                width = w
                height = h
            }
        }

        @Implementation
        protected fun getIndex(): Int = index

        @Implementation
        protected fun getWidth(): Int = width

        @Implementation
        protected fun getHeight(): Int = height

        @Implementation
        protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
            destination.eraseColor(PAGE_COLOURS[index % PAGE_COLOURS.size])
        }

        @Implementation
        protected fun close() {
        }

        @Implementation
        protected fun finalize() {
        }
    }

    private companion object {
        val PAGE = Regex("""/Type\s*/Page(?!s)[^>]*""")
        val MEDIA_BOX = Regex("""/MediaBox\s*\[\s*([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s*]""")
        val PAGE_COLOURS = intArrayOf(Color.rgb(219, 61, 61), Color.rgb(61, 139, 219), Color.rgb(67, 160, 71), Color.rgb(255, 179, 0))
    }
}
