/*
 * Declares the main service's calls: five GETs that decode JSON into models and two POSTs that
 * send a Gson-serialized body. Factory builds the Retrofit that these calls are created from.
 */
package com.zalrevel.mobil.service

import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookTextList
import com.zalrevel.mobil.models.Character
import com.zalrevel.mobil.models.Faq
import com.zalrevel.mobil.models.IAPDto
import com.zalrevel.mobil.models.IAPResponse
import com.zalrevel.mobil.models.IAPValidationResponseItem
import com.zalrevel.mobil.models.ReceiptDto
import com.zalrevel.mobil.models.StudentAvatar
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.ArrayList

interface ZalrevelApi {

    @GET(ApiEndpoints.PATH_GET_BOOKS)
    fun getBooks(@Query(ApiEndpoints.PARAM_BOOKS_CLASS) grade: Int): Observable<List<Book>>

    @GET(ApiEndpoints.PATH_GET_BOOK_TEXT)
    fun getBookText(@Query(ApiEndpoints.PARAM_BOOK_ID) bookId: String) : Observable<BookTextList>

    @GET(ApiEndpoints.PATH_GET_STUDENT_AVATARS)
    fun getStudentAvatars() : Observable<List<StudentAvatar>>

    @GET(ApiEndpoints.PATH_GET_FAQ)
    fun getFaq() : Observable<List<Faq>>

    @GET(ApiEndpoints.PATH_GET_CHARACTERS)
    fun getCharacters(): Observable<List<Character>>

    /**
     * Wrapped in Response, so a non-2xx status still reaches onSuccess with isSuccessful false;
     * only transport or parsing failures go to onError.
     */
    @POST(ApiEndpoints.PATH_VALIDATE_PURCHASE_RECEIPT)
    fun validateReceipt(@Body iapDto: IAPDto): Single<Response<IAPResponse>>

    /**
     * The body is null when the status is not 2xx, so check isSuccessful before reading it.
     */
    @POST(ApiEndpoints.PATH_CHECK_RECEIPT_VALIDATION)
    fun checkReceiptValidation(@Body receiptDto: ReceiptDto): Single<Response<ArrayList<IAPValidationResponseItem>?>>

    companion object Factory {
        // Returns the Retrofit, not the service; the caller still calls create with the interface.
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
