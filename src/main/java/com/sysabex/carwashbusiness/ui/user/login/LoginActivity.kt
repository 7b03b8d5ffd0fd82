/*
 * Implements a login screen whose flow runs through LiveData held by a LoginViewModel. onCreate
 * first observes the view model, which creates it and stores it in mViewModel; only then does it
 * attach the form checks and click listeners that read mViewModel. A login click saves the
 * username and calls login. The token observer writes the token to preferences and then asks for
 * user info. When user info arrives, the screen sets the push alias, posts change events and
 * closes.
 */
package com.sysabex.carwashbusiness.ui.user.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.di.UserInfoChangeEvent
import com.sysabex.carwashbusiness.event.OrderChangeEvent
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.user.auth.AuthActivity
import com.sysabex.carwashbusiness.ui.user.register.RegisterActivity
import com.sysabex.carwashbusiness.util.EventBus
import com.sysabex.carwashbusiness.util.activity.hideKeyboard
import com.sysabex.carwashbusiness.util.activity.put
import com.sysabex.carwashbusiness.util.activity.setupToolbar

import com.umeng.message.PushAgent
import com.umeng.message.UTrack

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class LoginActivity : AppCompatActivity(), BindingMarker, AnkoLogger {


    /**
     * Written by TokenSaver whenever a token is emitted, so it must be injected before any login
     * completes.
     */
    @Inject
    lateinit var preferences: SharedPreferences

    /**
     * Assigned at the end of observeViewModel; the login click reads it, so listeners must be
     * bound afterwards.
     */
    private lateinit var mViewModel: LoginViewModel

    /**
     * Username captured at click time and used later as the push alias, so edits made while the
     * request runs do not change the alias.
     */
    private var submittedName: String = ""


    @Inject
    lateinit var factory: ViewModelProvider.Factory


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupToolbar(toolbar, R.string.login)

        observeViewModel()

        formValidation()

        bindClickListeners()
    }

    private fun observeViewModel() {
        val viewModel = createViewModel()
        // The button stays disabled only while RUNNING; a null state re-enables it and hides the
        // progress bar, because null is not RUNNING.
        viewModel.networkState.observe(this, Observer { state ->
            loginBtn.isEnabled = state?.status != Status.RUNNING
            progressBar.visibility = if (state?.status == Status.RUNNING) View.VISIBLE else View.GONE
            when (state?.status) {
                Status.RUNNING -> loginBtn.text = "登录中..."
                Status.SUCCESS -> loginBtn.text = "登录"
                Status.FAILED -> {
                    loginBtn.text = "登录"
                    // A failure with a null message shows an empty toast.
                    Toast.makeText(this, state.msg ?: "", Toast.LENGTH_SHORT).show()
                }
                null -> {}
            }
        })
        // A null token is also passed on to be stored.
        viewModel.token.observe(this, TokenSaver(viewModel,this))
        viewModel.userInfo.observe(this, Observer { user ->
            user?.run {
                Toast.makeText(this@LoginActivity, "登录成功！", Toast.LENGTH_SHORT).show()
                this@LoginActivity.setPushAlias(this@LoginActivity.submittedName)
                EventBus.instance.post(OrderChangeEvent())
                EventBus.instance.post(UserInfoChangeEvent())
                finish()
            }
        })
        this.mViewModel = viewModel
    }

    /**
     * Observes the token LiveData, then stores the token and chains straight into fetching user
     * info, whose result reaches the userInfo observer above.
     */
    private class TokenSaver(private val viewModel: LoginViewModel,
                             private val activity: LoginActivity):Observer<String>{
        override fun onChanged(t: String?) {
            saveToken(t)
        }
        fun saveToken(token:String?){
            val editor = activity.preferences.edit()
            // Stores the token under the key "token"; a null value is passed as is.
            editor.put("token" to token)
            editor.apply()
            // Runs after every token emission, including a null one.
            viewModel.fetchUserInfo()
        }
    }

    private fun bindClickListeners() {
        loginBtn.setOnClickListener {
            hideKeyboard()
            submittedName = username.text.toString()
            mViewModel.login(username.text.toString(), password.text.toString())
        }
        registerNav.setOnClickListener {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult<RegisterActivity>(1, "registerOrReset" to 1)
        }
        forgetNav.setOnClickListener {
            // Password reset expects no result, so it uses a plain start.
            startActivity<RegisterActivity>("registerOrReset" to 2)
        }
        // Only IME_ACTION_SEND triggers a login; returning false leaves the event unconsumed.
        password.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> loginBtn.performClick()
            }
            false
        }
    }


    private fun setPushAlias(u:String) {
        // The callback only logs the success flag joined to the message; failure does not affect
        // login.
        PushAgent.getInstance(this).setAlias(u,"Washcar_B_Push_AliasType",
                object : UTrack.ICallBack {
                    override fun onMessage(isSuccess: Boolean, message: String?) {
                        info {"$isSuccess$message"}
                    }
                })
    }

    /**
     * Every text callback on either field recomputes the button state, so it follows the current
     * contents.
     */
    private fun formValidation() {
        arrayOf(username, password).forEach {
            it.textChangedListener {
                onTextChanged { _, _, _, _ ->
                    loginBtn.isEnabled = fieldsFilled()
                    info {"button enable " + fieldsFilled()}
                }

                beforeTextChanged { _, _, _, _ ->
                    loginBtn.isEnabled = fieldsFilled()
                }

                afterTextChanged {
                    loginBtn.isEnabled = fieldsFilled()
                }
            }
        }
    }

    private fun fieldsFilled(): Boolean {
        // Whitespace-only input counts as empty.
        return !username.editableText.isNullOrBlank() && !password.editableText.isNullOrBlank()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from registration opens AuthActivity and closes this screen;
        // any other result leaves the user on login.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startActivity<AuthActivity>()
            finish()
        }
    }

    private fun createViewModel(): LoginViewModel {
        // Scoped to this activity, so the same instance survives configuration changes.
        return ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)
    }
}
