/*
 * Binds one agent row: shows the agent's name and, when tapped, returns that agent to the calling
 * activity under "register.agent" with RESULT_OK and finishes it.
 */
package com.sysabex.carwashbusiness.ui.user.register

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.Agent
import java.io.Serializable

class AgentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(agent: Agent?) {

        itemView.findViewById<AppCompatTextView>(R.id.nameTv).apply {
            text = agent?.name
        }

        // The item's context must be an Activity and the agent Serializable, or these casts throw;
        // a null agent is sent as a null extra.
        itemView.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("register.agent", agent as Serializable?)
            (itemView.context as Activity).setResult(Activity.RESULT_OK, resultIntent)
            (itemView.context as Activity).finish()
        }

    }

}
