package com.zalrevel.mobil.ui.customs.okupdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.interfaces.ItemClickListener
import com.zalrevel.mobil.interfaces.OnSnapPositionChangeListener
import com.zalrevel.mobil.ui.adapters.BookReadingAdapter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a PDF file page by page. The pages are rendered to bitmaps with PdfRenderer and listed in
 * a horizontal RecyclerView (R.id.recyclerView) through BookReadingAdapter, one page per screen
 * with a pager snap. The status listener hears when the file is loaded, when a page is on screen,
 * when the page changes, when a page is tapped, and when the file cannot be shown.
 */
class MindevPDFViewer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CoroutineScope by PdfScope() {

    interface MindevViewerStatusListener {
        fun onPageLoaded()
        fun onRenderedAnyPage(position: Int)
        fun onPageChanged(position: Int, total: Int)
        fun onPageClicked()
        fun onFail(error: Throwable)
    }

    private var statusListener: MindevViewerStatusListener? = null
    private var isTouchable = true
    private var pageCount = 0
    // The page first laid out is not a change; only later snaps are reported.
    private var lastSnapPosition = RecyclerView.NO_POSITION

    private val recyclerView: RecyclerView

    init {
        View.inflate(context, R.layout.view_mindev_pdf_viewer, this)
        recyclerView = findViewById(R.id.recyclerView)
        // Swiping follows changePdfTouchableState; scrollToPosition works either way.
        recyclerView.layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollHorizontally() = isTouchable && super.canScrollHorizontally()
        }
        val pagerSnapHelper = object : PagerSnapHelper() {
            // PagerSnapHelper looks for the page in view only while the pages can scroll.
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
                if (layoutManager.canScrollHorizontally()) super.findSnapView(layoutManager)
                else (layoutManager as LinearLayoutManager).run { findViewByPosition(findFirstCompletelyVisibleItemPosition()) }
        }
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        val snapHelper = BookReadingAdapter.ExtendedSnapHelper(pagerSnapHelper).apply {
            behavior = BookReadingAdapter.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
            setOnSnapPositionChangeListener(object : OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    if (position == RecyclerView.NO_POSITION) return
                    if (lastSnapPosition != RecyclerView.NO_POSITION)
                        statusListener?.onPageChanged(position, pageCount)
                    lastSnapPosition = position
                }
            })
        }
        recyclerView.addOnScrollListener(snapHelper)
        // A jump by scrollToPosition scrolls without leaving the idle state; it is a page change too.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE)
                    snapHelper.maybeNotifySnapPositionChange(recyclerView)
            }
        })
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val position = recyclerView.getChildAdapterPosition(view)
                // Reported after the layout pass, so the listener may scroll; not once the viewer
                // has left the screen.
                post { if (isAttachedToWindow) statusListener?.onRenderedAnyPage(position) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    /**
     * The file is downloaded elsewhere; this only keeps the listener for fileInit.
     */
    fun initializePDFDownloader(statusListener: MindevViewerStatusListener) {
        this.statusListener = statusListener
    }

    /**
     * Renders every page of the file at [path], then lists them and calls onPageLoaded. A null
     * listener keeps the one already set.
     */
    fun fileInit(path: String, statusListener: MindevViewerStatusListener?) {
        statusListener?.let { this.statusListener = it }
        val width = resources.displayMetrics.widthPixels
        launch {
            runCatching { withContext(Dispatchers.IO) { renderPages(File(path), width) } }
                .onSuccess { pages ->
                    pageCount = pages.size
                    lastSnapPosition = RecyclerView.NO_POSITION
                    recyclerView.adapter = BookReadingAdapter(FragmentManager.findFragment(this@MindevPDFViewer), context, pages).apply {
                        onItemClickListener = object : ItemClickListener {
                            override fun onBookItemClicked() {
                                this@MindevPDFViewer.statusListener?.onPageClicked()
                            }
                        }
                    }
                    this@MindevPDFViewer.statusListener?.onPageLoaded()
                }
                .onFailure { this@MindevPDFViewer.statusListener?.onFail(it) }
        }
    }

    fun changePdfTouchableState(isTouchable: Boolean) {
        this.isTouchable = isTouchable
    }

    private fun renderPages(file: File, width: Int): List<Bitmap> {
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            if (renderer.pageCount == 0) throw IllegalStateException("No pages in ${file.name}")
            return (0 until renderer.pageCount).map { index ->
                renderer.openPage(index).use { page ->
                    Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutineContext.cancelChildren()
    }
}
