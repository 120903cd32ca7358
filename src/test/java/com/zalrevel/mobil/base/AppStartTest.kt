/*
 * Checks that the application starts with its storage, sound-state default, crash handler and
 * logging tree in place, and that the launcher intent opens the splash screen with both animation
 * views. A class-level system property asks Robolectric to install a default uncaught-exception
 * handler before the application is built, so the app has one to wrap; the property is cleared
 * after the class. After each test the app's handler and all Timber trees are removed, so later
 * test classes run without them.
 */
package com.zalrevel.mobil.base

import android.view.View
import androidx.startup.InitializationProvider
import com.orhanobut.hawk.Hawk
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.logging.CrashReportingTree
import com.zalrevel.mobil.common.utils.AppExceptionHandler
import com.zalrevel.mobil.ui.activities.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        /** Android gives every process a default uncaught-exception handler, which the app wraps. */
        @JvmStatic
        @BeforeClass
        fun androidHasADefaultHandler() {
            // Set in @BeforeClass so it is already in place when Robolectric creates the
            // application for the first test.
            System.setProperty("robolectric.installDefaultUncaughtExceptionHandler", "true")
        }

        @JvmStatic
        @AfterClass
        fun clearDefaultHandler() {
            System.clearProperty("robolectric.installDefaultUncaughtExceptionHandler")
        }
    }

    @After
    fun dropTheAppsCrashHandler() {
        // Its restart ends the process: the other test classes run without it, as before.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Any tree left planted would keep receiving log calls in every later test.
        Timber.uprootAll()
    }

    @Test
    fun theAppStartsWithItsInitializersAndTheLauncherIsSplash() {
        AppTestSupport.startServer()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Zalrevel)
        assertTrue(Hawk.isBuilt())
        // The app has stored true under this key by the time startup ends.
        assertTrue(Hawk.get<Boolean>("ambianceSoundStateKey"))
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is AppExceptionHandler)

        // Clears the forest first, so the check below counts only trees planted by the provider
        // run, e.g. one CrashReportingTree rather than two.
        Timber.uprootAll()
        // Only androidx.startup's: lifecycle-process's would wake process-wide observers that
        // screens of earlier tests left behind.
        AppTestSupport.installManifestProviders { it == InitializationProvider::class.java.name }
        // Exactly one tree, and it is a CrashReportingTree; any extra tree of another class fails
        // the comparison.
        assertEquals(listOf(CrashReportingTree::class.java), Timber.forest().map { it.javaClass })

        // The !! fails the test at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // setup() runs create, start and resume, so the layout is inflated before the views are
        // looked up.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertNotNull(splash.findViewById<View>(R.id.ltLogoAnimationView))
        assertNotNull(splash.findViewById<View>(R.id.ltBaseAnimationView))
    }
}
