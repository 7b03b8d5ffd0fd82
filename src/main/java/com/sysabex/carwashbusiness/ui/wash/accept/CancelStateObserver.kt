/*
 * Reacts to the network state of a cancel request by updating the cancel dialog stored on the
 * fragment. Running relabels the submit button, success dismisses the dialog and reloads the
 * order, and failure dismisses it, restores the label and shows the message. It reads
 * fragment.cancelDialog, so showCancelDialog must have built it first.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.app.Activity
import android.arch.lifecycle.Observer
import android.support.v7.widget.AppCompatButton

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.Status

import org.jetbrains.anko.toast

internal class CancelStateObserver(
        private val viewModel: WashOrderViewModel,
        private val fragment: AcceptOrderFragment
):Observer<NetworkState>{
    override fun onChanged(it: NetworkState?) {
        when (it?.status) {
            // AlertDialog.findViewById returns null when the id is absent, and the safe call then
            // skips the relabel.
            Status.RUNNING -> {
                //点击“提交”后，更改提交按钮文字
                fragment.cancelDialog.findViewById<AppCompatButton>(R.id.dialogSubmit)?.text = "正在取消..."
            }
            // The reload lets the fragment rebuild its status area and menu from the order after
            // cancelling.
            Status.SUCCESS -> {
                //如果成功的话直接取消提示框
                fragment.cancelDialog.dismiss()
                //设置结果
                fragment.activity?.setResult(Activity.RESULT_OK)
                //重新获取订单数据
                viewModel.loadAppointment(fragment.appointmentId)
            }
            // Restoring the confirm label keeps the button text reset even though the dialog is
            // dismissed; a null state falls to the empty else branch.
            Status.FAILED -> {
                //失败的话也取消提示框
                fragment.cancelDialog.dismiss()
                //更改提交按钮文字为R.string.confirm
                fragment.cancelDialog.findViewById<AppCompatButton>(R.id.dialogSubmit)?.text = fragment.getString(R.string.confirm)
                //提示消息
                fragment.requireActivity().toast(it.msg ?: "")
            }
            else -> {
            }
        }
    }

}
