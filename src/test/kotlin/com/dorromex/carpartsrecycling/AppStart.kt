/*
 * Runs as a Robolectric test or from main(). launch() gets the launch intent from the package
 * manager, builds that activity through its full start-up and runs the main looper for 200 ms.
 * start() then lists the visible texts of the window and of a dialog still showing. It lays the
 * window out at 540 by 960 and saves it as a PNG.
 */
package com.dorromex.carpartsrecycling

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start (./start.sh): boots the app under Robolectric from its manifest against the stub API server,
 * prints the texts the first screen shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("stub API server: " + Stub.server.baseUrl())
        val activity = launch()
        println("== ${activity.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach(::println)
        // The latest dialog may already be dismissed, such as a finished progress dialog, so only
        // one still showing is listed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("== dialog")
            visibleTexts(dialog.window!!.decorView).forEach(::println)
        }
        val root = activity.window.decorView
        // Measured and laid out by hand at exactly 540 by 960, so the picture has that size
        // whatever display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 540, 960)
        val bmp = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // Relative to the working directory; target must already exist, since the output stream
        // does not create folders.
        val out = File("target", "start.png")
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + out.absolutePath)
    }

    companion object {
        /** Starts the manifest's launcher activity, as the platform does, and lets its delayed work run. */
        fun launch(): Activity {
            Stub.server
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() runs create, start, postCreate, resume and visible, as a real launch does.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            return activity
        }

        /**
         * Depth first, so texts come in child order. A hidden view hides its whole subtree. A
         * TextView with blank text gives its hint instead, or nothing when there is none.
         */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test without an external runner and prints each failure's trace.
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric leaves non-daemon threads behind; end the JVM explicitly
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
