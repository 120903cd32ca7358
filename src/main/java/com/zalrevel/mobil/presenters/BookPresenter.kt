/*
 * Presenter that fetches the books of one grade through ApiManager and reports the outcome to an
 * attached view. attach() must run before a result arrives, and unsubscribe() disposes any pending
 * request.
 */
package com.zalrevel.mobil.presenters

import com.zalrevel.mobil.interfaces.BookInterface
import com.zalrevel.mobil.service.ApiManager
import io.reactivex.disposables.CompositeDisposable

class BookPresenter : BookInterface.Presenter {

    private val subscriptions = CompositeDisposable()
    private lateinit var view: BookInterface.View

    override fun unsubscribe() {
       subscriptions.clear()
    }

    override fun subscribe() {
    }

    override fun attach(view: BookInterface.View) {
        this.view = view
    }

    override fun loadBooks(grade: Int) {
        // On failure doOnError runs first, so the view receives e.toString() and then the
        // localized message, if it is non-null.
        subscriptions.add(ApiManager.loadBooks(grade).doOnError {e -> view.showErrorMessage(e.toString()) }.subscribe ({ result ->
            view.showProgress(false)
            result?.let { view.loadSuccessData(result) }
        }, { error->
            view.showProgress(false)
            error.localizedMessage?.let { view.showErrorMessage(it) }
        }))
    }
}
