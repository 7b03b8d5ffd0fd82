/*
 * Shows material application history as three swipeable MaterialApplyHistoryFragment pages under a
 * tab strip whose titles are custom TextViews, recoloured as the selection moves. The start page
 * comes from an intent extra, and the same index picks which title is first drawn in the selected
 * colour. The toolbar menu opens MaterialApplyActivity, and fragments are injected through the
 * Dagger injector this activity exposes.
 */
package com.sysabex.carwashbusiness.ui.material.history

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.ui.components.FragmentListAdapter
import com.sysabex.carwashbusiness.ui.material.MaterialApplyActivity
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_material_apply_history.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class MaterialApplyHistoryActivity : AppCompatActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector() = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_apply_history)

        setupToolbar(toolbar, R.string.material_apply_history)
        setupTabs()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_material_apply, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Starts MaterialApplyActivity, yet still returns whatever the superclass reports for this
     * item rather than true.
     */
    override fun onOptionsItemSelected(item: MenuItem?) = when (item?.itemId) {
        R.id.menu_material_apply -> {
            startActivity<MaterialApplyActivity>()
            super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    }

    //--Tabs---------------------------------------------------------------------------------------------

    companion object

    private fun setupTabs() {
        // Defaults to the first tab when the extra is absent; the value decides which page opens
        // and which title starts highlighted.
        val tabPosition = intent.getIntExtra("material.tab", 0)
        // Pages and titles pair by index: the fragment built with "1" is titled success, "0" is
        // titled ongoing and "2" is titled failed.
        val fragments = listOf("1", "0", "2").map { MaterialApplyHistoryFragment.newInstance(it) }

        // A limit equal to the page count keeps all three fragments alive instead of recreating
        // them on swipes.
        viewpager.offscreenPageLimit = fragments.size

        viewpager.adapter = FragmentListAdapter(supportFragmentManager, fragments)
        // The tabs are created from the adapter here, so getTabAt below finds them only because
        // this call runs first.
        tabs.setupWithViewPager(viewpager)
        viewpager.currentItem = tabPosition

        arrayOf(
                R.string.material_apply_success,
                R.string.material_apply_ongoing,
                R.string.material_apply_failed
        )
                .map { getString(it) }
                .forEachIndexed { position, title ->
                    tabs.getTabAt(position)?.customView = TextView(this).apply {
                        text = title
                        textColor = Color.parseColor(if (position == tabPosition) "#3eaeff" else "#222222")
                        textSize = 15F
                        gravity = Gravity.CENTER
                    }
                }
        // This is added after the current item and the custom views are set, so the initial
        // colours come from tabPosition rather than from this listener.
        tabs.addOnTabSelectedListener(TabSelectedListener())
    }

    /**
     * Casts each tab's customView to TextView, so it relies on every tab carrying the TextView
     * that setupTabs installs.
     */
    internal class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.customView as TextView).textColor = Color.parseColor("#3eaeff")
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            (tab?.customView as TextView).textColor = Color.parseColor("#222222")
        }

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }
}
