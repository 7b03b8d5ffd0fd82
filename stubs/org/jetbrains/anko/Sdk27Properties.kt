/*
 * Stand-in for Anko's generated view properties (org.jetbrains.anko, anko-sdk27; facade
 * Sdk27PropertiesKt), which no registry serves here. Only the member the app calls:
 * Kotlin `textView.textColor = c`, Java `Sdk27PropertiesKt.setTextColor(textView, c)`.
 */
@file:JvmName("Sdk27PropertiesKt")
package org.jetbrains.anko

import android.widget.TextView

/** The text colour of a TextView; setting it calls setTextColor(int). */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
