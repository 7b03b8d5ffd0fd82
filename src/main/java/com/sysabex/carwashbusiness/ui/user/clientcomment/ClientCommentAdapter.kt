/*
 * Feeds a RecyclerView with one header row for a user's profile, one row per comment, and a paging
 * footer at the end. setComments replaces the list and redraws every row. setUserInfo and
 * setFooterStatus only store values, which the header and footer read the next time they bind.
 * getItemViewType maps position 0 to header type 1, the last position to footer type 100 and the
 * rest to comment type 2, and onCreateViewHolder inflates the matching layout. A tap on a comment
 * picture reaches the caller through imageClickListener.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.Comment
import com.sysabex.carwashbusiness.model.LabelStats
import com.sysabex.carwashbusiness.model.UserInfo
import com.sysabex.carwashbusiness.ui.components.FlowLayout
import com.sysabex.carwashbusiness.ui.components.FooterViewHolder
import com.sysabex.carwashbusiness.ui.components.TagAdapter
import com.sysabex.carwashbusiness.ui.components.TagFlowLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class ClientCommentAdapter(private var userInfo: UserInfo?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Comments in display order. Adapter position p shows comments[p - 1], because the header
     * takes position 0.
     */
    private val comments = ArrayList<Comment>()

    /**
     * Passed unchanged to FooterViewHolder.setFooterState when the footer binds. setFooterStatus
     * changes it.
     */
    private var footerStatus = 4

    /**
     * Receives the comment's picture URLs and the index of the tapped picture. It must be assigned
     * before any picture is tapped, because reading an unset lateinit property throws.
     */
    lateinit var imageClickListener: (ArrayList<String>, Int) -> Unit

    /**
     * Only stores the value. The header shows it at its next bind, for example after setComments
     * calls notifyDataSetChanged.
     */
    fun setUserInfo(info: UserInfo?) {
        userInfo = info
    }

    fun setFooterStatus(status: Int) {
        this.footerStatus = status
    }

    fun setComments(list: List<Comment>) {
        comments.clear()
        comments.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        1 -> ClientCommentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.header_client_comment,
                parent, false
            )
        )
        2 -> ClientCommentItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.comment_list_item,
                parent, false
            )
        )
        100 -> FooterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.page_footer_lyt,
                parent, false)
        )
        else -> throw IllegalArgumentException("unknown view type")
    }

    // One header row plus one footer row around the comments
    override fun getItemCount(): Int {
        return 2 + comments.size
    }

    /**
     * With 3 comments, itemCount is 5: position 0 gives 1, position 4 gives 100, and positions 1
     * to 3 give 2. With no comments, position 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 1
            itemCount - 1 -> 100
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ClientCommentItemViewHolder) {
            val comment = comments[position - 1]
            holder.itemView.findViewById<AppCompatRatingBar>(R.id.ratingBar).rating = comment.grace.toFloat()
            val content = comment.content
            // Null content stays null, so the TextView shows nothing. Blank or whitespace-only
            // content shows a fixed placeholder text instead.
            holder.itemView.findViewById<TextView>(R.id.commentContent).text = when(content) {
                null -> content
                else -> when {
                    content.isBlank() -> "无评价内容"
                    else -> comment.content
                }
            }

            // Empty pieces from input like "a,,b" or a trailing comma are dropped. The tag adapter
            // is replaced on every bind, empty when no label remains, so a recycled row keeps no
            // labels of the comment bound before.
            holder.itemView.findViewById<TagFlowLayout>(R.id.tagsGrid).adapter = LabelTagAdapter(holder,
                    comment.lableNames?.split(",")?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf())

            // Any value other than 1, including 0, shows the commenter's avatar, time, name and
            // pictures. The value 1 hides the avatar, time and pictures and shows a fixed
            // anonymous name.
            if (comment.isAnonymous != 1) {
                GlideApp.with(holder.itemView.context)
                    .load(comment.avator).placeholder(R.drawable.user_default_icon)
                    .circleCrop().into(holder.itemView.findViewById<AppCompatImageView>(R.id.avatarItem))
                holder.itemView.findViewById<AppCompatImageView>(R.id.avatarItem)
                    .visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.time).visibility = View.VISIBLE
                // Date reads createTime as epoch milliseconds, and the pattern shows it to the
                // minute.
                holder.itemView.findViewById<AppCompatTextView>(R.id.time).text =
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                        .format(Date(comment.createTime))
                holder.itemView.findViewById<TextView>(R.id.commentName).text =
                    comment.username
                holder.itemView.findViewById<LinearLayout>(R.id.imageContainer).visibility = View.VISIBLE
                // A recycled row still holds the image views of the comment bound before, so the
                // container is emptied before new ones are added.
                holder.itemView.findViewById<LinearLayout>(R.id.imageContainer).removeAllViews()
                // Only comma-separated pieces that begin with http, in any letter case, become
                // images. With three pieces where only the second and third start with http, two
                // images appear, with indexes 0 and 1. PictureClickListener applies the same split
                // and filter, so the index points into the same list it passes on.
                comment.pictures?.split(",")?.filter { it.startsWith("http", true) }?.forEachIndexed { index, link ->
                        val view = ImageView(holder.itemView.context).apply {
                            layoutParams = ViewGroup.LayoutParams(holder.itemView.context.dip(60),
                                holder.itemView.context.dip(60))
                        }
                        GlideApp.with(holder.itemView.context).load(link)
                            .placeholder(R.drawable.gray_placeholder)
                            .dontTransition()
                            .into(view)
                        view.setOnClickListener(
                            PictureClickListener(index, this, holder, comment)
                        )
                        holder.itemView.findViewById<LinearLayout>(R.id.imageContainer)
                            .addView(view)
                        // Each 60dp image is followed by a 10dp spacer, so the row also ends with
                        // a spacer.
                        holder.itemView.findViewById<LinearLayout>(R.id.imageContainer)
                            .addView(Space(holder.itemView.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    holder.itemView.context.dip(10),
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            })
                    }
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.avatarItem)
                    .visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.time).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.commentName).text = "匿名用户"
                holder.itemView.findViewById<LinearLayout>(R.id.imageContainer).visibility = View.GONE
            }

        } else if (holder is ClientCommentViewHolder) {
            bindHeader(holder, position)
        } else if (holder is FooterViewHolder) {
            holder.setFooterState(footerStatus)
        }
    }

    /**
     * Nothing is bound while userInfo is null, so the header views keep whatever they showed
     * before.
     */
    private fun bindHeader(holder: ClientCommentViewHolder, position: Int) {
        userInfo?.let { userInfo ->
            if (position == 0) {
                GlideApp.with(holder.itemView.context).load(userInfo.avatar)
                    .circleCrop().placeholder(R.drawable.user_avatar_icon)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.avatar))
                holder.itemView.findViewById<TextView>(R.id.username).text = userInfo.nickname
                // The rate is multiplied by 100 and truncated by toInt, so 0.875 becomes 87 and
                // shows as 87%. A null rate shows 0%.
                holder.itemView.findViewById<TextView>(R.id.turnOverRate).text =
                        "成交率：" + when (val rate = userInfo.turnoverRate?.toDouble()?.times(100)?.toInt()) {
                        null -> "0"
                        else -> "$rate"
                    } + "%"

                // Each LabelStats becomes a chip that reads its name, a plus sign and its count,
                // such as "Wash +3".
                holder.itemView.findViewById<TagFlowLayout>(R.id.headerTags).adapter =
                        object : TagAdapter<LabelStats>(userInfo.userLabelList) {
                            override fun getView(
                                    parent: FlowLayout?,
                                    position: Int,
                                    item: LabelStats?
                            ): View {
                                return TextView(holder.itemView.context).apply {
                                    background = ContextCompat.getDrawable(context, R.drawable.comment_label_bg)
                                    gravity = Gravity.CENTER
                                    textColor = ContextCompat.getColor(context, R.color.colorAccent)
                                    text = "${item?.name} +${item?.count}"
                                }
                            }
                        }
            }
        }
    }

}
