/*
 * Both methods use one private preferences file and do nothing, or return null, for a null
 * context. putString writes with apply(), so the save finishes in the background, and a null value
 * removes the key.
 */
package com.dorromex.carpartsrecycling.util

import android.content.Context

/**
 * Small texts kept between starts (e.g. the last mobile) in the app's SharedPreferences.
 */
object PreferencesUtils {

    private const val NAME = "preferences"

    /** The stored text, or null when none. */
    fun getString(context: Context?, key: String): String? {
        return context?.getSharedPreferences(NAME, Context.MODE_PRIVATE)?.getString(key, null)
    }

    fun putString(context: Context?, key: String, value: String?) {
        context?.getSharedPreferences(NAME, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }
}
