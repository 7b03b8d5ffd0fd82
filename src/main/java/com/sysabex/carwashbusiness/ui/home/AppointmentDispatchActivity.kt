/*
 * Presents an incoming appointment, received as a serializable "extra-appointment" extra, as
 * labelled rows with an expiry countdown, and lets the user accept or decline it. bindAppointment
 * fills the rows, starts a one-second countdown and wires both buttons, which stop the countdown
 * and hand the appointment id to DispatchViewModel. Its dispatchedPages and pendingPages LiveData
 * drive handleResult and handleCancelResult, which toast and close on failure or post a
 * DispatchChangeEvent and close on success. A DispatchCancelEvent from the EventBus also closes
 * the screen, and onDestroy stops the countdown and disposes that subscription.
 */
package com.sysabex.carwashbusiness.ui.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.event.DispatchCancelEvent
import com.sysabex.carwashbusiness.event.DispatchChangeEvent
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.PushAppointment
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity
import com.sysabex.carwashbusiness.util.DelayedHandler
import com.sysabex.carwashbusiness.util.EventBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_dispatch_appointment.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class AppointmentDispatchActivity : AppCompatActivity(), BindingMarker {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: DispatchViewModel
    private lateinit var pushAppointment: PushAppointment

    /**
     * Runs countdownTask; every path that stops the countdown removes the task from this handler.
     */
    private val handler = DelayedHandler()

    /**
     * Seconds left before expiry, reset from the appointment's expiredTime in bindAppointment.
     */
    var countdownSeconds = 120L

    private val disposables = CompositeDisposable()

    private fun createViewModel(): DispatchViewModel {
        return ViewModelProviders.of(this, viewModelFactory).get(DispatchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside the window do not close this activity.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_dispatch_appointment)
        // This runs before viewModel is assigned, which is fine because the click listeners read
        // viewModel only when a button is tapped.
        bindAppointment()


        val _viewModel = createViewModel().apply {

            dispatchedPages.observe(this@AppointmentDispatchActivity, Observer {
                handleResult(it)
            })

            pendingPages.observe(this@AppointmentDispatchActivity, Observer {
                handleCancelResult(it)
            })

        }
        viewModel = _viewModel


        // The subscription is kept in disposables so onDestroy can end it, and ErrorLogger prints
        // any stream error.
        disposables.add(
                EventBus.instance.observe(DispatchCancelEvent::class.java).subscribe(Consumer {
                    finish()
                }, ErrorLogger)
        )

    }

    override fun onDestroy() {
        handler.removeCallbacks(countdownTask)
        disposables.dispose()
        super.onDestroy()
    }

    private fun handleResult(result: Pair<Int, NetworkState>?) {

        // The button is enabled for a null result or any status other than RUNNING, so it cannot
        // be pressed twice during a request.
        confirmBtn.isEnabled = result?.second?.status != Status.RUNNING

        when (result?.second?.status) {
            Status.FAILED -> {
                progressBar.visibility = View.GONE
                Toast.makeText(this, result.second.msg ?: "", Toast.LENGTH_SHORT).show()
                finish()
            }
            Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                EventBus.instance.post(DispatchChangeEvent(2, "update appointment"))
                finish()

                // finish() only schedules closing, so this call still opens the order screen for
                // the accepted appointment.
                startActivity<WashOrderActivity>("appointmentId" to pushAppointment.appointmentId)
            }
            Status.RUNNING -> {
                progressBar.visibility = View.VISIBLE
            }
            // A null result changes nothing beyond re-enabling the button.
            null -> {
            }
        }
    }

    private fun handleCancelResult(result: Pair<Int, NetworkState>?) {

        cancelBtn.isEnabled = result?.second?.status != Status.RUNNING

        when (result?.second?.status) {
            Status.FAILED -> {
                progressBar.visibility = View.GONE
                Toast.makeText(this, result.second.msg ?: "", Toast.LENGTH_SHORT).show()
                finish()
            }
            Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                EventBus.instance.post(DispatchChangeEvent(2, "update appointment"))
                finish()
            }
            Status.RUNNING -> {
                progressBar.visibility = View.VISIBLE
            }
            null -> {
            }
        }
    }

    private fun bindAppointment() {

        // The extra must be present, because a missing one makes this non-null cast throw.
        pushAppointment = intent.getSerializableExtra("extra-appointment") as PushAppointment

        // washtime is taken as epoch milliseconds and printed in the device's time zone.
        val dateStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(pushAppointment.washtime))

        // These seven values must stay in the same order and count as the seven labels below,
        // because rows pair them by index; a null distance shows as 0.0 and a null note shows the
        // default text.
        val contentLines = listOf(
                pushAppointment.address,
                formatDistance(pushAppointment.distance ?: 0.0),
                pushAppointment.serviceInfo,
                "￥" + pushAppointment.serviceRebate + "",
                dateStr,
                pushAppointment.carTypeName,
                pushAppointment.info ?: "无"
        ).map {
            it.toString()
        }

        // Clearing first keeps a repeated bind from duplicating rows.
        contentContainer.removeAllViews()

        listOf("服务地址", "预计距离", "服务内容", "服务完可得", "预约时间", "车型车系", "备注信息")
                .map { it + ":" }
                .forEachIndexed { i, s ->
                    val itemView = LayoutInflater.from(this).inflate(R.layout.dispatch_dialog_item, null)

                    itemView.findViewById<TextView>(R.id.hint).text = s
                    itemView.findViewById<TextView>(R.id.value).text = contentLines[i]

                    contentContainer.addView(itemView)
                }


        // Integer division truncates, so 90,500 ms remaining gives 90; an already expired
        // appointment gives zero or less and expires on the first tick.
        countdownSeconds = (pushAppointment.expiredTime - System.currentTimeMillis()) / 1000
        messageTitle.text = "自动派单($countdownSeconds" + " s后消失)"
        handler.removeCallbacks(countdownTask)
        // The first tick comes one second after binding.
        handler.postDelayed(countdownTask, 1000)

        cancelBtn.setOnClickListener {
            // Stopping the countdown before the request keeps the title from ticking or expiring
            // while the choice is processed.
            handler.removeCallbacks(countdownTask)
            viewModel.setPendingId(pushAppointment.appointmentId)
        }


        confirmBtn.setOnClickListener {
            handler.removeCallbacks(countdownTask)
            viewModel.setDispatchedId(pushAppointment.appointmentId)
        }

    }


    /**
     * Values above 1000 are shown in kilometres, so 2500.0 gives "2.5千米", while 1000.0 or less
     * stays in metres, so 800.0 gives "800.0 米".
     */
    private fun formatDistance(distance: Double): String {
        return if (distance > 1000) {
            "${distance / 1000}千米"
        } else
            "${distance} 米"
    }

    // Ticks once per second until the dispatch expires
    private val countdownTask = object : Runnable {
        override fun run() {
            // The value is decremented before display, so a start of 120 shows 119 after the first
            // second.
            countdownSeconds--

            if (countdownSeconds <= 0) {
                // Nothing is reposted on expiry, so ticking ends while the screen stays open with
                // a toast.
                handler.removeCallbacks(this)
                val toast = Toast.makeText(this@AppointmentDispatchActivity, "派单已过期", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                val text = "自动派单(" + countdownSeconds + " s后消失)"
                messageTitle.text = text
                handler.postDelayed(this, 1000)
            }
        }

    }

    /**
     * Adapts printStackTrace to the Consumer that RxJava's subscribe takes for errors.
     */
    private object ErrorLogger : Consumer<Throwable> {
        fun logError(e: Throwable) {
            e.printStackTrace()
        }

        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

    }
}
