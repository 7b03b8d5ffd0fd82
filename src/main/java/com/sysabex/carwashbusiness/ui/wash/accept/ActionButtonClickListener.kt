/*
 * Sends a tap on an accepted-order action button to the fragment by position: 0 opens the map
 * chooser, 1 starts the wash process with type 1, 2 calls the owner, and other positions do
 * nothing.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.view.View
import android.widget.LinearLayout

internal class ActionButtonClickListener(
        private val index: Int,
        private val fragment: AcceptOrderFragment,
        private val layout: LinearLayout,
        private val icons: Array<Int>
):View.OnClickListener {
    override fun onClick(v: View?) {
        when(index){
            0->{
                fragment.showMapChooser()
            }
            1->{
                fragment.launchWashProcess(1)
            }
            2->{
                fragment.callContact()
            }
        }
    }
}
