// Stands in for Anko commons (org.jetbrains.anko): a small stand-in with the helpers this app calls:
// startActivity<T>(pairs) putting each value into the Intent by its type, Context.runOnUiThread and
// the wrapContent constant.
@file:JvmName("AnkoStandIn")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import java.io.Serializable

const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(createIntent(this, T::class.java, params))
}

/** Runs f on the main thread: at once when already there, else posted to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        Handler(Looper.getMainLooper()).post { f() }
    }
}

fun <T> createIntent(context: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, clazz)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    for ((key, value) in params) {
        putExtra(intent, key, value)
    }
    return intent
}

@Suppress("UNCHECKED_CAST")
private fun putExtra(intent: Intent, key: String, value: Any?) {
    // Handles fewer types than Anko: a Long or Double goes in as a Serializable rather than a
    // primitive, a Parcelable that is not Serializable throws, and a List becomes a string
    // ArrayList.
    when (value) {
        null -> intent.putExtra(key, null as String?)
        is String -> intent.putExtra(key, value)
        is Int -> intent.putExtra(key, value)
        is Boolean -> intent.putExtra(key, value)
        is List<*> -> intent.putStringArrayListExtra(key, ArrayList(value as List<String>))
        is Serializable -> intent.putExtra(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
}
