/*
 * Shows one book as a PDF with page-by-page narration, a transcript dialog, likes and saved
 * reading progress. onCreate takes the book id and page count from the arguments. onSetupView
 * wires the controls, subscribes to the currentPage and isPdfTouchable observables and calls
 * getData, which opens a cached PDF or fetches a link through BookViewerPresenter and downloads it
 * with FileBox. The viewer's onPageLoaded and onRenderedAnyPage callbacks then scan the audio
 * cache, load page texts, offer to resume a saved page and start narration. Buttons, swipes and
 * finished narration all move currentPage, whose subscriber resets the audio, scrolls, saves
 * progress to Hawk and plays the new page, and onDestroyView releases the player, timers and
 * subscriptions.
 */
package com.zalrevel.mobil.ui.fragments

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.lyrebirdstudio.fileboxlib.core.CryptoType
import com.lyrebirdstudio.fileboxlib.core.DirectoryType
import com.lyrebirdstudio.fileboxlib.core.FileBoxConfig
import com.lyrebirdstudio.fileboxlib.core.FileBoxProvider
import com.lyrebirdstudio.fileboxlib.core.FileBoxRequest
import com.lyrebirdstudio.fileboxlib.core.FileBoxResponse
import com.lyrebirdstudio.fileboxlib.core.Record
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.CachedBookStatus
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.enums.PlayerState
import com.zalrevel.mobil.common.extensions.StringExtension.empty
import com.zalrevel.mobil.common.utils.AwsDataHelper
import com.zalrevel.mobil.common.utils.ObservableVariable
import com.zalrevel.mobil.common.utils.forEachChildView
import com.zalrevel.mobil.common.utils.intListToJson
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.common.utils.vibratePhone
import com.zalrevel.mobil.databinding.FragmentBookViewerBinding
import com.zalrevel.mobil.interfaces.BookViewerInterface
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.BookText
import com.zalrevel.mobil.models.BookTextList
import com.zalrevel.mobil.models.CachedBook
import com.zalrevel.mobil.models.CachedBookTextList
import com.zalrevel.mobil.models.PdfLink
import com.zalrevel.mobil.models.UserPoint
import com.zalrevel.mobil.presenters.BookViewerPresenter
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.customs.okupdf.MindevPDFViewer
import com.zalrevel.mobil.ui.customs.okupdf.SoundDownloader
import com.zalrevel.mobil.ui.dialogs.BookTextBottomDialog
import com.orhanobut.hawk.Hawk
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import timber.log.Timber

/**
 * The fragment is at once the presenter's view, the PDF viewer's status listener and an observer
 * of the process lifecycle. Presenter results, viewer callbacks and app foreground or background
 * events therefore all read and change the same flags below, chiefly isPageLoaded, isAudioPlaying
 * and isInitializedCurrentPageAudio.
 */
