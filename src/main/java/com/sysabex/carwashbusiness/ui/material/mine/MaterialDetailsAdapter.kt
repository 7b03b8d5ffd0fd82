/*
 * Renders a list of user materials where each row shows a service name, a monthly order count and
 * one expandable block per spec. The ListAdapter diffs submitted lists with MaterialDiffCallback,
 * and onBindViewHolder hands each item to MaterialDetailsViewHolder.bind, which rebuilds every
 * spec row from scratch. Expansion state lives in each spec's isSpan flag, so a toggle made by the
 * user survives rebinding the same item.
 */
package com.sysabex.carwashbusiness.ui.material.mine

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.UserMaterial
import kotlinx.android.synthetic.main.item_material_details.view.*
import kotlinx.android.synthetic.main.item_material_spec_detail.view.*
import kotlinx.android.synthetic.main.item_material_spec_detail_info.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class MaterialDetailsAdapter : ListAdapter<UserMaterial, MaterialDetailsAdapter.MaterialDetailsViewHolder>(DIFF_CALLBACK){


    class MaterialDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Data may be null; the name is then cleared and the order count falls back to 0.
         */
        fun bind(data: UserMaterial?) {
            itemView.serviceNameTv.text = data?.serviceName

            "本月完成${data?.orderCount ?: 0}单"
                .let { itemView.orderCountTv.text = it }

            // Holders are recycled, so spec rows left from a previous item must be cleared before
            // new ones are added, or they would pile up.
            itemView.materialContainer.removeAllViews()
            data?.specInfoList?.forEach {
                LayoutInflater
                    .from(itemView.context)
                    .inflate(
                        R.layout.item_material_spec_detail,
                        itemView.materialContainer,
                        false
                    ).apply specView@{
                        // Inside this block "it" is the current spec, and the specView label lets
                        // nested code reach this spec row rather than an info row.
                        nameTv.text = it.specName
                        "${it.count}${it.unit}".let { countTv.text = it }

                        // toggles the spec's detail section
                        clickedView.onClick { _ ->
                            it.isSpan = !it.isSpan
                            spanContainer.visibility = if (it.isSpan) View.VISIBLE else View.GONE
                            spanIv.setImageResource(if (it.isSpan) R.drawable.material_span1 else R.drawable.material_span2)
                        }

                        // The initial state comes from isSpan, the same flag the click handler
                        // flips on the model, so a spec the user expanded stays expanded after the
                        // row is rebound.
                        spanContainer.visibility = if (it.isSpan) View.VISIBLE else View.GONE
                        spanIv.setImageResource(if (it.isSpan) R.drawable.material_span1 else R.drawable.material_span2)

                        spanContainer.removeAllViews()
                        // Three values that line up by index with the three labels below. Type "1"
                        // describes per-order consumption and any other type a per-day lifetime.
                        // For example, count 3 with unit "L" gives "3L" as the last value, and
                        // salesNumber 12 gives "12" followed by the order or day suffix.
                        val thirds = arrayOf(
                            if (it.type == "1") "每${it.perCount}单消耗1${it.unit}" else "每一个可使用${it.perCount}天",
                            if (it.type == "1") "${it.salesNumber}单" else "${it.salesNumber}天",
                            "${it.count}${it.unit}"
                        )

                        arrayOf("规格", "剩余可用", "剩余数量").forEachIndexed { index, value ->
                            LayoutInflater.from(itemView.context)
                                .inflate(
                                    R.layout.item_material_spec_detail_info,
                                    spanContainer,
                                    false
                                ).apply {
                                    specNameTv.text = value
                                    specCountTv.text = thirds[index]
                                    // The qualified receiver adds the info row to the spec row's
                                    // container, because the inner apply's receiver is the info
                                    // row itself.
                                    this@specView.spanContainer.addView(this)
                                }
                        }

                        // The row was inflated with attachToRoot false so it takes layout params
                        // from the container, and it is attached explicitly here.
                        itemView.materialContainer.addView(this)
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialDetailsViewHolder =
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_material_details, parent, false)
            .run { MaterialDetailsViewHolder(this) }

    override fun onBindViewHolder(holder: MaterialDetailsViewHolder, position: Int) =
        getItem(position)
            .let { holder.bind(it) }


    companion object {
        private val DIFF_CALLBACK = MaterialDiffCallback()
    }



    /**
     * Items count as the same when serviceId matches, and contents are compared with equals, so a
     * change to any compared field causes a rebind.
     */
    class MaterialDiffCallback : DiffUtil.ItemCallback<UserMaterial>() {
        override fun areItemsTheSame(p0: UserMaterial, p1: UserMaterial): Boolean =
            sameServiceId(p0, p1)


        override fun areContentsTheSame(p0: UserMaterial, p1: UserMaterial): Boolean =
            sameContents(p0, p1)


        fun sameServiceId(p0: UserMaterial, p1: UserMaterial): Boolean =
            p0.serviceId == p1.serviceId

        fun sameContents(p0: UserMaterial, p1: UserMaterial): Boolean =
            p0 == p1

    }

}
