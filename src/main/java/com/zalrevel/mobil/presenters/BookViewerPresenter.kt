/*
 * Presenter for the book viewer that requests three things through ApiManager: a book's PDF data,
 * a page's audio link and the book's text list. Each request is a subscription kept in one
 * CompositeDisposable. Results and errors go to the attached view, except for
 * getAudioLinkWithCallback, which reports to its caller instead. unsubscribe() clears the set, so
 * pending requests are disposed and the presenter can load again.
 */
package com.zalrevel.mobil.presenters

import com.zalrevel.mobil.interfaces.BookViewerInterface
import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.service.ApiManager
import io.reactivex.disposables.CompositeDisposable

class BookViewerPresenter : BookViewerInterface.Presenter {

    private val subscriptions = CompositeDisposable()
    private lateinit var view: BookViewerInterface.View

    override fun unsubscribe() {
       subscriptions.clear()
    }

    override fun subscribe() {
    }

    override fun attach(view: BookViewerInterface.View) {
        this.view = view
    }

    override fun getBookPdfData(bookId: String) {
        // The first argument selects the kind of data. A failure with no message reaches the view
        // as an empty string.
        subscriptions.add(ApiManager.getBookPdfData("book", bookId)
                .doOnError { }
                .subscribe ({ result ->
                    view.loadSuccessPdfData(result!!)
                }, { error->
                    view.showErrorMessage(error?.localizedMessage ?: "")
                }))
    }

    override fun getAudioLink(bookId: String, page: Int) {
        // This is the same request as getAudioLinkWithCallback, but the result is delivered to the
        // view.
        subscriptions.add(ApiManager.getAudioLink( "sound", bookId, page)
                .doOnError { }
                .subscribe ({ result ->
                    view.loadSuccessAudioData(result!!)
                }, { error->
                    view.showErrorMessage(error?.localizedMessage ?: "")
                }))
    }

    /**
     * The view is bypassed here. onResult gets the link on success and null on any error, and the
     * failure is not reported to the view.
     */
    override fun getAudioLinkWithCallback(bookId: String, page: Int, onResult: (BookPageAudioLink?) -> Unit) {
        subscriptions.add(ApiManager.getAudioLink( "sound", bookId, page)
                .doOnError { }
                .subscribe ({ result ->
                    onResult(result)
                }, {
                    onResult(null)
                }))
    }

    override fun getBookTextList(bookId: String) {
        // Unlike the other view-bound calls, no kind string is passed here.
        subscriptions.add(ApiManager.getBookText(bookId)
                .doOnError { }
                .subscribe ({ result ->
                    view.loadSuccessBookTextData(result!!)
                }, { error->
                    view.showErrorMessage(error?.localizedMessage ?: "")
                }))
    }
}