class BookReadingFragment (

) : BindingFragment<FragmentBookViewerBinding>(R.layout.fragment_book_viewer), LifecycleEventObserver,
    BookViewerInterface.View,
    MindevPDFViewer.MindevViewerStatusListener {

    /**
     * Absolute path of the last file that getPdfFileFromDisk looked up, stored whether or not that
     * file exists.
     */
    private var cachedPdfFileName: String? = null
    private var pdfFileObserve: Disposable? = null
    /**
     * Fraction from 0 to 1 shown by the simulated progress bar when the PDF comes from disk.
     * handleOfflineDownloadProgress raises it and clearOfflineDownloadProgress sets it back to 0.
     */
    private var localPdfDownloadStatus = 0f
    /**
     * Last whole percentage reported by a running FileBox download, as written by
     * increaseDownloadProgress.
     */
    private var currentBookPdfDownloadStatus = 0
    /**
     * Saved reading progress of all books, read from Hawk once when the fragment is constructed.
     * updateBookReadingState and the resume dialog change entries in this in-memory list and write
     * the whole list back under the same key; onDestroyView drops the reference.
     */
    private var readList: ArrayList<BookReadLocal>? = Hawk.get("userReadingBooksKey")
    /**
     * Ids of liked books as strings, loaded from Hawk at construction and rewritten in full by
     * likeOrUnlikeBook on each toggle.
     */
    private var likedBooksList: ArrayList<String>? = Hawk.get("userLikedBooksKey")
    private var isLikedBook: Boolean = false
    private var timer: CountDownTimer? = null
    /**
     * Counts the ticks of the page-lock timer and is reset to 0 whenever that timer restarts. The
     * play or pause button changes the viewer's touch state itself only once this count has
     * reached 3.
     */
    private var secondAfterStartedReading = 0
    /**
     * Makes the setup in onRenderedAnyPage run once per fragment, however many pages the viewer
     * renders.
     */
    private var isRenderedAnyPage = false
    /**
     * Playback speed last chosen on the speed seek bar, 1.0 until the user moves it; it is
     * reapplied whenever page audio starts.
     */
    private var audioPlayerSpeed = 1.0f

    /**
     * Holds the subscriptions to both observables and to the FileBox download, so onDestroyView
     * can dispose them together.
     */
    private val bookSubscriptions = CompositeDisposable()
    /**
     * Page count passed in the arguments. The last page index is this value minus 1, so a count of
     * 12 gives indexes 0 to 11.
     */
    internal var bookTotalPageCount: Int? = null
    private var bookId: String? = null
    /**
     * Builder of the dialog currently offered. It is reset to null before each new dialog and
     * whenever the back button or onDestroyView dismisses the shown one.
     */
    private var alertDialogBuilder: AlertDialog.Builder? = null
    /** The dialog last shown from alertDialogBuilder, so that it can be dismissed. */
    private var shownAlertDialog: AlertDialog? = null
    /**
     * Zero-based index of the page being read. Every page change is made by setting it, because
     * its subscriber in initObservables carries out the audio, scroll, label and progress updates.
     */
    private val currentPage = ObservableVariable(0)
    /**
     * False while page controls are locked after a page change. Its subscriber passes each value
     * to the viewer's touch state and, on false, starts the 3-second timer that sets it back to
     * true; nextPage does nothing while it is false.
     */
    private val isPdfTouchable = ObservableVariable(true)

    /**
     * Created and attached in onSetupView and set to null in onDestroyView, so every call on it
     * goes through a safe call.
     */
    private var bookViewerPresenter: BookViewerPresenter? = null
    /**
     * Streaming link of the current page's audio from loadSuccessAudioData. It is cleared on each
     * page change so the previous page's link is not played for the new page.
     */
    internal var currentPageAudioLink: String? = null
    private var bookDyslexicTextList: List<BookText>? = null
    private var audioPlayer: MediaPlayer? = null
    /**
     * Gates both observable subscribers and the ON_RESUME handler. onPageLoaded sets it; the
     * resume dialog's jump button clears it while it moves to the saved page, and the branches
     * that then show the viewer set it again.
     */
    internal var isPageLoaded = false
    /**
     * Must be true before onRenderedAnyPage does its one-time setup. It is set once the resume
     * question has been settled, either without a dialog or from one of the dialog's buttons.
     */
    internal var isFullyPageLoaded: Boolean = false
    /**
     * Whether the user wants narration, not whether the player is sounding now. It starts true so
     * the first rendered page plays, and it survives process ON_STOP so ON_RESUME can restart the
     * player.
     */
    private var isAudioPlaying = true
    /**
     * True while the top bar and bottom controls are slid out of view by onPageClicked.
     */
    private var isFullScreenMode: Boolean = false
    /**
     * Landscape-only countdown that hides the controls after 3 seconds; setTimerFullScreen creates
     * it.
     */
    private var timerFullScreen: CountDownTimer? = null
    /**
     * Set in onDestroyView. Several timers, the download progress updates and the text result
     * check it and return instead of touching the released view.
     */
    private var isFragmentDestroyed: Boolean = false
    private var selectedBook: Book? = null
    /**
     * Chosen in onCreate from the book's orientation value 1. It decides which of the two bottom
     * control includes the lookups use, the one whose ids carry the Land suffix or the portrait
     * one.
     */
    private var isBookLandscapeLayout = false
    /**
     * One-second countdown that animates the simulated progress for a PDF read from disk.
     */
    private var localDownloadProgressTimer: CountDownTimer? = null
    /**
     * True once the player holds a prepared source for the current page, so resuming needs only
     * start(). stopOrResetAudioPlayer clears it on each page change, which forces the next play to
     * load the new page's source.
     */
    private var isInitializedCurrentPageAudio: Boolean = false
    /**
     * Transcript dialog, created in onPageLoaded. Before that it is null, and the transcript
     * buttons have no effect.
     */
    private var bookDyslexicTextDialog: BookTextBottomDialog? = null
    private var isDestroyed: Boolean = false
    /**
     * True when the PDF was found on disk rather than downloaded. It selects the simulated
     * progress in onPageLoaded and in the resume dialog, and onFail clears it.
     */
    private var isPdfDownloaded: Boolean = false
    /**
     * Set by the resume dialog when the reader jumps to a saved page. It makes onRenderedAnyPage
     * scroll to that page and stop the simulated progress.
     */
    internal var isContinueToReading: Boolean = false
    /**
     * This book's entry in the Hawk list under cachedBooksKey, chosen or created by
     * getPdfDataFromDisk. Download responses change its status and path and save it through
     * updateCachedBook.
     */
    private var cachedBook: CachedBook? = null
    private var cachedBookFile: File? = null
    /**
     * Record of the latest FileBox response, kept so the temporary file named by its
     * encodedFileName can be deleted after an error or in onDestroyView.
     */
    private var savedRecord: Record? = null
    internal var soundDownloader: SoundDownloader? = null
    /**
     * Next page index whose cached audio the walk in getSoundDataAndSaveToDisk checks. It starts
     * at 0 and that walk raises it by one per cache hit.
     */
    internal var downloadAudioIndex = 0

    /**
     * Counts showings in Zalrevel.visibleCounter. The screen-view event is logged only while the
     * counter is 0, which onDestroyView sets, so showing the same fragment again after hiding it
     * does not log a second time.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            if(Zalrevel.visibleCounter == 0) {
                firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview,"bookdetail")
                Zalrevel.isSendBookDetailScreenView = true
            }
            Zalrevel.visibleCounter++
        }
    }

    companion object {

        const val ARG_PARAM = "selectedBook"
        const val ARG_PARAM_TOTAL = "selectedBookTotalPage"

        /**
         * Builds the fragment with its two arguments. The string given as selectedBook is stored
         * under ARG_PARAM and read back in onCreate as bookId, which getBook then resolves.
         */
        fun newInstance(selectedBook: String, bookTotalPage: Int) =
            BookReadingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM, selectedBook)
                    putInt(ARG_PARAM_TOTAL, bookTotalPage)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Read only when arguments exist. A missing page count reads as 0 from getInt.
            bookId = requireArguments().getString(ARG_PARAM)
            bookTotalPageCount = requireArguments().getInt(ARG_PARAM_TOTAL)
        }
        selectedBook = bookId?.let { getBook(it) }

        // A null book or orientation keeps the current orientation; the value 1 sets landscape on
        // the activity before the view is set up.
        if (selectedBook?.orientation?.let { it == 1 } == true) {
            isBookLandscapeLayout = true
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onSetupView(rootView: View) {
        HomeActivity.ambianceSoundState.value = PlayerState.BOOK_READING
        // The landscape timer is created before prepareUi because setupUiControls starts it while
        // wiring the landscape buttons. In landscape the portrait bottom bar is hidden and the
        // landscape one is shown.
        if (isBookLandscapeLayout) {
            setTimerFullScreen()
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction).visibility =
                View.GONE

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land).visibility =
                View.VISIBLE
        }
        Timber.d("Page Loading Started\nBookId: $bookId\nTotalPage: $bookTotalPageCount")
        makeSecureControl()
        // Until onDestroyView removes this registration, onStateChanged receives app-wide start,
        // resume and stop events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        prepareUi()
        checkBookLikeStatus()
        initObservables()

        // The player and presenter must exist before getData, since the presenter's results and
        // the viewer callbacks that follow use both.
        if (!isFragmentDestroyed) {
            audioPlayer = MediaPlayer()
            bookViewerPresenter = BookViewerPresenter()
            bookViewerPresenter?.attach(this)
            getData()
        }

        Zalrevel.isExitBookDetail = true
        if(!Zalrevel.isSendBookDetailScreenView) {
            firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview,"bookdetail")
            Zalrevel.isSendBookDetailScreenView = false
        } else {
            Zalrevel.isSendBookDetailScreenView = true
        }
    }

    /**
     * Sets FLAG_SECURE on the host activity's window, which keeps its content out of screenshots
     * and off non-secure displays.
     */
    private fun makeSecureControl() {
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Hides the activity's tab bar and runs DisableViewOnPrepare on each child of the bottom bar
     * in use. onRenderedAnyPage later runs EnableViewAfterRender on the same children.
     */
    private fun prepareUi() {
        if (isFragmentDestroyed) return

        (activity as HomeActivity).hideTabLayout()

        if (isBookLandscapeLayout) {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                ?.forEachChildView(DisableViewOnPrepare)
        } else {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                ?.forEachChildView(DisableViewOnPrepare)
        }

        setupUiControls()
    }

    private fun setupUiControls() {
        // Rounds all four corners of the download progress fill by 14.
        requireView().findViewById<ShapeableImageView>(R.id.ivProgressImage)
            .apply {
                shapeAppearanceModel = shapeAppearanceModel
                    .toBuilder()
                    .setTopRightCorner(CornerFamily.ROUNDED, 14f)
                    .setTopLeftCorner(CornerFamily.ROUNDED, 14f)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 14f)
                    .setBottomRightCorner(CornerFamily.ROUNDED, 14f)
                    .build()
            }

        // Back dismisses any open dialog first. Leaving from the last page also sets
        // Zalrevel.isStorePopupOpens: with 10 pages, a currentPage of 9 sets it and 8 does not. A
        // null page count just goes back.
        requireView().findViewById<ImageView>(R.id.ivBack)
            ?.setSafeOnClickListener {
                shownAlertDialog?.dismiss()
                alertDialogBuilder = null
                bookTotalPageCount?.let { total ->
                    if (currentPage.value!! >= total - 1) {
                        Zalrevel.isStorePopupOpens = true
                        activity?.onBackPressed()
                    } else {
                        activity?.onBackPressed()
                    }
                } ?: activity?.onBackPressed()
            }

        // In this branch the cancel and start calls inside the apply blocks run once while wiring,
        // not on each tap, so the auto-hide countdown begins as soon as the controls are set up.
        // The next-page button, in contrast, restarts it on every tap.
        if (isBookLandscapeLayout) {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                ?.findViewById<ImageView>(R.id.ivPlayOrPauseAudioLand)
                ?.apply {
                    setIvPlayOrPauseAudio(this)
                    timerFullScreen?.cancel()
                    timerFullScreen?.start()
                }

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                ?.findViewById<ImageView>(R.id.ivNextPageLand)
                ?.setSafeOnClickListener {
                    nextPage()
                    timerFullScreen?.cancel()
                    timerFullScreen?.start()
                }

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                ?.findViewById<ImageView>(R.id.ivOpenTranscriptLand)
                ?.setSafeOnClickListener {
                    showOrHideDyslexicText()
                }

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                ?.findViewById<ImageView>(R.id.ivPrevPageLand)
                ?.apply {
                    setIvPrevPage(this)
                    timerFullScreen?.cancel()
                    timerFullScreen?.start()
                }

            val progressCircular =
                requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                    .findViewById<LinearLayout>(R.id.progress_circularLand)

            val soundSpeedSeekBar =
                requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                    .findViewById<SeekBar>(R.id.sbSoundSpeedLand)

            val soundSpeedThumbTextView =
                requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                    .findViewById<TextView>(R.id.tvSoundSpeedThumbLand)

            // Each layout ends by binding its own speed seek bar, thumb label and floating
            // container through setProgressCircular.
            setProgressCircular(progressCircular, soundSpeedSeekBar, soundSpeedThumbTextView)

        } else {

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                ?.findViewById<ImageView>(R.id.ivPlayOrPauseAudio)
                ?.apply {
                    setIvPlayOrPauseAudio(this)
                }
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                .findViewById<ImageView>(R.id.ivNextPage)
                .setSafeOnClickListener {
                    nextPage()
                }

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                ?.findViewById<ImageView>(R.id.ivOpenTranscript)
                ?.setSafeOnClickListener {
                    showOrHideDyslexicText()
                }

            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                ?.findViewById<ImageView>(R.id.ivPrevPage)
                ?.apply {
                    setIvPrevPage(this)
                }

            val progressCircular =
                requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                    .findViewById<LinearLayout>(R.id.progress_circular)

            val soundSpeedSeekBar =
                requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                    .findViewById<SeekBar>(R.id.sbSoundSpeed)

            val soundSpeedThumbTextView = requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                .findViewById<TextView>(R.id.tvSoundSpeedThumb)

            setProgressCircular(progressCircular, soundSpeedSeekBar, soundSpeedThumbTextView)

        }

        requireView().findViewById<ImageView>(R.id.ivDownloadBook)
            ?.setSafeOnClickListener(DownloadBookClickHandler)

        requireView().findViewById<ImageView>(R.id.ivLikeOrUnlikeBook)
            ?.setSafeOnClickListener {
                likeOrUnlikeBook()
            }
    }

    private fun setIvPrevPage(ivPrevPage: ImageView) {
        // Uses a plain click listener. On page 0 the tap is ignored. Otherwise, lowering
        // currentPage lets its subscriber reset audio and scroll, and the controls lock for 3
        // seconds. When online, the new page's stream link is requested and arrives in
        // loadSuccessAudioData; offline, the page can play only from the audio cache.
        ivPrevPage.setOnClickListener {

            if(currentPage.value!! == 0) return@setOnClickListener

            firebaseLogEvent(
                FirebaseEventNames.engagement, FirebaseEventKeys.button, "page_previous_bookdetail")
            Timber.d("Page Changed: Prev From Btn")
            currentPage.value = currentPage.value!! - 1
            isPdfTouchable.value = false
            val isInternetAvaliable =
                Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false
            if (isInternetAvaliable)
                bookViewerPresenter?.getAudioLink(bookId!!, currentPage.value!!)
        }
    }

    /**
     * The icon and analytics follow isAudioPlaying as it was before the tap, and the final call
     * passes the inverted value. The event value joins the book name, a state marker and the
     * 1-based page, so pausing on index 3 gives the name followed by _off_4.
     */
    private fun setIvPlayOrPauseAudio(playOrPauseAudioImageView: ImageView) {
        playOrPauseAudioImageView.setOnClickListener {
            firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button,"mute_bookdetail")
            if (isAudioPlaying) {
                playOrPauseAudioImageView.setImageResource(R.drawable.ic_new_audio_open_sound)

                // Once the page-change lock has run its course, pausing lets the reader turn pages
                // by touch, and resuming takes touch away again while narration plays.
                if(secondAfterStartedReading >= 3) {
                    requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                        ?.changePdfTouchableState(true)
                }

                if(selectedBook != null){
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(
                        selectedBook?.name ?: "",
                        "_off_",
                        (currentPage.value!! + 1).toString()
                    )
                    firebaseLogEvent(FirebaseEventNames.select_content_audio_bookdetail, FirebaseEventKeys.keyName, stringBuilder.toString())
                }

            } else {
                playOrPauseAudioImageView.setImageResource(R.drawable.ic_new_audio_close_sound)
                // Resuming creates a fresh auto-hide timer; it is not started here.
                setTimerFullScreen()
                if(secondAfterStartedReading >= 3) {
                    requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                        ?.changePdfTouchableState(false)
                }

                if(selectedBook != null){
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(
                        selectedBook?.name ?: "",
                        "_on_",
                        (currentPage.value!! + 1).toString())
                    firebaseLogEvent(FirebaseEventNames.select_content_audio_bookdetail, FirebaseEventKeys.keyName,stringBuilder.toString())
                }

            }
            playOrPauseCurrentPageAudio(!isAudioPlaying)
        }
    }

    /**
     * Does nothing while controls are locked or when the page count is null. Otherwise it locks
     * touch and both buttons, then either finishes the book or steps forward. With 12 pages, index
     * 11 opens the finished screen and index 10 moves to 11.
     */
    private fun nextPage() {
        if(!isPdfTouchable.value!!) return

        bookTotalPageCount?.let { total ->
            isPdfTouchable.value = false
            lockNextButton(true)
            lockPrevButton(true)

            if (currentPage.value!! >= total - 1) {
                // Pausing goes through a click on the visible play or pause button, so the icon,
                // touch state and analytics change exactly as for a user tap.
                if (isAudioPlaying) {

                    if (isBookLandscapeLayout) {
                        requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                            ?.apply {
                                val playPauseButton =
                                    findViewById<ImageView>(R.id.ivPlayOrPauseAudioLand)
                                playPauseButton?.performClick()
                            }
                    } else {
                        requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                            ?.apply {
                                val playPauseButton = findViewById<ImageView>(R.id.ivPlayOrPauseAudio)
                                playPauseButton?.performClick()
                            }
                    }
                }

                // The finished screen is added on top of rootFrame with a back-stack entry, and
                // the host activity then hides its other tab fragments.
                val bookFinishedFragment =
                    BookFinishedFragment()
                bookFinishedFragment.bookId = bookId?.toInt()
                bookFinishedFragment.bookTotalPage = bookTotalPageCount!!

                if(selectedBook != null){
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(
                        selectedBook?.name ?: "",
                        "_",
                        (currentPage.value!! + 1).toString())
                    firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button,"finish_bookdetail")
                    firebaseLogEvent(FirebaseEventNames.select_content_finish_bookdetail, FirebaseEventKeys.keyName,stringBuilder.toString())
                }

                parentFragmentManager.beginTransaction()
                    .add(R.id.rootFrame, bookFinishedFragment)
                    .addToBackStack("bookFinishedFragment")
                    .commit()

                (activity as HomeActivity).hideAllFragmentsInTab()
                return
            }

            // Moving forward also refreshes an open transcript dialog. After that, the new page's
            // stream link is requested, when online only.
            firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button,"page_next_bookdetail")
            Timber.d("Page Changed: Next From Btn")
            currentPage.value = currentPage.value!! + 1
            isPdfTouchable.value = false

            updateDislexicText()
            val isInternetAvaliable =
                Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false
            if (isInternetAvaliable)
                bookViewerPresenter?.getAudioLink(bookId!!, currentPage.value!!)
        }
    }

    /**
     * Both subscribers ignore values until onPageLoaded sets isPageLoaded. Changes made during
     * setup, or while the resume dialog jumps pages, therefore cause no side effects.
     */
    private fun initObservables() {
        val isPdfTouchDisposable = isPdfTouchable.observable
            .subscribe {
                if(!isPageLoaded) return@subscribe
                requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                    ?.changePdfTouchableState(it)
                if(!it) {
                    startTimerForPageControlsActivating()
                }
            }

        // Order matters: the audio state is cleared before playOrPauseCurrentPageAudio runs, so
        // that call loads the new page's source instead of restarting the old one. The store popup
        // flag is true only on the last index; with 10 pages that is 9, and with a null count it
        // is 0.
        val currentPageDisposable = currentPage.observable
            .subscribe { page ->
                if(!isPageLoaded) return@subscribe
                stopOrResetAudioPlayer()
                requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                    ?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(page)
                reloadCurrentPageInfo()
                updateBookReadingState()
                playOrPauseCurrentPageAudio(isAudioPlaying)
                Zalrevel.isStorePopupOpens = page == (bookTotalPageCount ?: 1) - 1
                lockPrevButton(page == 0)
                Timber.d("Page Changed -> $page")
            }

        bookSubscriptions.add(isPdfTouchDisposable)
        bookSubscriptions.add(currentPageDisposable)
    }

    /**
     * The disk check calls back synchronously. A file found on disk opens with this fragment as
     * listener. Without one, the presenter is asked for a link, and its answer arrives in
     * loadSuccessPdfData; being offline instead ends in an error dialog.
     */
    private fun getData() {
        showProgressBar()
        getPdfDataFromDisk { file ->
            if(file != null) {
                isPdfDownloaded = true
                requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                    ?.fileInit(
                        file.absolutePath,
                        this
                    )
            } else {
                // A missing connection listener counts as online here, so the link request is
                // still made. The other checks in this file treat a missing listener as offline.
                val isInternetUnavailable =
                    Zalrevel.internetConnectionListener?.isConnectingToInternet?.not() ?: false
                if(isInternetUnavailable) {
                    hideProgressBar()
                    showErrorDialog("İnternet bağlantınızı kontrol edin.","Hata")
                }
                else bookViewerPresenter?.getBookPdfData(bookId!!)
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun loadSuccessPdfData(pdfLink: PdfLink) {
        Timber.d("Loaded Pdf Link Successfully: ${pdfLink.fileLoc}")
        // The viewer's downloader is initialised, with this fragment as its listener, before
        // FileBox starts.
        requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
            ?.initializePDFDownloader(this)

        startSingleFileDownload(pdfLink.fileLoc)
    }

    /**
     * Stores the link. A page that should be playing but found no cached file plays it at once;
     * otherwise the player picks it up the next time a page's source is loaded without a cached
     * file.
     */
    override fun loadSuccessAudioData(audioLink: BookPageAudioLink) {
        Timber.d("Loaded page Audio Link Successfully: $audioLink page: $currentPage")
        currentPageAudioLink = audioLink.fileLoc
        if (isAudioPlaying && !isInitializedCurrentPageAudio) playOrPauseCurrentPageAudio(true)
        // Stores the speed, and applies it only if the player is already playing a prepared
        // source.
        setAudioSpeed(audioPlayerSpeed)
    }

    //book text
    override fun loadSuccessBookTextData(bookTextList: BookTextList) {
        // Results arriving after onDestroyView are dropped.
        if (isFragmentDestroyed) {
            return
        }
        Timber.d("Loaded Book TextList Successfully from Service")
        // The texts go into memory and into the Hawk list under bookTextListKey, one entry per
        // book id. An existing entry is replaced at its index, a list without one gets it
        // appended, and no list at all becomes a new one-element list. For example, with entries
        // for books 3 and 7, a result for book 7 replaces index 1.
        bookDyslexicTextList = bookTextList.data

        val cachedTextList = CachedBookTextList(
            bookId = bookId,
            textList = bookTextList
        )

        val allBooksTextList: ArrayList<CachedBookTextList>? = Hawk.get("bookTextListKey")

        if (allBooksTextList?.any { it.bookId == bookId } == true) {

            val cachedTextListIndex = allBooksTextList.indexOfFirst { it.bookId == bookId}

            allBooksTextList.removeAt(cachedTextListIndex)
            allBooksTextList.add(cachedTextListIndex, cachedTextList)

        } else if(allBooksTextList?.any { it.bookId == bookId} == false) {
            allBooksTextList.add(cachedTextList)
        }

        val currentBooksTextLists = allBooksTextList ?: ArrayList<CachedBookTextList>().apply {
            add(cachedTextList)
        }
        Hawk.put("bookTextListKey", currentBooksTextLists)
    }

    override fun showErrorMessage(error: String) {
        Timber.d("Service Call Error: $error")
    }

    /**
     * Downloads the PDF through FileBox without encryption, into external storage, with a one-day
     * lifetime, and handles its responses on the main thread. Started, Complete and Error each
     * change cachedBook's status and path and save it. The next opening's getPdfDataFromDisk can
     * then tell a finished download from an interrupted or failed one.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun startSingleFileDownload(pdfLink: String) {

        val fileBoxRequest = FileBoxRequest(pdfLink)

        // create file box config
        val config = FileBoxConfig.FileBoxConfigBuilder()
            .setCryptoType(CryptoType.NONE)
            .setTTLInMillis(TimeUnit.DAYS.toMillis(1))
            .setDirectory(DirectoryType.EXTERNAL)
            .build()


        // get file box instance
        FileBoxProvider
            .newInstance(requireActivity(), config)
            .get(fileBoxRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                savedRecord = it.record

                if (it is FileBoxResponse.Started) {
                    // The in-progress path is recorded as cacheDir/temporary/ plus the encoded
                    // name. If the app stops now, the next opening's getPdfDataFromDisk finds a
                    // STARTED entry and deletes that path.
                    val orgFilePath = "${parentActivity?.cacheDir}/temporary/${savedRecord?.encodedFileName}"
                    Timber.d("Pdf Download Started\n(Org. Name): ${savedRecord?.fileName}\n(Enc. Name): ${savedRecord?.encodedFileName}\n(File Path): ${savedRecord?.originalFilePath}\n(Org File Path): $orgFilePath")
                    cachedBook?.apply {
                        downloadStatus = CachedBookStatus.STARTED.ordinal
                        cachedPdfFilePath = orgFilePath
                        encodedFileName = savedRecord?.encodedFileName
                        updateCachedBook(this)
                    }

                } else if (it is FileBoxResponse.Downloading) {

                    // progress
                    val progress = it.progress * 100
                    increaseDownloadProgress(progress.toInt(),it.progress)

                    Timber.d("Download progress: $progress")

                } else if (it is FileBoxResponse.Complete) {

                    // On success the entry points at the readable file. The file named by
                    // encodedFileName in the file_box cache folder is deleted, and the viewer
                    // opens the readable file.
                    val readableFilePath = it.record.readableFilePath

                    Timber.d("Book Downloaded Successfully.\nDownloaded File Path: ${readableFilePath}")

                    cachedBook?.apply {
                        downloadStatus = CachedBookStatus.DOWNLOADED.ordinal
                        cachedPdfFilePath = readableFilePath
                        clearTempFile(encodedFileName)
                        updateCachedBook(this)
                    }

                    requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                        ?.fileInit(
                            readableFilePath!!,
                            null
                        )

                } else if (it is FileBoxResponse.Error) {

                    // On failure, any file at the stored path and the temporary file are removed,
                    // and the entry is marked ERROR with no path. onFail then shows the error
                    // dialog.
                    val exception = it.throwable
                    Timber.d("Book Downloaded Error: ${it.throwable.localizedMessage}.")

                    val localFile = getPdfFileFromDisk(cachedBook?.cachedPdfFilePath ?: "")
                    localFile?.delete()
                    clearTempFile(savedRecord?.encodedFileName)

                    cachedBook?.apply {
                        downloadStatus = CachedBookStatus.ERROR.ordinal
                        cachedPdfFilePath = null
                        updateCachedBook(this)
                    }

                    onFail(exception)
                }
            }.let {
                bookSubscriptions.add(it)
            }
    }

    /**
     * Called by the viewer with the position it reached. A position equal to currentPage only
     * updates the back button, so callbacks for the page already set cause no second fetch or log.
     * The event direction comes from the comparison: moving from 5 to 4 logs a previous-page
     * event.
     */
    override fun onPageChanged(position: Int, total: Int) {
        Timber.d("Book Page Changed: $position/$total")
        lockPrevButton(position == 0)
        if (currentPage.value!! != position) {
            Timber.d("Page changed with Flipe")
            if(currentPage.value!! > position) firebaseLogEvent(
                FirebaseEventNames.engagement, FirebaseEventKeys.button, "page_previous_bookdetail") else firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button, "page_next_bookdetail")
            currentPage.value = position
            isPdfTouchable.value = false
            val isInternetAvaliable =
                Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false
            if (isInternetAvaliable)
                bookViewerPresenter?.getAudioLink(bookId!!, currentPage.value!!)
        }
    }

    /**
     * Runs once the viewer has the document; after isPageLoaded is set, the observables start
     * acting. The audio walk's callback locks touch and runs the resume check. In this file it
     * fires when the walk finds page 0 cached or is offline at page 0, and it is also handed to
     * AudioDownloadHandler. The transcript dialog is created, and texts are read from Hawk or
     * requested.
     */
    override fun onPageLoaded() {
        Timber.d("Book Pdf Loaded Successfully.")
        isPageLoaded = true
        lockPrevButton(currentPage.value!! == 0)
        if(isPdfDownloaded) handleOfflineDownloadProgress()

        soundDownloader = SoundDownloader()
        getSoundDataAndSaveToDisk {
            isPdfTouchable.value = false
            checkIfAlreadyReading()
        }

        bookDyslexicTextDialog = BookTextBottomDialog()
        getOrDownloadBookTextsFromDisk()
    }

    /**
     * Acts on the first render after isFullyPageLoaded; later renders only log. On the UI thread,
     * both branches hide the progress overlay, refresh the page label, run EnableViewAfterRender
     * on the active bottom bar and start narration. A resumed book first scrolls to currentPage
     * and stops the simulated progress.
     */
    override fun onRenderedAnyPage(position: Int) {
        Timber.d("Rendered any Page: $position")
        if(!isRenderedAnyPage && isFullyPageLoaded) {
            isRenderedAnyPage = true

            if(!isContinueToReading) {
                (activity as HomeActivity).runOnUiThread {
                    hideProgressBar()
                    reloadCurrentPageInfo()
                    if (isBookLandscapeLayout) {
                        requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                            ?.forEachChildView(EnableViewAfterRender)
                    } else {
                        requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                            ?.forEachChildView(EnableViewAfterRender)
                    }

                    playOrPauseCurrentPageAudio(true)
                }
            } else {

                (activity as HomeActivity).runOnUiThread {
                    requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)
                        ?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(currentPage.value!!)
                    hideProgressBar()
                    clearOfflineDownloadProgress()
                    reloadCurrentPageInfo()

                    if (isBookLandscapeLayout) {
                        requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                            ?.forEachChildView(EnableViewAfterRender)
                    } else {
                        requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                            ?.forEachChildView(EnableViewAfterRender)
                    }

                    playOrPauseCurrentPageAudio(true)
                }

            }
        }
    }

    /**
     * Logs the page name and the error message as two analytics events and forgets that the PDF
     * was on disk. It then hides the overlay and shows the default error dialog, whose only button
     * leaves the screen.
     */
    override fun onFail(error: Throwable) {
        Timber.d("Pdf Error: ${error.localizedMessage}")
        firebaseLogEvent(FirebaseEventNames.android_internal_error, FirebaseEventKeys.pageName,"BookReadingFragment")
        firebaseLogEvent(FirebaseEventNames.android_internal_error, FirebaseEventKeys.detail, error.localizedMessage ?: "")
        isPdfDownloaded = false
        hideProgressBar()
        showErrorDialog()
    }

    /**
     * Toggles full-screen reading. Hiding slides each bar out by a negative margin: the top bar by
     * its height plus 20, the bottom bar by its height. Heights of 120 and 80 give margins of -140
     * and -80 over 300 ms, and showing animates both back to 0. A missing bar stops the call
     * before anything changes.
     */
    override fun onPageClicked() {
        Timber.d("Page Clicked")
        if (isFullScreenMode) {
            Timber.d("Page is on Reading Mode")
            if (isBookLandscapeLayout) {
                Timber.d("isBookLandscapeLayout = true")
                if (requireView().findViewById<View>(R.id.bookViewerTopInteraction) == null || requireView().findViewById<View>(
                        R.id.include_bookviewer_bottom_interaction_land
                    ) == null
                ) return
                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.bookViewerTopInteraction))
                    .topMargin(0)
                    .setDuration(300)
                    .start()

                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land))
                    .bottomMargin(0)
                    .setDuration(300)
                    .start()

            } else {
                if (requireView().findViewById<View>(R.id.bookViewerTopInteraction) == null || requireView().findViewById<View>(
                        R.id.include_bookviewer_bottom_interaction
                    ) == null
                ) return
                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.bookViewerTopInteraction))
                    .topMargin(0)
                    .setDuration(300)
                    .start()

                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction))
                    .bottomMargin(0)
                    .setDuration(300)
                    .start()
            }
            isFullScreenMode = false

        } else {

            if (isBookLandscapeLayout) {

                if (requireView().findViewById<View>(R.id.bookViewerTopInteraction) == null || requireView().findViewById<View>(
                        R.id.include_bookviewer_bottom_interaction_land
                    ) == null
                ) return

                val topMargin = (requireView().findViewById<View>(R.id.bookViewerTopInteraction)?.height?.toFloat()
                    ?: 0f) + 20f
                val bottomMargin = (requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)?.height?.toFloat()
                    ?: 0f)

                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.bookViewerTopInteraction))
                    .topMargin(-topMargin.toInt())
                    .setDuration(300)
                    .start()

                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land))
                    .bottomMargin(-bottomMargin.toInt())
                    .setDuration(300)
                    .start()

            } else {
                if (requireView().findViewById<View>(R.id.bookViewerTopInteraction) == null || requireView().findViewById<View>(
                        R.id.include_bookviewer_bottom_interaction
                    ) == null
                ) return

                val topMargin = (requireView().findViewById<View>(R.id.bookViewerTopInteraction)?.height?.toFloat()
                    ?: 0f) + 20f
                val bottomMargin = (requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)?.height?.toFloat()
                    ?: 0f)
                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.bookViewerTopInteraction))
                    .topMargin(-topMargin.toInt())
                    .setDuration(300)
                    .start()

                ViewPropertyObjectAnimator.animate(requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction))
                    .bottomMargin(-bottomMargin.toInt())
                    .setDuration(300)
                    .start()

            }
            isFullScreenMode = true
        }

        // After the toggle, a landscape book with visible bars starts the 3-second auto-hide; in
        // every other case the timer is cancelled.
        if(!isFullScreenMode && isBookLandscapeLayout) {
            timerFullScreen?.start()
        } else {
            timerFullScreen?.cancel()
        }
    }

    private fun showProgressBar() {
        requireView().findViewById<ConstraintLayout>(R.id.rlDownloadProgress)
            ?.apply {
                visibility = View.VISIBLE
            }
    }

    private fun hideProgressBar() {
        requireView().findViewById<ConstraintLayout>(R.id.rlDownloadProgress)
            ?.apply {
                visibility = View.GONE
            }
    }

    /**
     * Decides from this book's entry in cachedBooksKey whether a usable PDF is on disk, and hands
     * onData the file or null. A DOWNLOADED entry with a stored path passes that file, or null if
     * it no longer exists. A STARTED entry, an interrupted download, has its stored and temporary
     * files deleted and its path cleared; an ERROR entry has its path cleared. Any other status,
     * or a newly created INITIALIZED entry, passes null so a download follows.
     */
    private fun getPdfDataFromDisk(onData: (file: File?) -> Unit) {
        val allCachedBookFiles: ArrayList<CachedBook>? = Hawk.get("cachedBooksKey", null)

        allCachedBookFiles?.let { cachedBooks ->
            val currentCachedBook = cachedBooks.find { it.bookId == bookId }
            val currentCachedBookIndex = cachedBooks.indexOfFirst { it.bookId == bookId }

            currentCachedBook?.let { book ->
                when (book.downloadStatus) {
                    CachedBookStatus.INITIALIZED.ordinal -> {
                        Timber.d("CachedFile - Status:  INITIALIZED")
                        cachedBook = book
                        onData(null)
                    }

                    CachedBookStatus.DOWNLOADED.ordinal -> {
                        Timber.d("CachedFile - Status:  DOWNLOADED")
                        cachedBook = book
                        book.cachedPdfFilePath?.let { path ->
                            onData(getPdfFileFromDisk(path))
                        }
                    }

                    CachedBookStatus.STARTED.ordinal -> {
                        Timber.d("CachedFile - Status:  STARTED")
                        // Removing and re-adding at the found index keeps the entry in place: with
                        // the book third in the list, it goes back to index 2. The status itself
                        // stays STARTED.
                        cachedBooks.remove(book)

                        book.cachedPdfFilePath?.let { path ->
                            val localFile = getPdfFileFromDisk(path)
                            localFile?.delete()
                        }

                        book.encodedFileName?.let { encodedFileName ->
                            val localFile = getPdfFileFromDisk("${parentActivity?.cacheDir}/temporary/$encodedFileName")
                            localFile?.delete()
                            clearTempFile(encodedFileName)
                        }

                        book.cachedPdfFilePath = null
                        cachedBooks.add(currentCachedBookIndex, book)
                        Hawk.put(
                            "cachedBooksKey",
                            cachedBooks
                        )
                        cachedBook = book
                        onData(null)
                    }

                    CachedBookStatus.ERROR.ordinal -> {
                        Timber.d("CachedFile - Status:  ERROR")
                        cachedBooks.remove(book)
                        book.cachedPdfFilePath = null
                        cachedBooks.add(currentCachedBookIndex, book)
                        Hawk.put(
                            "cachedBooksKey",
                            cachedBooks
                        )
                        cachedBook = book
                        onData(null)
                    }

                    else -> {
                        Timber.d("CachedFile - Status:  NONE")
                        cachedBook = book
                        onData(null)
                    }
                }
            } ?: run {
                Timber.d("CachedFile - Status:  NO CACHE FOR BOOK")
                val newCachedBook = CachedBook(bookId, CachedBookStatus.INITIALIZED.ordinal, null, null, null)
                cachedBooks.add(newCachedBook)
                Hawk.put(
                    "cachedBooksKey",
                    cachedBooks
                )
                cachedBook = newCachedBook
                onData(null)
            }
        } ?: run {
            Timber.d("CachedFile - Status:  NO CACHE FOR BOOKS")
            val newCachedBook = CachedBook(bookId, CachedBookStatus.INITIALIZED.ordinal, null, null, null)
            val newCachedBooks = ArrayList<CachedBook>()
            newCachedBooks.add(newCachedBook)
            cachedBook = newCachedBook
            Hawk.put(
                "cachedBooksKey",
                newCachedBooks
            )
            onData(null)
        }
    }

    /**
     * Deletes the file with the given name inside cacheDir/file_box, if both the folder and the
     * file exist.
     */
    private fun clearTempFile(encodedTempFile: String?) {
        val tempFilesDir = File(parentActivity?.cacheDir, "/file_box/")

        if(tempFilesDir.exists()) {
            val tempFileAbsolutePath = "$tempFilesDir/$encodedTempFile"
            val tempFile = File(tempFileAbsolutePath)
            if(tempFile.exists()) tempFile.delete()
        }
    }

    /**
     * Replaces the entry whose bookId equals this fragment's bookId, keeping its index, and writes
     * the list back. With no stored list, or no entry for the book, nothing is saved.
     */
    private fun updateCachedBook(updatedCachedBook: CachedBook) {
        val allCachedBooks: ArrayList<CachedBook>? = Hawk.get("cachedBooksKey")
        allCachedBooks?.apply {
            val cachedBook = find { it.bookId == bookId }
            val cachedBookIndex = indexOfFirst { it.bookId == bookId}
            cachedBook?.let {
                allCachedBooks.remove(cachedBook)
                allCachedBooks.add(cachedBookIndex, updatedCachedBook)
                Hawk.put(
                    "cachedBooksKey",
                    allCachedBooks
                )
                Timber.d("Cache File Data Saved")
            }
        }
    }

    /**
     * Also records the File and its absolute path in cachedBookFile and cachedPdfFileName. Returns
     * null when the file does not exist.
     */
    private fun getPdfFileFromDisk(filePath: String): File? {
        cachedBookFile = File(filePath)
        cachedPdfFileName = cachedBookFile?.absolutePath
        return if (cachedBookFile?.exists() == true) cachedBookFile else null
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back; its single button closes
     * it and leaves the screen. The created dialog is kept in shownAlertDialog so the back button
     * and onDestroyView can dismiss it.
     */
    private fun showErrorDialog(errorText: String = "Şu anda hizmet veremiyoruz.",
                                errorTitle: String = "Bilgi") {
        alertDialogBuilder = null
        alertDialogBuilder = AlertDialog.Builder(requireContext()).apply {
            setTitle(errorTitle)
            setCancelable(false)
            setMessage(errorText)
            setPositiveButton("Geri Dön") { dialog, _ ->
                dialog.cancel()
                requireActivity().onBackPressed()
            }
        }
        shownAlertDialog = alertDialogBuilder?.create()?.apply { show() }
    }

    /**
     * Takes the same progress twice: as a whole percent for the label, and as a 0 to 1 fraction
     * for the fill, whose width is a percentage of its constraints. A fraction of 0.42 shows 42
     * and fills 42 percent.
     */
    private fun increaseDownloadProgress(progress: Int, progressValue: Float) {
        if(isFragmentDestroyed) return
        requireView().findViewById<TextView>(R.id.tvProgress)?.text =
            parentActivity?.resources?.getString(R.string.book_download_progress, progress)

        val params = requireView().findViewById<ShapeableImageView>(R.id.ivProgressImage)?.layoutParams as? ConstraintLayout.LayoutParams
        if (params != null) {
            params.matchConstraintPercentWidth = progressValue
            requireView().findViewById<ShapeableImageView>(R.id.ivProgressImage)?.layoutParams = params
        }
        currentBookPdfDownloadStatus = progress
    }

    /**
     * Shows progress for a PDF that is already on disk. A one-second countdown ticks every 100 ms,
     * and each tick adds 0.1 while the fraction is below 1; at 0.3 the label shows 30 and the fill
     * covers 30 percent. The finish callback is empty.
     */
    private fun handleOfflineDownloadProgress() {
        if(isFragmentDestroyed) return
        localDownloadProgressTimer = object : CountDownTimer(1000, 100) {
            override fun onTick(p0: Long) {
                if(isFragmentDestroyed) return

                if (localPdfDownloadStatus < 1) localPdfDownloadStatus += 0.1f

                val progress = (localPdfDownloadStatus * 100).toInt()
                requireView().findViewById<TextView>(R.id.tvProgress)?.text =
                    parentActivity?.resources?.getString(
                        R.string.book_download_progress,
                        progress
                    )

                val params = requireView().findViewById<ShapeableImageView>(R.id.ivProgressImage)?.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    params.matchConstraintPercentWidth = localPdfDownloadStatus
                    requireView().findViewById<ShapeableImageView>(R.id.ivProgressImage)?.layoutParams =
                        params
                }

            }

            override fun onFinish() {

            }

        }
        localDownloadProgressTimer?.start()
    }

    /**
     * Stops the simulated progress and resets its fraction. It is called once the page is rendered
     * or when the resume dialog opens.
     */
    private fun clearOfflineDownloadProgress() {
        localDownloadProgressTimer?.cancel()
        localPdfDownloadStatus = 0f
    }

    /**
     * Writes a 1-based page number and the total into the page label of the bottom bar in use;
     * index 4 of 20 pages gives the arguments 5 and 20.
     */
    private fun reloadCurrentPageInfo() {
        if (isBookLandscapeLayout) {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                ?.findViewById<TextView>(R.id.tvCurrentPageLand)?.text =
                parentActivity?.resources?.getString(
                    R.string.book_page_indicator,
                    currentPage.value!! + 1,
                    bookTotalPageCount
                )
        } else {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                ?.findViewById<TextView>(R.id.tvCurrentPage)?.text =
                parentActivity?.resources?.getString(
                    R.string.book_page_indicator,
                    currentPage.value!! + 1,
                    bookTotalPageCount
                )
        }
    }

    /**
     * Started whenever isPdfTouchable becomes false. After 3 seconds onFinish sets it back to
     * true, and its subscriber makes the viewer touchable again.
     */
    private fun startTimerForPageControlsActivating() {
        if (isFragmentDestroyed) return
        secondAfterStartedReading = 0
        // A page change within the 3 seconds starts the count over.
        timer?.cancel()
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(p0: Long) {
                secondAfterStartedReading++
                Timber.d("Ui Blocked, after $secondAfterStartedReading seconds activating")
            }

            override fun onFinish() {
                Timber.d("Ui Activated")
                isPdfTouchable.value = true
            }
        }.start()
    }

    /**
     * Walks the pages from downloadAudioIndex and checks each for cached audio. Every cache hit
     * advances the index and recurses synchronously, until a page is missing or the last page is
     * passed. For example, with 10 pages and pages 0 to 3 cached, the index ends at 4, and online
     * the link for page 4 is requested and its file downloaded, which continues the walk.
     */
    internal fun getSoundDataAndSaveToDisk(isAnySoundDataInitialized: () -> Unit = EmptySoundDataCallback) {
        Timber.d("Get Sound At: $downloadAudioIndex/$bookTotalPageCount")

        getSoundDataFromDisk(downloadAudioIndex) { finded, _, filePath ->
            if (finded) {
                Timber.d("Sound Finded at Cache: $downloadAudioIndex/$bookTotalPageCount")
                downloadAudioIndex++

                if (downloadAudioIndex == 1) isAnySoundDataInitialized()

                // The walk continues while the index is still a valid page: with 10 pages it
                // recurses up to index 9 and stops once the index reaches 10.
                if (downloadAudioIndex <= (bookTotalPageCount ?: 0) - 1) getSoundDataAndSaveToDisk()
            } else {
                Timber.d("Sound Not Finded at Cache, Download Position: $downloadAudioIndex/$bookTotalPageCount")
                val isInternetAvaliable = Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false
                // Online, the link for the missing page is requested from the presenter together
                // with an AudioDownloadHandler holding the original callback and the target path.
                // Offline, a missing page 0 still fires the callback so reading can begin without
                // audio, while a later missing page ends the walk.
                if(isInternetAvaliable) {
                    bookViewerPresenter?.getAudioLinkWithCallback(bookId!!, downloadAudioIndex, AudioDownloadHandler(this, isAnySoundDataInitialized, filePath))
                } else if(downloadAudioIndex == 0) isAnySoundDataInitialized()
            }
        }
    }

    /**
     * Audio is cached per book as cacheDir/downloaded_audios/<bookId>/<bookId>_<index>.mp3, so
     * page 3 of book 42 is 42_3.mp3 inside folder 42. The folder is created if needed. The
     * callback receives the path in both cases, so a download knows where to write.
     */
    private fun getSoundDataFromDisk(index: Int, onSoundData: (Boolean, File?, String) -> Unit) {
        val fileDir = File(context?.cacheDir, "/downloaded_audios/${bookId}")
        if (!fileDir.exists()) fileDir.mkdirs()
        val filePath = "$fileDir/${bookId}_$index.mp3"
        val file = File(filePath)

        if (file.exists()) onSoundData(true, file, filePath) else onSoundData(false, null, filePath)
    }

    /**
     * Texts cached under bookTextListKey are used directly. Otherwise they are requested online
     * and arrive in loadSuccessBookTextData; offline the list stays null and the transcript shows
     * empty text.
     */
    private fun getOrDownloadBookTextsFromDisk() {
        val currentBooksTextList: ArrayList<CachedBookTextList>? = Hawk.get("bookTextListKey")

        when {

            currentBooksTextList?.any { it.bookId == bookId } == true -> {
                Timber.d("Book TextList Loaded From Cache")
                currentBooksTextList.find {
                    it.bookId == bookId
                }?.let {
                    bookDyslexicTextList = it.textList.data
                }
            }

            else -> {
                Timber.d("Book TextList Not Found at Cache, Texts Loading..")
                val isInternetAvaliable =
                    Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false

                if (isInternetAvaliable) bookViewerPresenter?.getBookTextList(bookId!!)
            }

        }
    }

    /**
     * Saved progress is matched by comparing the stored numeric id, as a string, with bookId. A
     * saved page of 1 or more opens the resume dialog, and a saved page of 0 shows the viewer.
     * With no saved entry, one is created at the current page before the viewer is shown. Both
     * paths without a dialog set isFullyPageLoaded, so the next render finishes setup.
     */
    private fun checkIfAlreadyReading() {
        if (readList?.any { it.bookId.toString() == bookId } == true) {
            val userReadingData = readList!!.first { it.bookId.toString() == bookId }
            if (userReadingData.currentPage >= 1) {
                hideProgressBar()
                clearOfflineDownloadProgress()
                showDialogContinueToReading(userReadingData)
            } else {
                Timber.d("Reading from FirstPage")
                requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)?.visibility =
                    View.VISIBLE
                isFullyPageLoaded = true
            }
        } else {
            Timber.d("Reading from FirstPage")
            updateBookReadingState()
            requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)?.visibility =
                View.VISIBLE
            isFullyPageLoaded = true
        }
    }

    /**
     * The positive button stays at currentPage, the neutral one leaves, and the negative one jumps
     * to the saved page. For a PDF from disk, both reading choices reshow the overlay and restart
     * the simulated progress until the page renders.
     */
    private fun showDialogContinueToReading(localReadBookData: BookReadLocal? = null) {
        alertDialogBuilder = null
        alertDialogBuilder = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setMessage("Kaldığın yerden devam etmek ister misin?")
            setPositiveButton("Hayır, başa dön!") { dialog, _ ->
                Timber.d("Continue to Reading from: ${currentPage.value!! + 1} page")
                if(isPdfDownloaded) {
                    showProgressBar()
                    handleOfflineDownloadProgress()
                }
                // The saved entry is an element of readList, so overwriting its page and writing
                // readList stores the reset. For a finished book the change is not written to Hawk
                // here.
                localReadBookData?.let {
                    localReadBookData.currentPage = currentPage.value!!

                    if (!localReadBookData.isFinishedReading) Hawk.put(
                        "userReadingBooksKey",
                        readList
                    )
                }
                requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)?.visibility =
                    View.VISIBLE

                isFullyPageLoaded = true
            }
            setNeutralButton("Geri") { dialog, _ ->
                dialog.dismiss()
                // Leaving from the last page sets the store popup flag, as the back button does.
                bookTotalPageCount?.let { total ->
                    if (currentPage.value!! >= total - 1) {
                        Zalrevel.isStorePopupOpens = true
                        activity?.onBackPressed()
                    } else {
                        activity?.onBackPressed()
                    }
                } ?: activity?.onBackPressed()
            }
            setNegativeButton("Evet, devam et!") { _, _ ->
                isPageLoaded = false
                if(isPdfDownloaded) {
                    showProgressBar()
                    handleOfflineDownloadProgress()
                }
                localReadBookData?.let {
                    if (localReadBookData.isFinishedReading) {
                        Zalrevel.isStorePopupOpens = true
                        currentPage.value = localReadBookData.totalPage - 1
                    } else
                        currentPage.value = localReadBookData.currentPage
                    Timber.d("Continue to Reading from: ${currentPage.value} page")

                    val isInternetAvaliable =
                        Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false
                    if (isInternetAvaliable) {
                        // Pages below downloadAudioIndex were found in the audio cache. A saved
                        // page at or past that index needs its stream link fetched first.
                        if(downloadAudioIndex <= currentPage.value!!) {
                            Timber.d("Continue to Reading: Sound Not Downloaded -> Downloading")
                            bookViewerPresenter?.getAudioLinkWithCallback(
                                bookId!!,
                                currentPage.value!!,
                                ContinueToReadingAudioHandler(this@BookReadingFragment)
                            )
                        } else {
                            // Both branches that skip the fetch show the viewer and set the flags
                            // that send onRenderedAnyPage down its resume path.
                            Timber.d("Continue to Reading: Sound Already Downloaded")
                            requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)?.visibility =
                                View.VISIBLE
                            isContinueToReading = true
                            isFullyPageLoaded = true
                            isPageLoaded = true
                        }
                    } else {
                        Timber.d("Continue to Reading: Sound Not Downloadedable")
                        requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)?.visibility =
                            View.VISIBLE
                        isContinueToReading = true
                        isFullyPageLoaded = true
                        isPageLoaded = true
                    }
                }
            }
        }
        val dialog = alertDialogBuilder?.create()
        shownAlertDialog = dialog
        // The buttons exist only once the dialog is shown, so their all-caps style is turned off
        // in the show listener.
        dialog?.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isAllCaps = false
        }
        dialog?.show()
    }

    /**
     * Next is locked while narration plays and unlocked when it is paused, so during playback
     * pages advance through the completion listener. Playing a prepared source just restarts it.
     * Otherwise the player is reset and loaded from the cached file, or else from the stream link
     * when online; without a link nothing plays until loadSuccessAudioData calls back. Pausing
     * clears isAudioPlaying and pauses the player.
     */
    private fun playOrPauseCurrentPageAudio(playOrPause: Boolean) {
        lockNextButton(playOrPause)

        if (playOrPause) {
            Timber.d("Current Page Audio: Searching..")
            isAudioPlaying = true

            if (isInitializedCurrentPageAudio) {
                Timber.d("Current Page Audio Initialized: Playing..")
                audioPlayer?.start()
                setAudioSpeed(audioPlayerSpeed)
            } else {
                getSoundDataFromDisk(currentPage.value!!) { finded, file, filePath ->

                    if (finded) {

                        Timber.d("Current Page Audio: Finded at Disk: Playing")

                        audioPlayer?.apply {
                            reset()
                            setDataSource(filePath)
                            prepare()
                            start()
                        }

                        isInitializedCurrentPageAudio = true

                        audioPlayer?.apply {
                            // At the end of a page's audio, the last index opens the finished
                            // screen and any other page goes through nextPage, which still applies
                            // its isPdfTouchable gate. With 8 pages, index 7 finishes and index 3
                            // moves on.
                            setOnCompletionListener {
                                Timber.d("Sound Finished")
                                bookTotalPageCount?.let { total ->
                                    if(currentPage.value!! >= total - 1) gotoBookFinishedScreen() else nextPage()
                                }
                            }
                        }

                    } else {
                        Timber.d("Current Page Audio: Not Finded at Disk or Downloading Process")

                        val isInternetAvaliable = Zalrevel.internetConnectionListener?.isConnectingToInternet ?: false
                        if(isInternetAvaliable && currentPageAudioLink != null) {
                            // Stream failures are caught and only logged.
                            // isInitializedCurrentPageAudio stays false, so the next play tries to
                            // load again.
                            runCatching {
                                audioPlayer?.reset()
                                audioPlayer?.setDataSource(currentPageAudioLink)
                                audioPlayer?.prepare()
                            }.onSuccess {
                                audioPlayer?.start()
                                isInitializedCurrentPageAudio = true
                                audioPlayer?.apply {
                                    setOnCompletionListener {
                                        Timber.d("Sound Finished")
                                        bookTotalPageCount?.let { total ->
                                            if(currentPage.value!! >= total - 1) gotoBookFinishedScreen() else nextPage()
                                        }
                                    }
                                }
                            }.onFailure { e ->
                                Timber.d("Current Page Audio Error From Service: ${e.localizedMessage}")
                            }
                        }
                    }

                    // Reapplies the chosen speed after either source is loaded.
                    setAudioSpeed(audioPlayerSpeed)
                }
            }
        } else {
            Timber.d("Current Page Audio Initialized: Paused")
            isAudioPlaying = false
            audioPlayer?.pause()
        }

    }

    /**
     * Same finished-screen step as in nextPage, but committed with commitAllowingStateLoss, so the
     * transaction does not throw when the activity's state has already been saved. A null page
     * count is passed as 0.
     */
    private fun gotoBookFinishedScreen() {
        val bookFinishedFragment =
            BookFinishedFragment()
        bookFinishedFragment.bookId = bookId?.toInt()
        bookFinishedFragment.bookTotalPage = bookTotalPageCount ?: 0

        if(selectedBook != null){
            val stringBuilder = StringBuilder()
            stringBuilder.append(
                selectedBook?.name ?: "",
                "_",
                (currentPage.value!! + 1).toString())
            firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button,"finish_bookdetail")
            firebaseLogEvent(FirebaseEventNames.select_content_finish_bookdetail, FirebaseEventKeys.keyName,stringBuilder.toString())
        }

        parentFragmentManager.beginTransaction()
            .add(R.id.rootFrame, bookFinishedFragment)
            .addToBackStack("bookFinishedFragment")
            .commitAllowingStateLoss()

        (activity as HomeActivity).hideAllFragmentsInTab()
    }

    /**
     * Clears the flag and the previous page's link. The next play then resets the player and loads
     * the current page's source; an uncached page waits for its own link.
     */
    private fun stopOrResetAudioPlayer() {
        isInitializedCurrentPageAudio = false
        currentPageAudioLink = null
    }

    /**
     * True dims the previous button to half opacity and disables it; false restores full opacity
     * and enables it. lockNextButton does the same for the next button.
     */
    private fun lockPrevButton(value: Boolean) {
        val ivPrevPageImageVİew = if (isBookLandscapeLayout) {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                .findViewById<ImageView>(R.id.ivPrevPageLand)
        } else {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                .findViewById<ImageView>(R.id.ivPrevPage)
        }

        if (value) {
            ivPrevPageImageVİew.alpha = 0.5f
            ivPrevPageImageVİew.isEnabled = false
        } else {
            ivPrevPageImageVİew.alpha = 1.0f
            ivPrevPageImageVİew.isEnabled = true
        }
    }

    private fun lockNextButton(value: Boolean) {
        val ivNextPageImageVİew = if (isBookLandscapeLayout) {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land)
                .findViewById<ImageView>(R.id.ivNextPageLand)
        } else {
            requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)
                .findViewById<ImageView>(R.id.ivNextPage)
        }

        if (value) {
            ivNextPageImageVİew.alpha = 0.5f
            ivNextPageImageVİew.isEnabled = false
        } else {
            ivNextPageImageVİew.alpha = 1.0f
            ivNextPageImageVİew.isEnabled = true
        }
    }

    /**
     * Only opens the dialog. If it is already added, or not yet created before onPageLoaded, the
     * tap does nothing. The page text is found by its 1-based page field, so index 2 looks for
     * page 3, and an empty string is shown when there is no match.
     */
    private fun showOrHideDyslexicText() {

        Timber.d("Modal Opened")

        if(bookDyslexicTextDialog?.isAdded == false) {

            bookDyslexicTextDialog?.apply {
                show(this@BookReadingFragment.requireActivity().supportFragmentManager, this.tag)
            }

            bookDyslexicTextDialog?.isLandscape = isBookLandscapeLayout

            if(selectedBook != null){
                val stringBuilder = StringBuilder()
                stringBuilder
                    .append(selectedBook?.name ?: "")
                    .append("_txtopen_")
                    .append((currentPage.value!! + 1).toString())
                firebaseLogEvent(FirebaseEventNames.select_content_text_bookdetail, FirebaseEventKeys.keyName,stringBuilder.toString())
            }

            val currentPageText = bookDyslexicTextList?.find { it.page == currentPage.value!! + 1 }

            bookDyslexicTextDialog?.apply {
                bookPageText = currentPageText?.let { it.content } ?: String.empty()
            }
        }
    }

    /**
     * Pushes the current page's text into the transcript dialog, if one exists; nextPage calls it
     * after a forward page change.
     */
    private fun updateDislexicText() {
        val currentPageText = bookDyslexicTextList?.find { it.page == currentPage.value!! + 1 }
        bookDyslexicTextDialog?.apply {
            updateCurrentPage(
                currentPageText?.let { it.content }.toString()
            )
        }
    }

    /**
     * Shows the liked icon when bookId is in the stored list; otherwise the icon set in the layout
     * stays.
     */
    private fun checkBookLikeStatus() {

        if (likedBooksList?.any { it == bookId } == true) {
            isLikedBook = true
            requireView().findViewById<ImageView>(R.id.ivLikeOrUnlikeBook)
                ?.apply {
                    setImageResource(R.drawable.ic_liked_book)
                }
        }
    }

    /**
     * The flag is flipped first, but whether the book is added or removed depends on list
     * membership. Each path saves the list to Hawk, updates the icon, vibrates and logs a like or
     * unlike event. It also sends the complete list as integers to AwsDataHelper under bookIds, so
     * liked ids 3 and 7 become the array [3, 7].
     */
    private fun likeOrUnlikeBook() {
        isLikedBook = !isLikedBook

        firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button,"like_bookdetail")

        if (likedBooksList != null) {
            Timber.d("There are any liked books | Processing add or remove book..")

            val likedBook = likedBooksList!!.firstOrNull { it  == bookId }

            if (likedBook != null) {
                Timber.d("Book Unliked")
                likedBooksList!!.remove(likedBook)
                Hawk.put("userLikedBooksKey", likedBooksList)
                requireView().findViewById<ImageView>(R.id.ivLikeOrUnlikeBook)
                    ?.apply {
                        setImageResource(R.drawable.ic_unliked_book)
                    }

                parentActivity?.let {
                    it.vibratePhone()
                }

                val likedBooksDataArray = IntArray(likedBooksList!!.size) { i -> likedBooksList!![i].toInt() }

                AwsDataHelper()
                    .notifyAWSDataSetChanged(
                        Zalrevel.awsFavBookDataSet,
                        "bookIds",
                        intListToJson(
                            "bookId",
                            likedBooksDataArray
                        )
                    )

                if(selectedBook != null){
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(
                        selectedBook?.name ?: "",
                        "_unlike")
                    firebaseLogEvent(FirebaseEventNames.select_content_like_bookdetail, FirebaseEventKeys.keyName, stringBuilder.toString())
                }

            } else {
                likedBooksList!!.add(bookId!!)
                Hawk.put("userLikedBooksKey", likedBooksList)
                requireView().findViewById<ImageView>(R.id.ivLikeOrUnlikeBook)
                    ?.apply {
                        setImageResource(R.drawable.ic_liked_book)
                    }

                parentActivity?.let {
                    it.vibratePhone()
                }

                val likedBooksDataArray = IntArray(likedBooksList!!.size) { i -> likedBooksList!![i].toInt() }

                AwsDataHelper()
                    .notifyAWSDataSetChanged(
                        Zalrevel.awsFavBookDataSet,
                        "bookIds",
                        intListToJson(
                            "bookId",
                            likedBooksDataArray
                        )
                    )

                if(selectedBook != null){
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(
                        selectedBook?.name ?: "",
                        "_like")
                    firebaseLogEvent(FirebaseEventNames.select_content_like_bookdetail, FirebaseEventKeys.keyName, stringBuilder.toString())
                }
            }
        } else {
            // With no stored list, a new one is created holding only this book.
            Timber.d("There are not any liked books list | Create and Add to List")

            likedBooksList = ArrayList<String>()
            likedBooksList!!.add(bookId!!)
            Hawk.put("userLikedBooksKey", likedBooksList)
            requireView().findViewById<ImageView>(R.id.ivLikeOrUnlikeBook)
                ?.apply {
                    setImageResource(R.drawable.ic_liked_book)
                }

            parentActivity?.let {
                it.vibratePhone()
            }

            val likedBooksDataArray = IntArray(likedBooksList!!.size) { i -> likedBooksList!![i].toInt() }

            AwsDataHelper()
                .notifyAWSDataSetChanged(
                    Zalrevel.awsFavBookDataSet,
                    "bookIds",
                    intListToJson(
                        "bookId",
                        likedBooksDataArray
                    )
                )

            if(selectedBook != null){
                val stringBuilder = StringBuilder()
                stringBuilder.append(
                    selectedBook?.name ?: "",
                    "_like")
                firebaseLogEvent(FirebaseEventNames.select_content_like_bookdetail, FirebaseEventKeys.keyName,stringBuilder.toString())
            }
        }

    }

    /**
     * Saves reading progress for bookId. An existing entry moves forward only: saved 5 and current
     * 3 leaves 5, while current 6 stores 6 and reports the 1-based page 7. Reaching the last index
     * marks the entry finished, awards points and refreshes the activity's book lists, and the
     * entry keeps its index in readList.
     */
    private fun updateBookReadingState() {   //set one book local read
        if (readList != null) {
            Timber.d("There are any read books | Processing add or update book..")

            val userReadBook = readList!!.firstOrNull { it.bookId.toString() == bookId }

            if (userReadBook != null) {
                Timber.d("Book Read Status Updated.")

                val userReadBookIndex = readList!!.indexOfFirst { it.bookId.toString() == bookId }

                if (userReadBook.currentPage < currentPage.value!! && currentPage.value != bookTotalPageCount) {
                    Timber.d("Local Page Status Changed: ${currentPage.value}")
                    userReadBook.currentPage = currentPage.value!!
                    val extraPageData = currentPage.value!! + 1
                    AwsDataHelper()
                        .notifyAWSDataSetChanged(
                            Zalrevel.awsBookDataSet,
                            bookId!!,
                            "$extraPageData"
                        )
                }

                if (currentPage.value!! == (bookTotalPageCount ?: 1) - 1) {
                    userReadBook.isFinishedReading = true

                    checkUserPointForTheBook(userReadBook.bookId)
                }
                readList!!.remove(userReadBook)
                readList!!.add(userReadBookIndex, userReadBook)
                Hawk.put("userReadingBooksKey", readList)
                if (currentPage.value!! == (bookTotalPageCount ?: 1) - 1)
                    (activity as HomeActivity).updateAllBookListsData()
            } else {
                // A new entry on the last page is stored as finished. Otherwise the 1-based page
                // is reported, so index 0 sends 1.
                Timber.d("Book Read Status Created.")
                val newUserReadBook = BookReadLocal(
                    currentPage = currentPage.value!!,
                    totalPage = bookTotalPageCount ?: 0,
                    bookId = bookId?.toInt() ?: 0,
                    isFinishedReading = false
                )

                if (currentPage.value!! == (bookTotalPageCount ?: 1) - 1)
                    newUserReadBook.isFinishedReading = true
                else {
                    val extraPageData = currentPage.value!! + 1
                    AwsDataHelper()
                        .notifyAWSDataSetChanged(
                            Zalrevel.awsBookDataSet,
                            bookId!!,
                            "$extraPageData"
                        )
                }
                readList!!.add(newUserReadBook)
                Hawk.put("userReadingBooksKey", readList)
                if (currentPage.value!! == (bookTotalPageCount ?: 1) - 1)
                    (activity as HomeActivity).updateAllBookListsData()
            }

        } else {
            // With no stored list, a new one holds a single entry for the current page, and
            // nothing is reported.
            Timber.d("There are not any read books | Create List and Add to List")
            readList = ArrayList<BookReadLocal>()
            val newUserReadBook = BookReadLocal(
                currentPage = currentPage.value!!,
                totalPage = bookTotalPageCount ?: 0,
                bookId = bookId?.toInt() ?: 0,
                isFinishedReading = false
            )
            readList!!.add(newUserReadBook)
            Hawk.put("userReadingBooksKey", readList)
        }
    }

    /**
     * Awards 10 points for finishing a book, once per book id. If the stored list lacks this book,
     * the entry is added and the total is recomputed as the sum of all entries. Two earlier
     * entries of 10 each plus this one give 30, which is saved under profilePointKey and sent as
     * point. With no list, a new one starts the total at 10.
     */
    private fun checkUserPointForTheBook(bookId: Int) {

        val userPointList: ArrayList<UserPoint>? = Hawk.get("profilePointListKey")
        var userPoint: UserPoint

        var isUserHaveAnyPointForTheBook = false

        var userTotalPoint = 0

        if (userPointList != null) {
            // The flag stays true after the first match.
            userPointList.forEach {
                if (!isUserHaveAnyPointForTheBook)
                    isUserHaveAnyPointForTheBook = it.bookId == bookId
            }
            if (!isUserHaveAnyPointForTheBook) {
                userPointList.add(UserPoint(bookId = bookId, point = 10))
                Hawk.put("profilePointListKey", userPointList)
                for (point in userPointList) {
                    userTotalPoint += point.point
                }
                Hawk.put("profilePointKey", userTotalPoint)
                AwsDataHelper()
                    .notifyAWSDataSetChanged(
                        Zalrevel.awsUserInfoDataSet,
                        "point",
                        userTotalPoint.toString()
                    )
            }
        }

        if (userPointList == null) {
            Hawk.put(
                "profilePointListKey",
                ArrayList<UserPoint>().apply {
                    userPoint = UserPoint(bookId = bookId, point = 10)
                    add(userPoint)
                }
            )

            Hawk.put("profilePointKey", userPoint.point)
            AwsDataHelper()
                .notifyAWSDataSetChanged(
                    Zalrevel.awsUserInfoDataSet,
                    "point",
                    userPoint.point.toString()
                )
        }
    }

    override fun reloadBookLists() {
        print("reloadBookLists")
    }

    override fun reloadCharacterList() {
        print("reloadCharacterList")
    }

    /**
     * The orientation is released, dialogs are closed and isFragmentDestroyed is set before the
     * presenter, subscriptions, timers, player and downloader are stopped, so callbacks that check
     * the flag return early. Resetting visibleCounter lets the next showing log a screen view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("Page Destroyed")
        if(requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        shownAlertDialog?.dismiss()
        alertDialogBuilder = null
        isFragmentDestroyed = true
        bookViewerPresenter?.unsubscribe()
        pdfFileObserve?.dispose()
        bookSubscriptions.dispose()
        bookSubscriptions.clear()
        timer?.cancel()
        timer = null
        localDownloadProgressTimer?.cancel()
        localDownloadProgressTimer = null
        bookViewerPresenter = null
        audioPlayer?.reset()
        audioPlayer?.release()
        audioPlayer = null
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        soundDownloader?.coroutineContext?.cancel()
        soundDownloader = null
        bookDyslexicTextDialog = null
        readList = null
        isAudioPlaying = false
        isDestroyed = true
        Zalrevel.visibleCounter = 0

        // A landscape book's downloaded PDF and temporary file are deleted on leaving. Its cache
        // entry stays DOWNLOADED, so on the next opening getPdfDataFromDisk finds no file and
        // passes null, and getData downloads again.
        if(isBookLandscapeLayout) {
            val localFile = getPdfFileFromDisk(cachedBook?.cachedPdfFilePath ?: "")
            localFile?.delete()
            clearTempFile(savedRecord?.encodedFileName)
        }

        if(selectedBook != null){
            firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button,"back_bookdetail")
            selectedBook?.name
            (currentPage.value!! + 1).toString()
        }
    }

    /**
     * Seek bar progress p maps to speed (50 + p) / 100: 0 gives 0.5, 50 gives exactly 1 and the
     * label x1, and 75 gives x1.25. The floating label is positioned from the thumb's bounds, and
     * the speed goes to setAudioSpeed.
     */
    private fun setProgressBarLayout(
        progressCircular: LinearLayout,
        soundSpeedThumbTextView: TextView,
        seekBar: SeekBar,
        progress:Float
    ){
        val thumbRect = seekBar.thumb.bounds
        progressCircular.translationX = (thumbRect.left - seekBar.left).toFloat()
        val soundSpeed = (50 + progress)/100
        if(soundSpeed == 1f) {
            soundSpeedThumbTextView.text = "x1"
        } else {
            val roundOff = String.format("%.2f", soundSpeed)
            soundSpeedThumbTextView.text = "x$roundOff"
        }

        setAudioSpeed(soundSpeed)

    }

    private fun setAudioSpeed(speed: Float) {
        audioPlayerSpeed = speed
        // In MediaPlayer, setting a non-zero speed through playbackParams also starts a paused
        // player. Speed is therefore only pushed while isAudioPlaying and a source is prepared. A
        // paused player picks up audioPlayerSpeed when playback restarts at the prepared-source
        // branch.
        if(isAudioPlaying && isInitializedCurrentPageAudio) {
            audioPlayer?.apply {
                playbackParams = this.playbackParams.setSpeed(audioPlayerSpeed)
            }
        }
    }

    /**
     * Every progress change, from touch or from code, updates the label and the speed. In
     * landscape, dragging suspends the auto-hide countdown and releasing restarts it.
     */
    private fun setProgressCircular(
        progressCircular: LinearLayout,
        soundSpeedSeekBar: SeekBar,
        soundSpeedThumbTextView: TextView
    ) {
        soundSpeedSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    setProgressBarLayout(progressCircular, soundSpeedThumbTextView, it, progress.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if(isBookLandscapeLayout) timerFullScreen?.cancel()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if(isBookLandscapeLayout) timerFullScreen?.start()
            }

        })
    }

    /**
     * Each call replaces the timer with a new, unstarted one. When it finishes, it calls
     * onPageClicked to hide the controls, but only while narration is wanted.
     */
    private fun setTimerFullScreen() {
        timerFullScreen = object : CountDownTimer(3000, 3000) {
            override fun onTick(p0: Long) {
            }

            override fun onFinish() {
                if(isAudioPlaying) onPageClicked()
            }
        }
    }

    /**
     * These are process events, not fragment events. ON_START silences the activity's own player.
     * ON_RESUME resumes page audio only if the page had loaded and its audio was prepared and
     * playing. ON_STOP pauses without clearing isAudioPlaying, so the next resume continues.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                parentActivity?.let {
                    Timber.d("BookReadingFragment | Audio -> off")
                    (it as? HomeActivity)?.player?.playWhenReady = false
                }
            }

            Lifecycle.Event.ON_RESUME -> {
                Timber.d("App on the Foreground")
                if(!isPageLoaded) return
                if(!isAudioPlaying) return
                if(!isInitializedCurrentPageAudio) return
                audioPlayer?.start()
            }

            Lifecycle.Event.ON_STOP -> {
                Timber.d("App on the Background")
                audioPlayer?.pause()
            }

            else -> {
                // other lifecycle flags
            }
        }
    }

}
