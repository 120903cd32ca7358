/*
 * Presenter that loads the character list through ApiManager and hands it, or an error text, to
 * the attached view. unsubscribe() disposes pending loads.
 */
package com.zalrevel.mobil.presenters

import com.zalrevel.mobil.interfaces.CharacterInterface
import com.zalrevel.mobil.service.ApiManager
import io.reactivex.disposables.CompositeDisposable

class CharacterPresenter : CharacterInterface.Presenter {

    private val subscriptions = CompositeDisposable()
    private lateinit var view: CharacterInterface.View

    override fun unsubscribe() {
       subscriptions.clear()
    }

    override fun subscribe() {
    }

    override fun attach(view: CharacterInterface.View) {
        this.view = view
    }

    override fun loadCharacters() {
            // A failure without a message falls back to a fixed text.
            subscriptions.add(ApiManager.loadCharacters().doOnError { }.subscribe ({ result ->
                view.loadSuccessCharactersData(result)
        }, { error->
            view.showCharactersErrorMessage(error?.localizedMessage ?: "Something went wrong")
        }))
    }

}
