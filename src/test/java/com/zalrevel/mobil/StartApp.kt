package com.zalrevel.mobil

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: does the host's part only. It starts the API server stand-in,
 * launches the manifest's launcher activity as Android would (so the app's own Application,
 * initializers and first screen run), lets the main looper run for start.seconds while the app
 * goes on by itself, starting each activity the app asks for, and writes a PNG of what the screen
 * shows plus the texts on it into start.out (default target/start).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    companion object {
        /** Android gives every process a default uncaught-exception handler, which the app wraps. */
        @JvmStatic
        @BeforeClass
        fun androidHasADefaultHandler() {
            System.setProperty("robolectric.installDefaultUncaughtExceptionHandler", "true")
        }
    }

    @Test
    fun start() {
        AppTestSupport.startServer()
        AppTestSupport.installManifestProviders()
        println("API server stand-in: ${AppTestSupport.server.baseUrl()}")
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var top: Activity = launch(launch)
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "8").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { top = launch(it) }
                ?: shadowOf(top).nextStartedActivity?.let { top = launch(it) }
            Thread.sleep(50)
        }
        val out = File(System.getProperty("start.out") ?: "target/start").apply { mkdirs() }
        val texts = StringBuilder("Screen: ${top.javaClass.name}\n")
        val root = top.window.decorView.rootView
        writePng(root, File(out, "screen.png"))
        collectTexts(root, texts)
        (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView?.let {
            texts.append("Dialog on top:\n")
            collectTexts(it, texts)
            writePng(it, File(out, "dialog.png"))
        }
        File(out, "screen.txt").writeText(texts.toString())
        println(texts)
        println("Screenshot: ${File(out, "screen.png").absolutePath}")
    }

    private fun launch(intent: Intent): Activity {
        val component = intent.component ?: intent.resolveActivity(
            RuntimeEnvironment.getApplication().packageManager)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun writePng(view: View, file: File) {
        val width = view.width.coerceAtLeast(1)
        val height = view.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectTexts(view: View, into: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.append("  ").append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
