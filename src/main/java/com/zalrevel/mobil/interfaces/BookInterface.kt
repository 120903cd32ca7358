/*
 * Book list contract: the presenter loads books for an integer grade, and the view receives the
 * book list, a progress on/off flag or an error message.
 */
package com.zalrevel.mobil.interfaces

import com.zalrevel.mobil.models.Book

object BookInterface {

    interface Presenter : BaseInterface.Presenter<BookInterface.View> {
        fun loadBooks(grade: Int)
    }

    interface View : BaseInterface.View {
        fun loadSuccessData(books: List<Book>)
        fun showProgress(show: Boolean)
        fun showErrorMessage(error: String)
    }

}
