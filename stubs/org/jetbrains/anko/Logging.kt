/*
 * Stand-in for Anko's logging (org.jetbrains.anko, anko-commons), which no registry serves here.
 * Only the members the app calls, written from its callers. Java classes implementing AnkoLogger
 * call AnkoLogger.DefaultImpls.getLoggerTag(this), which Kotlin generates for the default getter.
 */
package org.jetbrains.anko

import android.util.Log

/** Gives a class a log tag (its simple name, cut to Android's 23-character limit). */
interface AnkoLogger {
    val loggerTag: String
        get() = getTag(javaClass)
}

/** Logs message at INFO under loggerTag, only when that level is enabled for the tag. */
fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) {
        if (thr != null) Log.i(tag, message?.toString() ?: "null", thr)
        else Log.i(tag, message?.toString() ?: "null")
    }
}

/** Like info(message), but builds the message only when INFO is enabled for the tag. */
inline fun AnkoLogger.info(message: () -> Any?) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) {
        Log.i(tag, message()?.toString() ?: "null")
    }
}

private fun getTag(clazz: Class<*>): String {
    val tag = clazz.simpleName
    return if (tag.length <= 23) tag else tag.substring(0, 23)
}
