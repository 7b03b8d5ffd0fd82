/*
 * Backs a RecyclerView of material specs with a diffing ListAdapter, and SpecViewHolder draws each
 * spec's service subtitle, name and check mark. Taps and long presses on the name view flip the
 * select flag stored on the spec object itself, then pass that spec to the constructor callbacks.
 * A long press switches the whole adapter into selection mode. From then on, plain taps also
 * toggle selection; before that, they only report the click.
 */
package com.sysabex.carwashbusiness.ui.material

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.MaterialSpec
import kotlinx.android.synthetic.main.item_material_spec.view.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.sdk25.coroutines.onClick

class MaterialSpecSelectorAdapter(private val onItemClick: (MaterialSpec) -> Unit,
                                  private val onItemLongClick: (MaterialSpec) -> Unit
) : ListAdapter<MaterialSpec, MaterialSpecSelectorAdapter.SpecViewHolder>(DIFF_CALLBACK), AnkoLogger {

    // 是否处于选择模式(长按后开启)
    var selectionMode = false


    companion object {
        /**
         * Rows are matched by specId, so a spec whose fields change keeps its row and is rebound
         * only when equality reports a difference.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MaterialSpec>() {
            // 列表里面的产品是否是一个
            override fun areItemsTheSame(oldSpec: MaterialSpec, newSpec: MaterialSpec): Boolean {
                return oldSpec.specId == newSpec.specId
            }

            // 列表里面的产品是否相同(数据是否修改)
            override fun areContentsTheSame(oldSpec: MaterialSpec, newSpec: MaterialSpec): Boolean {
                return oldSpec == newSpec
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_material_spec, parent, false)
        return SpecViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpecViewHolder, position: Int) {
        val spec = getItem(position)
        holder.bind(spec)

        // The listener is reattached on every bind, so it captures the spec now at this position.
        // Example: in selection mode, a tap on an unselected spec sets select to true, shows
        // checkIv, then calls onItemClick.
        holder.itemView.nameTv.onClick {
            /**
             * 如果已处于 select 模式(有长按选择过),就将点击切换选择状态
             * 无论是否处于 select 模式,都回调 onItemClick
             */

            info("on click ${spec.select}")
            if (selectionMode) {
                spec.select = !spec.select
                updateCheckVisibility(holder, spec)
            }
            onItemClick(spec)
        }


        holder.itemView.nameTv.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                info("on click ${spec.select}")
                //进入 selectionMode 模式, 同时切换选择状态
                selectionMode = true
                if (selectionMode) {
                    spec.select = !spec.select
                }
                updateCheckVisibility(holder, spec)
                onItemLongClick(spec)
                // Returning true consumes the long press, so the tap listener does not also fire
                // and undo the toggle just made.
                return true
            }
        })
    }


    /**
     * Unlike bind, which shows the check from select alone, this hides it whenever selection mode
     * is off.
     */
    private fun updateCheckVisibility(holder: SpecViewHolder, spec: MaterialSpec) {
        holder.itemView.checkIv.visibility = if (selectionMode && spec.select) View.VISIBLE
        else View.GONE
    }


    class SpecViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(spec: MaterialSpec) {
            rootView.subtitleTv.text = spec.serviceName
            rootView.nameTv.text = spec.specName

            rootView.subtitleTv.visibility = if (!spec.isSubTitle) View.GONE else View.VISIBLE
            rootView.checkIv.visibility = if (!spec.select) View.GONE else View.VISIBLE
        }
    }
}
