/*
 * Starts splash-time network requests through ApiManager and passes each outcome to success or
 * failure callbacks supplied by the caller, instead of returning streams. Every subscription is
 * stored in one CompositeDisposable, so dispose cancels all requests still in flight. Only the
 * receipt check sets its own schedulers. The other calls rely on whatever threading the ApiManager
 * streams already have.
 */
package com.zalrevel.mobil.service.repository

import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.IAPValidationResponseItem
import com.zalrevel.mobil.models.LastAppVersion
import com.zalrevel.mobil.models.ReceiptDto
import com.zalrevel.mobil.models.StudentAvatar
import com.zalrevel.mobil.service.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SplashRepository {
    /**
     * Shared by all request methods. After dispose, anything added here is disposed at once, so
     * calls made later never deliver results.
     */
    private val compositeDisposable = CompositeDisposable()

    fun getAvailableStoreAppVersion(
        onSuccess: (appVersion: LastAppVersion?) -> Unit,
        onFailure: (error: Throwable) -> Unit
    ) {

        // No schedulers are applied here, so onSuccess and onFailure run on the thread the
        // ApiManager stream emits on.
        val appVersionDisposable = ApiManager.getLastAppVersions()
            .subscribe(
                { appVersion ->
                    onSuccess(appVersion)
                },
                { error ->
                    onFailure(error)
                }
            )
        compositeDisposable.add(appVersionDisposable)
    }


    fun getAvatars(
        onSuccess: (avatars: List<StudentAvatar>) -> Unit,
        onFailure: (error: Throwable) -> Unit
    ) {
        val avatarsDisposable = ApiManager.getStudentAvatars()
            .subscribe(
                { avatars ->
                    onSuccess(avatars)
                },
                { error ->
                    onFailure(error)
                }
            )
        compositeDisposable.add(avatarsDisposable)
    }


    fun getBooks(onSuccess: (books: List<Book>) -> Unit, onFailure: (error: Throwable) -> Unit) {

        val booksDisposable =
            ApiManager.loadBooks(1010)
                .subscribe({ booksResponse ->
                    onSuccess(booksResponse)
                }, {
                    Exception(it)
                    onFailure(it)
                })
        compositeDisposable.add(booksDisposable)
    }
    fun checkIfReceiptValid(
        receiptDto: ReceiptDto,
        onSuccess: (iapValidationResponseItems: ArrayList<IAPValidationResponseItem>?) -> Unit,
        onError:
            (error: Throwable?) -> Unit) {

        // Subscribes on the io scheduler and observes on the Android main thread, so both
        // callbacks may update views.
        val checkIfReceiptValid =
            ApiManager.zalrevelApi.checkReceiptValidation(receiptDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.isSuccessful) {
                            onSuccess(response.body())
                        } else {
                            onError(Throwable("Şu anda hizmet veremiyoruz."))
                        }
                    },
                    { error ->
                        onError(error)
                    }

                )
        compositeDisposable.add(checkIfReceiptValid)

    }

    fun dispose() {
        compositeDisposable.dispose()
    }
}
