/*
 * Handles the boolean from the view model's acceptResult. True reloads the order; false or null
 * shows a cancelled toast and closes the host activity. Both paths set RESULT_OK first.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.app.Activity
import android.arch.lifecycle.Observer
import android.widget.Toast

internal class CancelResultObserver(
        private val viewModel: WashOrderViewModel,
        val fragment: AcceptOrderFragment
):Observer<Boolean>{
    override fun onChanged(it: Boolean?) {
        //设置结果
        fragment.activity?.setResult(Activity.RESULT_OK)
        //取消订单后获取请求的结果，布尔值
        if (it == true) {
            //重新请求数据
            viewModel.loadAppointment(fragment.appointmentId)
        } else {
            //Toast提示用户订单已取消
            Toast.makeText(fragment.requireActivity(), "已取消该订单", Toast.LENGTH_SHORT).show()
            // run is skipped when the fragment is detached and activity is null, so nothing is
            // finished then.
            fragment.activity?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
