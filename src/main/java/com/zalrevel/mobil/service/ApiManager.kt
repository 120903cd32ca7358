/*
 * Builds one Retrofit client per service interface and wraps the calls so they run off the main
 * thread and report on it. Kotlin runs the object's init on first access, which fills the three
 * lateinit fields before any wrapper runs. Each wrapper returns a cold Observable: nothing is sent
 * until subscription, and each subscription sends a new request.
 */
package com.zalrevel.mobil.service

import android.util.Log
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.models.BookTextList
import com.zalrevel.mobil.models.Character
import com.zalrevel.mobil.models.Faq
import com.zalrevel.mobil.models.LastAppVersion
import com.zalrevel.mobil.models.PdfLink
import com.zalrevel.mobil.models.StudentAvatar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object ApiManager {

    /**
     * Backs the two URL lookups, getBookPdfData and getAudioLink.
     */
    private lateinit var zalrevelStorageApi: ZalrevelStorageApi

    /**
     * Used here only by getLastAppVersions.
     */
    private lateinit var zalrevelNewApi: ZalrevelNewApi

    /**
     * Public, unlike its siblings; ApiManager wraps none of its receipt calls, so those run with
     * whatever schedulers the caller applies.
     */
    lateinit var zalrevelApi: ZalrevelApi

    /**
     * BODY logs headers and full request and response bodies (receipts too), so it is on only where
     * the OkHttp log tag is set loggable at DEBUG, as on a developer's device; else NONE. Declared
     * before init, which reads it.
     */
    private val loggingLevel =
        if (Log.isLoggable("OkHttp", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

    /**
     * The order among these three does not matter, since each builds its own client; the Retrofit
     * from each builder goes straight into the matching service setter.
     */
    init {
        initZalrevelApiServices(initRetrofitForZalrevelApi())
        initZalrevelStorageApiServices(initRetrofitForZalrevelStorageApi())
        initZalrevelNewApiServices(initRetrofitForZalrevelNewApi())
    }

    /**
     * The forwarding step is a network interceptor, which runs on each network request including
     * redirects; logging is an application interceptor, which sees each call once as the app sent
     * it.
     */
    private fun initRetrofitForZalrevelApi (): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = loggingLevel

        val okHttpClientBuilder = OkHttpClient.Builder()
        // Forwards each request rebuilt with its original method and body
        okHttpClientBuilder.networkInterceptors().add(Interceptor { chain ->
            val original = chain.request()
            val requestBuilder = original.newBuilder().method(original.method, original.body)
            val request = requestBuilder.build()
            chain.proceed(request)
        })
        okHttpClientBuilder.addInterceptor(logging)
        // create calls build on the builder, so interceptors must be added before this line to
        // take effect.
        return ZalrevelApi.create(okHttpClientBuilder)
    }

    /**
     * Same setup as the ZalrevelApi client; each of the three gets its own OkHttpClient and so its
     * own connection pool.
     */
    private fun initRetrofitForZalrevelStorageApi(): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = loggingLevel

        val okHttpClientBuilder = OkHttpClient.Builder()
        // Forwards each request rebuilt with its original method and body
        okHttpClientBuilder.networkInterceptors().add(Interceptor { chain ->
            val original = chain.request()
            val requestBuilder = original.newBuilder().method(original.method, original.body)
            val request = requestBuilder.build()
            chain.proceed(request)
        })
        okHttpClientBuilder.addInterceptor(logging)
        return ZalrevelStorageApi.create(okHttpClientBuilder)
    }

    private fun initRetrofitForZalrevelNewApi(): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = loggingLevel

        val okHttpClientBuilder = OkHttpClient.Builder()
        // Forwards each request rebuilt with its original method and body
        okHttpClientBuilder.networkInterceptors().add(Interceptor { chain ->
            val original = chain.request()
            val requestBuilder = original.newBuilder().method(original.method, original.body)
            val request = requestBuilder.build()
            chain.proceed(request)
        })
        okHttpClientBuilder.addInterceptor(logging)
        return ZalrevelNewApi.create(okHttpClientBuilder)
    }

    /**
     * subscribeOn puts the HTTP call on the IO pool and observeOn hands results and errors to the
     * main thread, so subscribers may touch views; a non-2xx status arrives as onError with an
     * HttpException.
     */
    fun loadBooks (grade: Int): Observable<List<Book>> {
        return zalrevelApi.getBooks(grade)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadCharacters(): Observable<List<Character>> {
        return zalrevelApi.getCharacters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Asks getUrl for a link; getAudioLink uses the same path plus a page number.
     */
    fun getBookPdfData(type : String, bookId: String): Observable<PdfLink>{
        return zalrevelStorageApi.getPDFLink(type, bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * With type t, bookId 12 and page 3 the request is getUrl?type=t&id=12&page=3.
     */
    fun getAudioLink(type : String, bookId: String, page: Int): Observable<BookPageAudioLink> {
        return zalrevelStorageApi.getAudioLink(type, bookId, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBookText(bookId: String) : Observable<BookTextList>{
        return zalrevelApi.getBookText(bookId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStudentAvatars() : Observable<List<StudentAvatar>>{
        return zalrevelApi.getStudentAvatars()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getFaq() : Observable<List<Faq>>{
        return zalrevelApi.getFaq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLastAppVersions(): Observable<LastAppVersion>{
        return zalrevelNewApi.getAppLastVersions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fills the field read by loadBooks, loadCharacters, getBookText, getStudentAvatars and
     * getFaq; reading it before init finishes throws UninitializedPropertyAccessException.
     */
    private fun initZalrevelApiServices(retrofit: Retrofit) {
        zalrevelApi = retrofit.create(ZalrevelApi::class.java)
    }

    private fun initZalrevelStorageApiServices(retrofit: Retrofit) {
        zalrevelStorageApi = retrofit.create(ZalrevelStorageApi::class.java)
    }

    private fun initZalrevelNewApiServices(retrofit: Retrofit) {
        zalrevelNewApi = retrofit.create(ZalrevelNewApi::class.java)
    }
}
