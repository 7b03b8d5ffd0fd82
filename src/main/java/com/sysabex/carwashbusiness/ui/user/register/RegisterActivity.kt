/*
 * Runs one screen that either registers a new account or resets a password, chosen by the integer
 * extra read in onCreate. Input comes from text fields, an agent picked in a child activity, and
 * an invite code scanned as a QR code. A tap on the main button validates the form and sends a map
 * of string fields to RegisterViewModel. Results come back only through the LiveData observers set
 * up in observeViewModel, which update the buttons and progress bar, close the screen on success
 * and hand the token to TokenObserver.
 */
package com.sysabex.carwashbusiness.ui.user.register

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.ui.components.WebsiteActivity
import com.sysabex.carwashbusiness.model.Agent
import com.sysabex.carwashbusiness.util.activity.hideKeyboard
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import com.google.zxing.integration.android.IntentIntegrator
import com.umeng.message.PushAgent

import javax.inject.Inject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class RegisterActivity : AppCompatActivity(), BindingMarker, AnkoLogger {

    companion object {

    }

    /**
     * Must be injected before onCreate runs, because createViewModel reads it and an unset
     * lateinit throws on first access.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Not private, because TokenObserver writes the received token through this instance.
     */
    @Inject
    lateinit var preferences: SharedPreferences

    private lateinit var viewModel: RegisterViewModel

    /**
     * Set only by a successful agent-selector result; isFormValid blocks submission while it is
     * null in both modes, which is why submitForm can read its id.
     */
    private var agent: Agent? = null
    //注册模式或重置密码模式
    private var mode = 1
    /**
     * Starts true so the register button is usable at first; the check on tap applies only in mode
     * 1.
     */
    private var agreed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // A missing extra defaults to 1 (register); 2 hides the invite, scan and agreement views
        // and switches the password hint and toolbar title.
        mode = intent.getIntExtra("registerOrReset", 1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, if (mode == 1) R.string.register else R.string.submit)
        updateFieldsForMode()
        // observeViewModel is the only place viewModel is assigned, so it runs before
        // setupListeners installs handlers that call it.
        observeViewModel()
        setupListeners()
        formValidation()
    }
    private fun updateFieldsForMode() {
        findViewById<AppCompatTextView>(R.id.agentTv).text = "选择代理商"
        findViewById<TextInputLayout>(R.id.password_lyt).hint = getString(if(mode == 2) R.string.input_new_pwd else R.string.password_hint)
        findViewById<TextInputLayout>(R.id.invite_lyt).visibility = if(mode == 2) View.GONE else View.VISIBLE
        findViewById<AppCompatImageView>(R.id.scanBtn).visibility = if(mode == 2) View.GONE else View.VISIBLE
        findViewById<AppCompatImageView>(R.id.userAgreementsCheck).visibility = if(mode == 2) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.userAgreementsText).visibility = if(mode == 2) View.GONE else View.VISIBLE
    }
    private fun setupListeners() {
        // Request code 1 is how onActivityResult tells the agent result apart from a scan result.
        findViewById<AppCompatTextView>(R.id.agentTv).setOnClickListener { startActivityForResult(AgentSelectorActivity.newIntent(this), 1) }
        findViewById<Button>(R.id.registerBtn).setOnClickListener {
            hideKeyboard()
            // In reset mode the agreement views are hidden, so the flag is ignored there.
            if(mode  == 1 && !agreed) {
                Toast.makeText(this, "请先同意示例app用户协议！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if(isFormValid()) {
                submitForm()
            }
        }
        findViewById<Button>(R.id.smsBtn).setOnClickListener {
            hideKeyboard()
            val input = findViewById<TextInputEditText>(R.id.username).editableText.toString()
            // The type field is "2" in mode 2 and "1" otherwise, sent alongside the phone number.
            val type = if(mode == 2) "2" else "1"
            // matches needs the whole input to fit: "13800138000" (a 1 plus ten digits) passes,
            // while a ten-digit number or one with spaces fails.
            if(Regex("1[0-9]{10}").matches(input)) {
                viewModel.requestCode(mapOf("telphone" to findViewById<TextInputEditText>(R.id.username).editableText.toString(), "type" to type))
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextInputEditText>(R.id.password).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                findViewById<Button>(R.id.registerBtn).performClick()
            }
            // Returning false leaves the IME free to run its own handling after the forced click.
            false
        }
        findViewById<AppCompatImageView>(R.id.scanBtn).setOnClickListener {
            // Disabled to stop a second scan launch; onActivityResult turns it back on once the
            // scan result parses.
            it.isEnabled = false
            IntentIntegrator(this).setPrompt("将二维码置于取景框内扫描").initiateScan()
        }
        findViewById<AppCompatImageView>(R.id.userAgreementsCheck).setOnClickListener {
            agreed = !agreed
            // Any later text edit recomputes the enabled state from checkFieldsFilled alone,
            // overwriting this value.
            findViewById<Button>(R.id.registerBtn).isEnabled = agreed
            findViewById<AppCompatImageView>(R.id.userAgreementsCheck).setImageResource(if (agreed) R.drawable.user_agreements_checked else R.drawable.user_aggreements_normal)
        }
        findViewById<AppCompatTextView>(R.id.userAgreementsText).setOnClickListener {
            startActivity<WebsiteActivity>("webUrl" to "https://www.agreements.example/user-b.html")
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: phone format, SMS
     * code, password, then agent.
     */
    private fun isFormValid():Boolean {
        val input = findViewById<TextInputEditText>(R.id.username).editableText.toString()
        if(!Regex("1[0-9]{10}").matches(input)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return false
        }
        if (findViewById<TextInputEditText>(R.id.sms).editableText.isEmpty()) {
            Toast.makeText(this, "请先输入验证码", Toast.LENGTH_SHORT).show()
            return false
        }
        if (findViewById<TextInputEditText>(R.id.password).editableText.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
            return false
        }
        if (agent == null) {
            Toast.makeText(this, "请先选择代理商", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == 1) { //选择的代理商
            if(resultCode == Activity.RESULT_OK && data != null) {
                // The cast expects the selector to put an Agent under this key; any other type
                // throws ClassCastException.
                agent = data.getSerializableExtra("register.agent") as Agent
                with (findViewById<AppCompatTextView>(R.id.agentTv)) {
                    text = agent?.name
                    textColor = Color.parseColor("#222222")
                }
            }
        } else { //扫码返回
            // Every request code other than 1 is offered to the scan parser, which returns null
            // for results it did not start; those go to super.
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null) {
                findViewById<AppCompatImageView>(R.id.scanBtn).isEnabled = true
                // Null contents means the scan ended without a code, for example by being
                // cancelled.
                if (result.contents == null) {
                    Toast.makeText(this, "取消扫描", Toast.LENGTH_LONG).show()
                } else {
                    // Every occurrence of the marker is removed and the remainder becomes the
                    // invite code; a scan of "ABC" followed by the marker fills in "ABC".
                    if(result.contents.contains("LHZY_Invite_Identify")) {
                        findViewById<TextInputEditText>(R.id.inviteCode).setText(result.contents.replace("LHZY_Invite_Identify", ""))
                    } else {
                        Toast.makeText(this, "无效的邀请码！", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }


    }
    private fun submitForm() {
        // Any mode other than 1 goes through verify with only phone, code and new password; mode 1
        // also sends channel, invite code and agent id.
        if(mode != 1) {
            viewModel.verify(mapOf("telphone" to findViewById<TextInputEditText>(R.id.username).editableText.toString(),
                    "sms" to findViewById<TextInputEditText>(R.id.sms).editableText.toString(),
                    "password" to findViewById<TextInputEditText>(R.id.password).editableText.toString()))
        } else {
            viewModel.register(mapOf("telphone" to findViewById<TextInputEditText>(R.id.username).editableText.toString(),
                    "sms" to findViewById<TextInputEditText>(R.id.sms).editableText.toString(),
                    "channel" to "android",
                    "invitationCode" to findViewById<TextInputEditText>(R.id.inviteCode).editableText.toString(),
                    "agentId" to agent?.id.toString(),
                    "password" to findViewById<TextInputEditText>(R.id.password).editableText.toString()))
        }
    }

    private fun addPushAlias(alias: String) {
        val pushAgent = PushAgent.getInstance(this@RegisterActivity)
        // The callback only logs the success flag and message, and only when INFO logging is
        // enabled for this logger tag.
        pushAgent.addAlias(alias, "Washcar_B_Push_AliasType") { isSuccess, message ->
            if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, isSuccess.toString() + message)
        }
    }

    /**
     * Each of the three fields recomputes the button state in every text-change phase.
     */
    private fun formValidation() {
        arrayOf(findViewById<TextInputEditText>(R.id.username),
                findViewById<TextInputEditText>(R.id.sms),
                findViewById<TextInputEditText>(R.id.password)).forEach {
            it.textChangedListener {
                beforeTextChanged { _, _, _, _ -> findViewById<Button>(R.id.registerBtn).isEnabled = checkFieldsFilled() }
                onTextChanged { _, _, _, _ -> findViewById<Button>(R.id.registerBtn).isEnabled = checkFieldsFilled() }
                afterTextChanged { findViewById<Button>(R.id.registerBtn).isEnabled = checkFieldsFilled() }
            }
        }
    }
    /**
     * True only when phone, password and SMS code all hold non-blank text, so input made only of
     * whitespace counts as empty.
     */
    private fun checkFieldsFilled() = !(findViewById<TextInputEditText>(R.id.username).editableText.isNullOrBlank()
            || findViewById<TextInputEditText>(R.id.password).editableText.isNullOrBlank()
            || findViewById<TextInputEditText>(R.id.sms).editableText.isNullOrBlank())
    //MARK View Model
    private fun observeViewModel() {
        viewModel = createViewModel().apply {
            progressVisibility.observe(this@RegisterActivity, Observer {
                // A null value hides the bar; only VISIBLE and GONE change the button, so
                // INVISIBLE leaves its text and state unchanged.
                findViewById<ProgressBar>(R.id.progress).visibility = it ?: View.GONE
                when (it) {
                    View.VISIBLE -> {
                        findViewById<Button>(R.id.registerBtn).text = if(mode != 1) "正在重置密码..." else "注册中..."
                        findViewById<Button>(R.id.registerBtn).isEnabled = false
                    }
                    View.GONE -> {
                        findViewById<Button>(R.id.registerBtn).text = if(mode != 1) "重置密码" else "注册"
                        findViewById<Button>(R.id.registerBtn).isEnabled = true
                    }
                }
            })
            // A null message still shows a toast, with empty text.
            errorMessage.observe(this@RegisterActivity, Observer { Toast.makeText(this@RegisterActivity, it ?: "", Toast.LENGTH_SHORT).show() })
            // TokenObserver holds both the view model and this activity so it can store the token
            // and then trigger the user-info load.
            token.observe(this@RegisterActivity, TokenObserver(this, this@RegisterActivity))
            registerSuccess.observe(this@RegisterActivity, Observer {
                // Only true closes the screen; null and false are ignored.
                if (it == true) {
                    Toast.makeText(this@RegisterActivity, "密码重置成功!", Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            })
            countingDown.observe(this@RegisterActivity, Observer {
                findViewById<Button>(R.id.smsBtn).text = if(it == true) "发送中..." else "发送验证码"
                findViewById<Button>(R.id.smsBtn).isEnabled = !(it ?: false)
            })
            countdownSeconds.observe(this@RegisterActivity, Observer {
                // Both countingDown and countdownSeconds write this label, so the one that emitted
                // last decides it; 0 shows the send label, and 45 shows "45秒".
                findViewById<Button>(R.id.smsBtn).text = if(it == 0L) "发送验证码" else "${it}秒"
            })
            registeredUser.observe(this@RegisterActivity, Observer {
                if(it != null) {
                    // The alias is added only once the account exists.
                    addPushAlias(findViewById<TextInputEditText>(R.id.username).editableText.toString())
                    Toast.makeText(this@RegisterActivity, "注册成功!", Toast.LENGTH_SHORT).show()
                    // RESULT_OK tells the launching activity that registration succeeded before
                    // this screen finishes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        }
    }

    /**
     * Scoped to this activity through the injected factory, so the same instance survives
     * configuration changes.
     */
    private fun createViewModel() = ViewModelProviders.of(this, factory).get(RegisterViewModel::class.java)


}
