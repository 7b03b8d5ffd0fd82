@file:JvmName("PreferenceHelper")

package com.sysabex.carwashbusiness.util.activity

import android.content.SharedPreferences

/**
 * Writes one key and value; a null value removes the key.
 */
fun SharedPreferences.Editor.put(pair: Pair<String, Any?>) {
    val (key, value) = pair
    when (value) {
        null -> remove(key)
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        else -> putString(key, value.toString())
    }
}

/**
 * Runs the block on an editor and applies it.
 */
inline fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.block()
    editor.apply()
}
