/*
 * Stand-in for Anko's dimension helpers (org.jetbrains.anko, anko-commons; facade DimensionsKt),
 * which no registry serves here. Only the members the app calls, written from its callers.
 */
@file:JvmName("DimensionsKt")
package org.jetbrains.anko

import android.content.Context
import android.view.View

/** value dp in pixels for this context's display density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** value dp in pixels for this view's display density. */
fun View.dip(value: Int): Int = context.dip(value)
