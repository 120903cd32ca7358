/*
 * Declares two GETs on the same getUrl path that differ only in the page query and in the model
 * the JSON is decoded into. Its Factory matches the other two.
 */
package com.zalrevel.mobil.service

import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.models.PdfLink
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface ZalrevelStorageApi {

    @GET(ApiEndpoints.PATH_URL)
    fun getPDFLink(@Query(ApiEndpoints.PARAM_URL_TYPE) type: String,
                   @Query(ApiEndpoints.PARAM_URL_ID) bookId: String ) : Observable<PdfLink>

    /**
     * bookId is sent under the id name, not bookID as in ZalrevelApi.getBookText.
     */
    @GET(ApiEndpoints.PATH_URL)
    fun getAudioLink(@Query(ApiEndpoints.PARAM_URL_TYPE) type: String,
                     @Query(ApiEndpoints.PARAM_URL_ID) bookId: String,
                     @Query(ApiEndpoints.PARAM_URL_PAGE) page: Int) : Observable<BookPageAudioLink>

    companion object Factory {
        // The client is built here, so the builder passed in must already hold its interceptors.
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
