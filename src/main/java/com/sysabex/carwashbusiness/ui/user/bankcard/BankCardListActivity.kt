/*
 * Shows the user's bank cards in a RecyclerView backed by BankCardViewModel, with pull-to-refresh,
 * an add entry and unbinding by long press. onCreate reads the "intentFrom" extra, then attaches
 * the observers before building the list. The bankCards observer refills the shared bankCards list
 * from the ViewModel, appends a placeholder add-type card when there are fewer than five cards,
 * marks the selected card and notifies the adapter. Tapping a normal card returns it to the caller
 * as the "bankCard" result unless from is 3, while the add entry and the add button open
 * BankCardEditActivity. The list and unbind states drive the progress layout, the refresh spinner
 * and toasts.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.model.BankCard
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.components.ItemsDialogFragment
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import javax.inject.Inject

class BankCardListActivity : AppCompatActivity(), BindingMarker, AnkoLogger {
    @Inject
    lateinit var factory: ViewModelProvider.Factory
    private lateinit var mViewModel: BankCardViewModel
    private lateinit var adapter: BankCardAdapter
    /**
     * The adapter receives this list through setItems, and the bankCards observer clears and
     * refills it in place rather than replacing it, so the list must not be reassigned.
     */
    private val bankCards = ArrayList<BankCard>()
    /**
     * Caller mode from the "intentFrom" extra, defaulting to 3: with 3 a tap on a card returns
     * nothing, and with 2 updateSelection preselects the card passed in "currentBank".
     */
    private var from = 3

    private fun obtainViewModel(): BankCardViewModel = ViewModelProviders.of(this, factory).get(BankCardViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_bank_card_list)
        from = intent.getIntExtra("intentFrom", 3)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.string.bank_card)

        // observeViewModel runs first because it assigns mViewModel, which the refresh and
        // long-press listeners set up afterwards rely on.
        observeViewModel()
        setupRecyclerView()
        setupAddButton()

    }

    private fun setupAddButton() {
        findViewById<AppCompatImageView>(R.id.addBtn).setOnClickListener {
            startActivity<BankCardEditActivity>()
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BankCardListActivity, RecyclerView.VERTICAL, false)
        }.apply {
            this@BankCardListActivity.adapter = BankCardAdapter().apply {
                setItems(bankCards)
                setItemListener {
                    // The add-type placeholder opens the editor, and any other card is returned to
                    // the caller only when from is not 3; otherwise the tap does nothing.
                    if (it?.addType == true)
                        startActivity<BankCardEditActivity>()
                    else
                        if (from != 3) {
                            info { "bankAccountId:${it?.bankAccountId}" }
                            val data = Intent()
                            data.putExtra("bankCard", it)
                            // The result is set before onBackPressed finishes the activity, so the
                            // calling activity receives the card together with RESULT_OK.
                            setResult(Activity.RESULT_OK, data)
                            onBackPressed()
                        }
                }
                setItemLongClickListener { item, idx ->
                    val items = arrayOf("解除银行卡绑定")
                    ItemsDialogFragment.newInstance()
                            .showItems(items, DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                when (which) {
                                    0 -> {
                                        // The row is removed from the list as soon as the unbind
                                        // is requested, without waiting for the deleteState
                                        // result.
                                        mViewModel.unbindBankCard(item!!.bankAccountId)
                                        removeItem(idx)
                                    }
                                }
                            }, supportFragmentManager)
                }
            }
            adapter = this@BankCardListActivity.adapter
        }
        // Pull-to-refresh reloads the cards, and the listState observer stops the spinner on
        // SUCCESS or FAILED.
        findViewById<SwipeRefreshLayout>(R.id.refreshLyt).setOnRefreshListener { mViewModel.loadBankCards() }
    }

    private fun observeViewModel() {
        obtainViewModel().apply {
            listState.observe(this@BankCardListActivity, Observer {
                when (it?.status) {
                    Status.SUCCESS -> {
                        findViewById<LinearLayout>(R.id.progressLyt).visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.refreshLyt).isRefreshing = false
                    }
                    Status.FAILED -> {
                        findViewById<LinearLayout>(R.id.progressLyt).visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.refreshLyt).isRefreshing = false
                        toast(it.msg ?: "")

                    }
                    // RUNNING only shows the progress layout and does not start the swipe spinner.
                    Status.RUNNING -> {
                        findViewById<LinearLayout>(R.id.progressLyt).visibility = View.VISIBLE
                    }
                    else -> {}
                }
            })
            // The list is rebuilt on every emission. With 3 cards it becomes those 3 plus the add
            // placeholder and addBtn is hidden. With 5 or more there is no placeholder and addBtn
            // is shown. A null or empty list leaves only the placeholder.
            bankCards.observe(this@BankCardListActivity, Observer {
                this@BankCardListActivity.bankCards.clear()
                if (it?.isNotEmpty() == true) {
                    this@BankCardListActivity.bankCards.addAll(it)
                    // Fewer than 5 cards: show the add-card entry inside the list instead of the button
                    if (it.size < 5) {
                        this@BankCardListActivity.bankCards.add(BankCard().apply { addType = true })
                        findViewById<AppCompatImageView>(R.id.addBtn).visibility = View.GONE
                    } else {
                        findViewById<AppCompatImageView>(R.id.addBtn).visibility = View.VISIBLE
                    }
                } else {
                    this@BankCardListActivity.bankCards.add(BankCard().apply { addType = true })
                    findViewById<AppCompatImageView>(R.id.addBtn).visibility = View.GONE
                }
                // Selection flags are set before notifyDataSetChanged so that the rebound rows
                // show the current selection.
                updateSelection()
                adapter.notifyDataSetChanged()
            })
            deleteState.observe(this@BankCardListActivity, Observer {
                when (it?.status) {
                    Status.SUCCESS -> {
                        toast("银行卡解绑成功！")
                    }
                    Status.FAILED -> {
                        toast(it.msg ?: "")
                    }
                    else -> {}
                }
            })

            // mViewModel is assigned inside apply, so it is set before the loads below start.
            mViewModel = this
        }.also {
            // Loading starts only after every observer is attached, so the first results reach the
            // UI.
            it.loadBankCards()
            it.loadDefaultCard()
        }
    }

    /**
     * This applies only when from is 2 and a "currentBank" extra is present. Every entry's select
     * flag is then rewritten, so only cards whose bankAccountId matches are marked, and the add
     * placeholder is included in the comparison.
     */
    private fun updateSelection() {
        if (from == 2) {
            val currentBankCard = if (intent.getSerializableExtra("currentBank") != null)
                intent.getSerializableExtra("currentBank") as BankCard
            else
                null
            if (currentBankCard != null) {
                info { "currentBankCard:${currentBankCard.bankAccountId}, list:$bankCards" }
                bankCards.forEach {
                    it.select = currentBankCard.bankAccountId == it.bankAccountId
                }
            }
        }
    }
}
