// Stands in for Anko commons (org.jetbrains.anko): a small stand-in with the helpers this app calls:
// startActivity<T>(pairs) putting each value into the Intent by its type, Context.runOnUiThread and
// the wrapContent constant.
@file:JvmName("AnkoStandIn")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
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
    when (value) {
        null -> intent.putExtra(key, null as Serializable?)
        is String -> intent.putExtra(key, value)
        is Int -> intent.putExtra(key, value)
        is Long -> intent.putExtra(key, value)
        is CharSequence -> intent.putExtra(key, value)
        is Float -> intent.putExtra(key, value)
        is Double -> intent.putExtra(key, value)
        is Char -> intent.putExtra(key, value)
        is Short -> intent.putExtra(key, value)
        is Boolean -> intent.putExtra(key, value)
        is Byte -> intent.putExtra(key, value)
        is Bundle -> intent.putExtra(key, value)
        is Parcelable -> intent.putExtra(key, value)
        is Array<*> -> when {
            value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String>)
            value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Array<Parcelable>)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
        is List<*> -> when {
            value.all { it is String } -> intent.putStringArrayListExtra(key, ArrayList(value as List<String>))
            value.all { it is Parcelable } -> intent.putParcelableArrayListExtra(key, ArrayList(value as List<Parcelable>))
            value.all { it is Int } -> intent.putIntegerArrayListExtra(key, ArrayList(value as List<Int>))
            value is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
        is IntArray -> intent.putExtra(key, value)
        is LongArray -> intent.putExtra(key, value)
        is FloatArray -> intent.putExtra(key, value)
        is DoubleArray -> intent.putExtra(key, value)
        is BooleanArray -> intent.putExtra(key, value)
        is Serializable -> intent.putExtra(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
}
