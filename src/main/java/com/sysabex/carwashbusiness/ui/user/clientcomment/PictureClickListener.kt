/*
 * Handles a tap on one comment picture. It rebuilds the comment's picture list with the adapter's
 * comma split and http filter, then passes that list and this picture's index to
 * adapter.imageClickListener. Nothing happens when pictures is null.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment

import android.support.v7.widget.RecyclerView
import android.view.View

import com.sysabex.carwashbusiness.model.Comment

class PictureClickListener(
    private val index: Int,
    private val adapter: ClientCommentAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val comment: Comment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        comment.pictures?.split(",")?.filter { it.startsWith("http", true) }?.let {
            adapter.imageClickListener(ArrayList(it), index)
        }
    }

}
