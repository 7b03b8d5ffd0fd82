/*
 * Turns each label string into a centred TextView chip with the comment label background and
 * accent text colour, for the tag flow in a comment row. The holder is kept only to supply a
 * Context. ClientCommentAdapter creates a new instance on every bind.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.ui.components.FlowLayout
import com.sysabex.carwashbusiness.ui.components.TagAdapter

import org.jetbrains.anko.textColor

class LabelTagAdapter(private val holder: RecyclerView.ViewHolder, list: MutableList<String>)
    : TagAdapter<String>(list) {
    override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
        return TextView(holder.itemView.context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.comment_label_bg)
            gravity = Gravity.CENTER
            textColor = ContextCompat.getColor(context, R.color.colorAccent)
            // A null item leaves the chip without text.
            text = item
        }
    }

}
