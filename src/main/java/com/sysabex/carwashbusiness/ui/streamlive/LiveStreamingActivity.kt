package com.sysabex.carwashbusiness.ui.streamlive

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import standin.livepush.LivePusher

/**
 * Live stream of a wash: pushes to the address given in the extra "pushLiveUrl" while the screen
 * is open. Ending the live stream, or going back, stops the push.
 */
class LiveStreamingActivity : AppCompatActivity() {

    private val pusher = LivePusher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_streaming)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), R.string.to_stream_live)
        val pushing = pusher.start(intent.getStringExtra("pushLiveUrl"))
        findViewById<TextView>(R.id.liveStatus).text = if (pushing) "直播中" else "直播地址无效"
        findViewById<Button>(R.id.stopLiveBtn).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        pusher.stop()
        super.onDestroy()
    }
}
