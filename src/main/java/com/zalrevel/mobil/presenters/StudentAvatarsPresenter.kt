/*
 * Presenter that fetches student avatars through ApiManager and passes the result, or the raw
 * Throwable, to the attached view. Its subscription lives in a CompositeDisposable that
 * unsubscribe() clears.
 */
package com.zalrevel.mobil.presenters

import com.zalrevel.mobil.interfaces.StudentAvatarsInterface
import com.zalrevel.mobil.service.ApiManager
import io.reactivex.disposables.CompositeDisposable

class StudentAvatarsPresenter : StudentAvatarsInterface.Presenter {

    private val subscriptions = CompositeDisposable()
    private lateinit var view: StudentAvatarsInterface.View

    override fun unsubscribe() {
       // clear() disposes pending requests but, unlike dispose(), leaves the set usable for later
       // loads.
       subscriptions.clear()
    }

    override fun subscribe() {
    }

    override fun attach(view: StudentAvatarsInterface.View) {
        this.view = view
    }

    /**
     * Requires attach() first. A failure is handed to the view.
     */
    override fun loadStudentAvatars() {
        subscriptions.add(ApiManager.getStudentAvatars().doOnError { }.subscribe ({ result ->
            view.loadSuccessStudentAvatarsData(result)
        }, { error->
            view.loadFailedStudentAvatarsData(error)
        }))
    }

}
