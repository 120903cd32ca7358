/*
 * Sends an in-app purchase receipt to the API, runs the request on the io scheduler and delivers
 * the outcome on the Android main thread through success and error callbacks. The subscription is
 * kept in a CompositeDisposable that dispose clears.
 */
package com.zalrevel.mobil.service.repository

import com.zalrevel.mobil.models.IAPDto
import com.zalrevel.mobil.models.IAPResponse
import com.zalrevel.mobil.service.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class StoreRepository {

    private val compositeDisposable = CompositeDisposable()

    fun sendReceiptToAPI(
        iapDto: IAPDto,
        onSuccess: (iapResponse: IAPResponse?) -> Unit,
        onError: (error: Throwable?) -> Unit
    ) {

        val getAddIAP =
            ApiManager.zalrevelApi.validateReceipt(iapDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.isSuccessful) {
                            onSuccess(response.body())
                        } else {
                            onError(Throwable("Bir hata oluştu."))
                        }

                    },
                    { error ->
                        onError(error)
                    }

                )
        compositeDisposable.add(getAddIAP)


    }

    fun dispose() {
        compositeDisposable.dispose()
    }

}
