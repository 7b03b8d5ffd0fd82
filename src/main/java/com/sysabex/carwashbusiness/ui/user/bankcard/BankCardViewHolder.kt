/*
 * Binds one BankCard into a list row: the card background colour, bank name, carType, masked
 * account number, selection edge, and the logo and watermark images loaded through Glide. The
 * whole binding runs inside a try block, so if an exception is thrown the remaining views of that
 * row keep their previous contents and the stack trace is printed.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard

import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.BankCard

class BankCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: BankCard?) {
        itemView.apply {
            try {
                // Add-type placeholders get a transparent card. An empty colour string falls back
                // to the fixed default colour, and otherwise the stored colour string is parsed.
                findViewById<CardView>(R.id.cardView).setCardBackgroundColor(
                        if (item?.addType == true)
                            Color.TRANSPARENT
                        else
                            Color.parseColor(if (item?.bankBackgroundColor?.isEmpty() == true)
                                "#3eaeff"
                            else
                                item?.bankBackgroundColor)

                )
                findViewById<AppCompatTextView>(R.id.title).text = item?.bankName
                findViewById<AppCompatTextView>(R.id.carType).text = item?.carType
                // Only the last four characters of bankAccount follow the masked groups, so an
                // account ending in 6789 is shown as "****   ****   ****   6789".
                findViewById<AppCompatTextView>(R.id.cardNumber).text = "****   ****   ****   ${item?.bankAccount?.substring(item.bankAccount?.length?.minus(4) ?: 19, item.bankAccount?.length ?: 19)}"

                findViewById<AppCompatImageView>(R.id.selectEdge).visibility = if (item?.select == true)
                    View.VISIBLE
                else
                    View.GONE

                // bank_default serves as both the placeholder and the error image for the logo.
                GlideApp.with(context).load(item?.bankLogo).error(R.drawable.bank_default).placeholder(R.drawable.bank_default).noCache().into(findViewById<AppCompatImageView>(R.id.cardLogo))
                GlideApp.with(context).load(item?.bankBackground).dontTransition().into(findViewById<AppCompatImageView>(R.id.cardWaterMark))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
