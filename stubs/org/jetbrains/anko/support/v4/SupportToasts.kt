/*
 * Stand-in for Anko's support-fragment toast (org.jetbrains.anko.support.v4,
 * anko-support-v4-commons), which no registry serves here. Only the member the app calls.
 */
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import android.widget.Toast

/** Shows message in a short Toast over the fragment's activity and returns it. */
fun Fragment.toast(message: CharSequence): Toast =
    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).apply { show() }
