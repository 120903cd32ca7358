/*
 * Presenter and view contract for a book viewer: presenter requests are keyed by a book id, plus a
 * page number for audio. The view has one success method per result type (text list, audio link,
 * PDF link) and one error method that takes a message string.
 */
package com.zalrevel.mobil.interfaces

import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.models.BookTextList
import com.zalrevel.mobil.models.PdfLink
import java.security.NoSuchAlgorithmException

object BookViewerInterface {

    /**
     * Because the type argument is this object's View, attach accepts only a book viewer view.
     */
    interface Presenter : BaseInterface.Presenter<View> {
        fun getBookTextList(bookId: String)
        fun getAudioLink(bookId: String, page: Int)
        /**
         * Takes a callback that receives the link (null on an error), unlike getAudioLink, which
         * has none.
         */
        fun getAudioLinkWithCallback(bookId: String, page: Int, onResult: (BookPageAudioLink?) -> Unit)
        fun getBookPdfData(bookId: String)
    }

    interface View : BaseInterface.View {
        fun loadSuccessBookTextData(bookTextList: BookTextList)
        fun loadSuccessAudioData(audioLink: BookPageAudioLink)
        /**
         * Kotlin does not check exceptions, so this annotation only declares
         * NoSuchAlgorithmException to Java callers of the method.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun loadSuccessPdfData(pdfLink: PdfLink)
        fun showErrorMessage(error: String)
    }

}
