/*
 * Helpers shared by the list screen tests. They build activities with typed intent extras, pump
 * layout frames, read adapter ids and private Int fields, and drive SmartRefreshLayout with
 * synthetic touches. pull scrolls the shown list to the edge it pulls from, sends a down-move-up
 * gesture and waits until refresh or load-more ends. offline points carparts.api at a port with no
 * listener during its block.
 */
package com.dorromex.carpartsrecycling.ui.commodity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean
import com.dorromex.carpartsrecycling.waitUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.ServerSocket
import java.time.Duration

/** Starts [type] as the app does, with these extras. */
fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any>) = controller(type, *extras).get()

/**
 * setup runs the activity from create through visible, so the controller holds a shown activity.
 */
fun <T : Activity> controller(type: Class<T>, vararg extras: Pair<String, Any>): ActivityController<T> = built(type, *extras).setup()

/** [type] with these extras, built but not yet created. */
fun <T : Activity> built(type: Class<T>, vararg extras: Pair<String, Any>): ActivityController<T> {
    val intent = Intent(RuntimeEnvironment.getApplication(), type)
    // Boolean and Int values keep their type and any ArrayList goes in as a string list. Every
    // other value is stored as its toString.
    extras.forEach { (key, value) ->
        @Suppress("UNCHECKED_CAST")
        when (value) {
            is Boolean -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is ArrayList<*> -> intent.putStringArrayListExtra(key, value as ArrayList<String>)
            else -> intent.putExtra(key, value.toString())
        }
    }
    return Robolectric.buildActivity(type, intent)
}

/** Lets layout passes and other posted work run. */
fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

fun ids(adapter: BaseQuickAdapter<CommoditySearchBean, *>?) = adapter!!.data.map { it.id }

fun ids(range: IntRange) = range.map { it.toString() }

/**
 * Looks the field up only on the receiver's own class, so a field declared in a superclass throws
 * NoSuchFieldException.
 */
fun Any.intField(name: String) = javaClass.getDeclaredField(name).run { isAccessible = true; getInt(this@intField) }

/** The user's pull on the screen's list: down at its top (refresh) or up at its bottom (load more); waits for the reply. */
fun Activity.pull(down: Boolean) {
    val srl = findViewById<SmartRefreshLayout>(R.id.srl)
    // The list or the grid, whichever is shown, is the one pulled; first throws if neither is
    // shown.
    val rv = listOf(R.id.recyclerView, R.id.recyclerView2).map { findViewById<RecyclerView>(it) }.first { it.isShown }
    // Scrolling to the edge first leaves the list unable to scroll further that way, so the drag
    // goes to the refresh layout.
    rv.scrollToPosition(if (down) 0 else rv.adapter!!.itemCount - 1)
    frames()
    val x = srl.width / 2f
    val y = srl.height / 2f
    // A drag 200 px down from the centre pulls to refresh; a drag 200 px up pulls to load more.
    val to = y + if (down) 200 else -200
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, at) ->
        MotionEvent.obtain(t, t, action, x, at, 0).let { srl.dispatchTouchEvent(it); it.recycle() }
    }
    // Fails at once if the gesture started neither state, rather than waiting on a pull that never
    // began.
    check(srl.isRefreshing || srl.isLoading) { "pull not taken" }
    waitUntil { !srl.isRefreshing && !srl.isLoading }
}

/** Runs [block] while the network is down (nothing listens at the app's address). */
fun offline(block: () -> Unit) {
    System.setProperty("carparts.api", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
    try {
        block()
    } finally {
        // Reading Stub.server puts carparts.api and the OSS properties back on the stub.
        Stub.server
    }
}

/** The user's load-more while the network is down; waits for the failure. */
fun Activity.pullWhileOffline() = offline { pull(down = false) }

/** Row [position] of the shown list, laid out. */
fun Activity.row(position: Int): View {
    val rv = findViewById<RecyclerView>(R.id.recyclerView)
    rv.scrollToPosition(position)
    frames()
    // Throws if no holder is laid out at that position after the scroll and frames.
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}
