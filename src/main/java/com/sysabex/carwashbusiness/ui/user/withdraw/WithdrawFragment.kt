/*
 * Runs a cash-withdrawal form that takes an amount and either a bank card (withdrawType 2) or an
 * account with a holder name (withdrawType 1), checks it, and submits it through
 * WithdrawViewModel. onCreateView inflates the layout, onViewCreated wires the input filter and
 * click handlers, and onActivityCreated builds the view model, observes its LiveData and starts
 * the loads. Cards arrive either from the view model's bankCard LiveData or from
 * BankCardListActivity through onActivityResult. Both paths go through bindBankCard, which stores
 * the card that checkForm and the submit handler read. The click handlers use mViewModel, so they
 * rely on onActivityCreated having assigned it before the user taps.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.BankCard
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.components.MessageDialogFragment
import com.sysabex.carwashbusiness.ui.components.MessageType
import com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity
import com.sysabex.carwashbusiness.util.DecimalInputFilter
import com.sysabex.carwashbusiness.util.activity.hideKeyboard
import kotlinx.android.synthetic.main.fragment_withdraw_form.view.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import javax.inject.Inject

class WithdrawFragment : Fragment(), BindingMarker, AnkoLogger {
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Assigned in onCreateView; every view lookup goes through it via the synthetic accessors.
     */
    private lateinit var rootView: View
    private lateinit var mViewModel: WithdrawViewModel
    /**
     * The selected card, written only by bindBankCard and read when checking and submitting in
     * bank mode.
     */
    private var bankCard: BankCard? = null

    companion object {
        fun newInstance() = WithdrawFragment()
    }

    /**
     * Defaults to bank mode. The request codes are swapped: mode 1 is sent as drawCash.type "2"
     * and mode 2 as "1".
     */
    private var withdrawType: Int = 2

    private fun createViewModel() =
        ViewModelProviders.of(this, factory)[WithdrawViewModel::class.java]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.fragment_withdraw_form, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigning filters replaces any input filters declared in the layout.
        rootView.moneyEdit.filters = arrayOf(DecimalInputFilter(9, 2))
        bindClickListeners()
    }

    private fun bindClickListeners() {
        rootView.drawBtn.setOnClickListener {
            hideKeyboard()
            if (checkForm()) {
                // Any exception while filling drawCash or calling withdraw is only printed, so the
                // tap does nothing visible.
                try {
                    mViewModel.drawCash.money = rootView.moneyEdit.text.toString().toDouble()
                    if (withdrawType == 1) {
                        mViewModel.drawCash.type = "2"
                        mViewModel.drawCash.payAccount = rootView.accountTv.text.toString()
                        mViewModel.drawCash.payAccountName = rootView.nameEdit.text.toString()
                    } else {
                        mViewModel.drawCash.type = "1"
                        // The fallbacks are not reached from here, since checkForm rejects a null
                        // bankCard in bank mode.
                        mViewModel.drawCash.bankAccount = bankCard?.bankAccount ?: ""
                        mViewModel.drawCash.bankAccountName = bankCard?.bankAccountRealName ?: ""
                        mViewModel.drawCash.bankAccountId = bankCard?.bankAccountId ?: 0
                    }
                    mViewModel.withdraw()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        rootView.allDrawBtn.setOnClickListener {
            //全部提现
            rootView.moneyEdit.setText(mViewModel.userInfo.value?.availableDrawMoney.toString())
        }

        rootView.switchBtn.setOnClickListener {
            // The result comes back with request code 1 to onActivityResult. intentFrom mirrors
            // the current mode, and currentBank is passed only in bank mode with a card already
            // chosen.
            startActivityForResult(Intent(rootView.context, BankCardListActivity::class.java).apply {
                putExtra("intentFrom", if (withdrawType == 1) 1 else 2)
                if (withdrawType == 2 && bankCard != null) {
                    putExtra("currentBank", bankCard)
                }
            }, 1)
        }
    }


    /**
     * Destination problems show a toast and amount problems show an error dialog, and the first
     * failure returns. For example, with 50.0 available, entering 60 fails the limit check and 0
     * fails the zero check. If userInfo has not loaded, the limit is 0.0, so any positive amount
     * is rejected.
     */
    private fun checkForm(): Boolean {
        if (withdrawType == 1) {
            if (rootView.accountTv.text?.isEmpty() == true) {
                Toast.makeText(requireActivity(), "请输入支付宝账户", Toast.LENGTH_SHORT).show()
                return false
            }
            if (rootView.nameEdit.text?.isEmpty() == true) {
                Toast.makeText(requireActivity(), "请输入提现账户姓名", Toast.LENGTH_SHORT).show()
                return false
            }
        } else {
            if (bankCard == null) {
                Toast.makeText(requireActivity(), "请先选择提现的银行卡", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        if (rootView.moneyEdit.text?.isEmpty() == true) {
            showError("请输入提现金额")
            return false
        }

        if (rootView.moneyEdit.text.toString().toDouble() > (mViewModel.userInfo.value?.availableDrawMoney
                ?: 0.0)
        ) {
            showError("填写的金额超过可提现金额，请重新填写")
            return false
        }

        if (rootView.moneyEdit.text.toString().toDouble() == 0.0) {
            showError("请填写大于0的金额")
            return false
        }
        return true
    }

    private fun showError(msg: String) {
        // The empty callback means closing the error dialog leaves the form as it is.
        MessageDialogFragment.newInstance().setMessage(msg).showMessage(fragmentManager, MessageType.ERROR) { }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = createViewModel().apply {
            networkState.observe(this@WithdrawFragment, Observer {

                // RUNNING disables the button so a second tap cannot submit twice. SUCCESS and
                // FAILED re-enable it, and on success closing the dialog goes back.
                when (it?.status) {
                    Status.SUCCESS -> {
                        rootView.drawBtn.isEnabled = true
                        rootView.drawBtn.text = getString(R.string.draw_submit)
                        MessageDialogFragment.newInstance().setMessage("已提交到提现审核，请耐心等待审核完成")
                            .showMessage(fragmentManager, MessageType.SUCCESS) { activity?.onBackPressed() }

                    }
                    Status.RUNNING -> {
                        rootView.drawBtn.isEnabled = false
                        rootView.drawBtn.text = "提现中..."
                    }
                    Status.FAILED -> {
                        rootView.drawBtn.isEnabled = true
                        rootView.drawBtn.text = getString(R.string.draw_submit)
                        // A missing message still opens the dialog, with empty text.
                        showError(it.msg ?: "")
                    }
                    null -> {}
                }
            })

            // Prefills the account field with the user's phone and shows the available amount, or
            // 0.0 when there is none.
            userInfo.observe(this@WithdrawFragment, Observer {
                rootView.accountTv.setText(it?.phone)
                rootView.canDrawMoney.text = "可提现金额(元)：${it?.availableDrawMoney ?: 0.0}"
            })

            userAuth.observe(this@WithdrawFragment, Observer {
                rootView.nameEdit.setText(it?.realName)
            })

            // A null card is ignored by bindBankCard, so the form keeps its current layout.
            bankCard.observe(this@WithdrawFragment, Observer {
                bindBankCard(it)
            })
        }
        // The observers are registered first, so the results of these calls reach the views.
        mViewModel.loadUserInfo()
        mViewModel.loadUserAuth()
        mViewModel.setTag("defaultBankCard")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The cast throws if the result carries no bankCard extra.
                val bankCard = data.getSerializableExtra("bankCard") as BankCard
                info("bankCard:$bankCard")
                withdrawType = 2
                bindBankCard(bankCard)
            }

            // Custom result code for choosing account mode. It restores the account and name
            // inputs and icon, and leaves the bankCard field as it was, which checkForm ignores in
            // this mode.
            if (resultCode == 100) {
                withdrawType = 1
                rootView.accountTv.visibility = View.VISIBLE
                rootView.nameEdit.visibility = View.VISIBLE
                rootView.bankAccount.visibility = View.GONE
                rootView.bankName.visibility = View.GONE
                rootView.accountHint.setText(R.string.draw_card_no)
                rootView.nameHint.setText(R.string.draw_card_name)

                rootView.accountIcon.setImageResource(R.drawable.alipay_icon)

            }
        }
    }


    /**
     * Does not change withdrawType; onActivityResult sets it to 2 before calling, and the LiveData
     * path leaves it unchanged.
     */
    private fun bindBankCard(bankCard: BankCard?) {
        if (bankCard == null) return

        this.bankCard = bankCard

        rootView.accountTv.visibility = View.GONE
        rootView.nameEdit.visibility = View.GONE
        rootView.bankAccount.visibility = View.VISIBLE
        rootView.bankName.visibility = View.VISIBLE

        rootView.accountHint.text = "卡号："
        rootView.nameHint.text = "户名："


        // The bank logo uses bank_default while loading and on failure. Below, a 16-character
        // account gives substring(12, 16), its last four characters.
        GlideApp.with(this)
            .load(bankCard.bankLogo)
            .error(R.drawable.bank_default)
            .placeholder(R.drawable.bank_default)
            .dontTransition()
            .into(rootView.accountIcon)

        // Only the last four digits of the card number are shown
        rootView.bankAccount.text = "****   ****   ****   ${bankCard.bankAccount?.substring(
            bankCard.bankAccount?.length?.minus(4) ?: 16, bankCard.bankAccount?.length ?: 16)}"

        // Shows the account holder's name beside the "户名：" hint.
        rootView.bankName.text = bankCard.bankAccountRealName
    }

    /**
     * Adds nothing beyond the superclass; rootView keeps the old view until onCreateView assigns a
     * new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
