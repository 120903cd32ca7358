/*
 * Declares the single call for the newest app versions and its own Retrofit factory, which matches
 * the other two in base URL, Gson converter and RxJava2 adapter.
 */
package com.zalrevel.mobil.service

import com.zalrevel.mobil.models.LastAppVersion
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface ZalrevelNewApi {

    @GET(ApiEndpoints.PATH_GET_LAST_APP_VERSIONS)
    fun getAppLastVersions(): Observable<LastAppVersion>

    companion object Factory {
        fun create(client: OkHttpClient.Builder): Retrofit {
            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiEndpoints.BASE_URL)
                .client(client.build())
                .build()
        }
    }

}
