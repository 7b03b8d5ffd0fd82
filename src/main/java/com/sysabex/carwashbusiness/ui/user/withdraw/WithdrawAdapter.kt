/*
 * Lists withdrawal records in a RecyclerView, with one footer row at the end that shows paging
 * state. setItems and clearItems replace the backing list and redraw everything. setFooterStatus
 * only stores a value, which onBindViewHolder passes to FooterViewHolder the next time the footer
 * is bound. Each record row gets its time, payout destination, amount, status label and status
 * badge colour from one DrawCash.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.DrawCash
import com.sysabex.carwashbusiness.ui.components.FooterViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WithdrawAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The adapter owns this list, and the elements of each list passed in are copied into it.
     */
    private val drawList = ArrayList<DrawCash>()

    /**
     * Passed unchanged to FooterViewHolder.setFooterState; setting it does not notify the adapter,
     * so the footer shows a new value only after it is rebound.
     */
    private var footerStatus = 4

    fun setFooterStatus(status: Int) {
        footerStatus = status
    }

    fun setItems(list: List<DrawCash>) {
        drawList.clear()
        drawList.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        drawList.clear()
        notifyDataSetChanged()
    }

    /**
     * View type 1 is a record row and 100 is the footer, matching getItemViewType; any other type
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> DrawCashViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.withdraw_item, parent, false)
            )
            100 -> FooterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.page_footer_lyt, parent, false)
            )
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    /**
     * The extra row is the footer, so an empty list still shows a single footer row.
     */
    override fun getItemCount(): Int {
        return drawList.size + 1
    }

    /**
     * Only the last position is the footer: with 3 records, positions 0 to 2 are type 1 and
     * position 3 is type 100.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            itemCount - 1 -> 100
            else -> 1
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when {
            viewHolder is DrawCashViewHolder -> {


                val sdf = SimpleDateFormat("yyy-MM-dd HH:mm", Locale.CHINA)


                // Here position is always below drawList.size, because the footer position is
                // bound as a FooterViewHolder.
                val drawCash = drawList[position]

                viewHolder.itemView.findViewById<TextView>(R.id.withdrawTime).apply {
                    // createTime is read as epoch milliseconds and formatted in the device's
                    // default time zone.
                    text = sdf.format(Date(drawCash.createTime))
                }

                // Type "2" shows the pay account name and account; any other type shows the bank
                // name, the account holder and the bank account masked to its last four
                // characters, so an account ending 6789 shows as **** **** **** 6789.
                if (drawCash.type == "2") {
                    viewHolder.itemView.findViewById<TextView>(R.id.withdrawInfo).apply {
                        text = "${drawCash.payAccountName}    ${drawCash.payAccount}"
                    }
                } else {
                    "**** **** **** ${drawCash.bankAccount.substring(
                        drawCash.bankAccount.length - 4,
                        drawCash.bankAccount.length
                    )}".run {
                        viewHolder.itemView.findViewById<TextView>(R.id.withdrawInfo).apply {
                            text = "${if (drawCash.type == "2") {
                                "支付宝"
                            } else {
                                drawCash.bankName
                            }} - ${drawCash.bankAccountName}    ${this@run}"
                        }
                    }
                }

                viewHolder.itemView.findViewById<TextView>(R.id.withdrawMoney).apply {
                    text = "${drawCash.money}元"
                }

                viewHolder.itemView.findViewById<TextView>(R.id.withdrawTitle).apply {
                    text = "提现"
                }

                // The failure reason is always filled in, with a placeholder when info is null or
                // empty, but the next block shows it only for status "2" and hides it for every
                // other status.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.infoTv).apply {
                    text = "失败原因：${if (drawCash.info.isNullOrEmpty()) "无" else drawCash.info}"
                }

                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.infoTv).apply {
                    visibility = when (drawCash.status) {
                        "2" -> {
                            View.VISIBLE
                        }
                        else -> {
                            View.GONE
                        }
                    }
                }

                // Statuses "0", "1" and "2" each get their own label, and any other value gets a
                // fallback label.
                viewHolder.itemView.findViewById<TextView>(R.id.withdrawStatus).apply {
                    text = when (drawCash.status) {
                        "0" -> "审核中"
                        "1" -> "提现成功"
                        "2" -> "提现失败"
                        else -> "未知状态"
                    }
                }

                // The badge background must be a GradientDrawable or the cast throws. Unknown
                // statuses reuse the status "0" colour. mutate() keeps each row's colour its own.
                viewHolder.itemView.findViewById<TextView>(R.id.withdrawStatus).background
                    .apply {
                        (mutate() as GradientDrawable).setColor(
                            ContextCompat.getColor(
                                viewHolder.itemView.context, when (drawCash.status) {
                                    "0" -> R.color.green_500
                                    "1" -> R.color.colorAccent
                                    "2" -> R.color.red_500
                                    else -> R.color.green_500
                                }
                            )
                        )
                    }


            }
            viewHolder is FooterViewHolder -> {
                viewHolder.setFooterState(footerStatus)
            }
        }
    }

}
