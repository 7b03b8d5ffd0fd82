/*
 * Shows a list of MaterialAddress items as single TextView rows, each displaying the address name.
 * A tap on a row passes that row's address to the caller's onItemClick callback.
 */
package com.sysabex.carwashbusiness.ui.material

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.MaterialAddress
import org.jetbrains.anko.sdk25.coroutines.onClick

class AddressSelectorAdapter(
        private val addressList: List<MaterialAddress>,
        private val onItemClick: (MaterialAddress) -> Unit
) : RecyclerView.Adapter<AddressSelectorAdapter.AddressViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        // create a new view
        val tv = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_material_address, parent, false) as TextView

        return AddressViewHolder(tv)
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.textView.text = addressList[position].name
        // The listener is set again on every bind, so a recycled row reports the address for the
        // position it was most recently bound to.
        holder.textView.onClick {
            onItemClick(addressList[position])
        }
    }

    class AddressViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
