/*
 * Handles the result of an accept request: a non-null appointment gets a success toast, sets
 * RESULT_OK on the host and reloads the order.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.app.Activity
import android.arch.lifecycle.Observer
import android.widget.Toast

import com.sysabex.carwashbusiness.model.Appointment

internal class AcceptResultObserver(
        private val viewModel: WashOrderViewModel,
        private val fragment: AcceptOrderFragment
) : Observer<Appointment> {
    /**
     * A null value is ignored, so no toast and no reload happen.
     */
    override fun onChanged(it: Appointment?) {
        //接单成功
        it?.let {
            Toast.makeText(fragment.requireActivity(), "接单成功", Toast.LENGTH_SHORT)
                    .show()
            //设置结果
            fragment.activity?.setResult(Activity.RESULT_OK)
            //重新获取订单数据
            viewModel.loadAppointment(fragment.appointmentId)
        }
    }
}
