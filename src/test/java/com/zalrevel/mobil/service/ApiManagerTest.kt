/*
 * Runs the app's ApiManager calls against the server started by AppTestSupport before each test,
 * and checks what each returns: the book catalogue, characters, avatars, FAQ, app version, a
 * book's page texts, PDF and page audio links, and receipt validation. The await extension turns
 * an Observable into a Result by polling until an item or an error has arrived. The receipt test
 * also attaches a java.util.logging handler to the root logger around one call, to show that no
 * logged message holds the receipt token.
 */
package com.zalrevel.mobil.service

import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.models.IAPDto
import com.zalrevel.mobil.models.ReceiptDto
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** The app's own loaders, pointed at the API server stand-in by the one setting. */
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {

    @Before
    fun server() = AppTestSupport.startServer()

    /**
     * Blocks the test thread until the subscriber has stored something; an error becomes
     * Result.failure, so getOrThrow rethrows it and isFailure is true.
     */
    private fun <T : Any> Observable<T>.await(): Result<T> {
        var result: Result<T>? = null
        subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // The flag is set by the subscriber callbacks, so the loop ends as soon as either callback
        // has run.
        AppTestSupport.waitUntil { result != null }
        return result!!
    }

    @Test
    fun theCatalogueCharactersAvatarsFaqAndVersionComeFromTheServer() {
        // Six books, spread over exactly the two series names checked below.
        val books = ApiManager.loadBooks(1010).await().getOrThrow()
        assertEquals(6, books.size)
        assertEquals(setOf("Evdeki Maceralar", "Orman Arkadaşları"), books.map { it.series_name }.toSet())
        // single throws unless exactly one book has isFree == 1, so this also proves there is only
        // one free book.
        assertTrue(books.single { it.isFree == 1 }.series_name!!.startsWith("Evdeki"))
        assertTrue(books.single { it.orientation == 1 }.page_count > 0)
        // Every picture address points back at the running server, so images are served from the
        // same host as the data.
        assertTrue(books.all { it.bookPicture.startsWith(AppTestSupport.server.baseUrl()) })
        // A different argument gives an empty list, not a failure.
        assertEquals(0, ApiManager.loadBooks(1).await().getOrThrow().size)

        val characters = ApiManager.loadCharacters().await().getOrThrow()
        assertEquals(6, characters.size)
        val bookIds = books.map { it.id }.toSet()
        // Each character's book_id list may only name books from the catalogue above.
        assertTrue(characters.all { bookIds.containsAll(it.book_id) })
        assertEquals(4, ApiManager.getStudentAvatars().await().getOrThrow().size)
        assertEquals(5, ApiManager.getFaq().await().getOrThrow().size)
        assertEquals(219, ApiManager.getLastAppVersions().await().getOrThrow().android)
    }

    @Test
    fun aBooksTextsPdfAndPageAudioAreServedAndAnUnknownBookIsNot() {
        val book = ApiManager.loadBooks(1010).await().getOrThrow().first()
        val texts = ApiManager.getBookText(book.id.toString()).await().getOrThrow().data
        // Page texts are numbered from 1 up to page_count in order; a 3-page book must give [1, 2,
        // 3].
        assertEquals((1..book.page_count).toList(), texts.map { it.page })

        val pdf = ApiManager.getBookPdfData("book", book.id.toString()).await().getOrThrow().fileLoc
        // The first four bytes of any PDF file are the "%PDF" header, so this proves the link
        // serves a real PDF.
        assertEquals("%PDF", String(URL(pdf).readBytes().copyOf(4)))
        // Page 0 is served, while page_count is past the last page and fails below; page audio
        // therefore counts from 0.
        val audio = ApiManager.getAudioLink("sound", book.id.toString(), 0).await().getOrThrow().fileLoc
        assertTrue(URL(audio).readBytes().isNotEmpty())

        // An unknown book id makes the Observable end in an error rather than an empty answer.
        assertTrue(ApiManager.getBookPdfData("book", "999").await().isFailure)
        assertTrue(ApiManager.getAudioLink("sound", book.id.toString(), book.page_count).await().isFailure)
    }

    @Test
    fun aReceiptSentForValidationIsFoundValidLaterAndAnUnknownOneIsNot_andNoBodyIsLogged() {
        // OkHttp logs through java.util.logging on this host; nothing it logs may carry the receipt.
        val logged = mutableListOf<String>()
        val handler = object : Handler() {
            // A record's message can be null; orEmpty keeps the list to plain strings.
            override fun publish(record: LogRecord) { logged += record.message.orEmpty() }
            override fun flush() = Unit
            override fun close() = Unit
        }
        // Handlers on the root logger receive records from every logger that propagates to it,
        // OkHttp's included.
        Logger.getLogger("").addHandler(handler)
        val dto = IAPDto("google", "com.zalrevel.mobil", "com.zalrevel.mobil.1month", "c", "f", "", "token-1")
        val sent = ApiManager.zalrevelApi.validateReceipt(dto).toObservable().await().getOrThrow()
        Logger.getLogger("").removeHandler(handler)
        assertTrue(logged.none { "token-1" in it })
        // The validation answer carries an expiration time that is still in the future.
        assertTrue(sent.body()!!.expirationDate!! > System.currentTimeMillis())

        val kept = ApiManager.zalrevelApi.checkReceiptValidation(ReceiptDto("token-1")).toObservable().await().getOrThrow()
        assertEquals(1, kept.body()!!.single().isValid)
        assertEquals(0, kept.body()!!.single().isExpired)
        // An unknown, empty token gives a successful answer with an empty list, not an error.
        val unknown = ApiManager.zalrevelApi.checkReceiptValidation(ReceiptDto("")).toObservable().await().getOrThrow()
        assertEquals(0, unknown.body()!!.size)
    }
}
