package com.zalrevel.mobil

import android.app.AlertDialog
import android.content.ContentProvider
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.ApiServer
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

/**
 * What the tests share: the API server stand-in on a free localhost port, with the app's one
 * setting pointed at it, and a wait that lets the main looper run while the app's background
 * calls come back.
 */
object AppTestSupport {

    /** A copy of stubs/data that the server serves, so a test may change a record in it. */
    val dataDir: Path by lazy {
        val dir = Files.createTempDirectory("api-data")
        val source = Paths.get("stubs/data")
        Files.walk(source).use { paths ->
            paths.forEach { Files.copy(it, dir.resolve(source.relativize(it).toString()), StandardCopyOption.REPLACE_EXISTING) }
        }
        dir
    }

    val server: ApiServer by lazy {
        ApiServer.start(0, dataDir).also {
            System.setProperty("zalrevel.api.baseUrl", it.baseUrl())
        }
    }

    /** Starts the server (once per run) before the app first reads the setting. */
    fun startServer() {
        server
    }

    /**
     * Creates the content providers that the manifest declares (androidx.startup's, which runs the
     * app's initializers, and lifecycle-process's), as Android does at start; Robolectric leaves
     * that to the test.
     */
    fun installManifestProviders(only: (String) -> Boolean = { true }) {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filter { only(it.name) }?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /** The message of the alert dialog on screen, if one is. */
    fun dialogMessage(): String? = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)
        ?.takeIf { it.isShowing }?.let { shadowOf(it).message?.toString() }

    private var network: NetworkInfo? = null

    /** Takes the device off the network, or puts it back on the network it had. */
    fun setOnline(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!online) network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(if (online) network else null)
    }

    /** Presses the positive button of the alert dialog on screen. */
    fun pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for the app" }
            Thread.sleep(20)
        }
    }
}
