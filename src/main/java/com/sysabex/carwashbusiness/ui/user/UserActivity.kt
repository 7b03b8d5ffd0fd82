/*
 * Builds the user centre screen from a UserViewModel and a fixed list of entry rows. The view
 * model is keyed by a user tag: setting "user" starts the first load, and the state layout's retry
 * sets a fresh tag. Observers render the user header and drive the loading state layout. Each
 * entry row reports its position to open, which starts the matching activity, except the wallet,
 * which is pushed as a fragment; a back-stack listener hides the entries while that fragment is on
 * top.
 */
package com.sysabex.carwashbusiness.ui.user

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.UserInfo
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryActivity
import com.sysabex.carwashbusiness.ui.material.mine.MaterialDetailsActivity
import com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity
import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentActivity
import com.sysabex.carwashbusiness.ui.user.edit.UserEditActivity
import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeActivity
import com.sysabex.carwashbusiness.ui.user.setting.SettingActivity
import com.sysabex.carwashbusiness.ui.user.wallet.WalletFragment
import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordActivity
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import kotlinx.android.synthetic.main.activity_user.*
import org.jetbrains.anko.startActivity
import javax.inject.Inject

/**
 * User centre: the worker's header and the entries to the screens of the account.
 */
class UserActivity : AppCompatActivity(), BindingMarker {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        setupToolbar(toolbar, R.string.user_center)
        ViewModelProviders.of(this, viewModelFactory).get(UserViewModel::class.java).apply {
            userInfo.observe(this@UserActivity, Observer { showUser(it) })
            networkState.observe(this@UserActivity, Observer { stateLyt.updateState(it) })
            // Each retry tag carries the current time, so it never equals the tag set before it.
            stateLyt.setOnRetryListener { setUserTag("retry${System.currentTimeMillis()}") }
            setUserTag("user")
        }
        addEntries()
        // The wallet opens over the entries; they come back when it is closed.
        supportFragmentManager.addOnBackStackChangedListener {
            // The wallet is the only transaction added to the back stack here, so a count of 0
            // means it has been popped and the entries can show again.
            userContent.visibility = if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
    }

    private fun showUser(user: UserInfo?) {
        // Falls back to the username when the nickname is null; with a null user both texts are
        // cleared.
        nickname.text = user?.nickname ?: user?.username
        phone.text = user?.phone
        GlideApp.with(this).load(user?.avatar).placeholder(R.drawable.user_avatar_icon).circleCrop().into(avatar)
    }

    private fun addEntries() {
        // The list position is the contract with open(): moving or inserting a pair here shifts
        // every later index, so the when branches must be renumbered with it.
        val entries = listOf(
                R.string.user_info to R.drawable.ic_entry_profile,
                R.string.wallet to R.drawable.ic_entry_wallet,
                R.string.bank_card to R.drawable.ic_entry_bank_card,
                R.string.my_client_comments to R.drawable.ic_entry_comment,
                R.string.my_invite_code to R.drawable.ic_entry_invite,
                R.string.material_apply_history to R.drawable.ic_entry_material,
                R.string.my_material to R.drawable.ic_entry_my_material,
                R.string.dispatch_appointment_record to R.drawable.ic_entry_dispatch,
                R.string.setting to R.drawable.ic_entry_setting)
        // Each Pair is destructured into its string resource and drawable resource.
        entries.forEachIndexed { index, (title, icon) ->
            val row = layoutInflater.inflate(R.layout.user_item, itemContainer, false)
            row.findViewById<TextView>(R.id.title).setText(title)
            row.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
            row.setOnClickListener { open(index) }
            itemContainer.addView(row)
        }
    }

    private fun open(index: Int) {
        when (index) {
            0 -> startActivity<UserEditActivity>()
            // Added rather than replaced, so the entries stay underneath; addToBackStack lets back
            // pop the wallet and fire the listener set in onCreate.
            1 -> supportFragmentManager.beginTransaction()
                    .add(R.id.container, WalletFragment.newFragment())
                    .addToBackStack(null)
                    .commit()
            2 -> startActivity<BankCardListActivity>("intentFrom" to 3)
            3 -> startActivity<ClientCommentActivity>()
            4 -> startActivity<InviteCodeActivity>()
            5 -> startActivity<MaterialApplyHistoryActivity>()
            6 -> startActivity<MaterialDetailsActivity>()
            7 -> startActivity<DispatchRecordActivity>()
            // An index outside 0 to 8 matches no branch and does nothing.
            8 -> startActivity<SettingActivity>()
        }
    }
}
