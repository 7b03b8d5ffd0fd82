/*
 * Stand-in for Anko's Context.toast (org.jetbrains.anko, anko-commons), which no registry serves
 * here. Only the member the app calls, written from its callers; it hands on to android.widget.Toast.
 */
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows message in a short Toast and returns it. */
fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
