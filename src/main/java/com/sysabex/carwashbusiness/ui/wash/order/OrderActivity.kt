/*
 * Shows the wash orders as four swipeable pages, each an OrderListFragment built with an argument
 * from 1 to 4, under a tab bar whose tabs use custom text views with an icon above the label. The
 * activity receives Dagger injection so it can hand the fragments their injector. The start page
 * comes from the launching intent, and the tab styling is kept in step with the selection by a
 * listener that swaps each tab's color and icon.
 */
package com.sysabex.carwashbusiness.ui.wash.order

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.TextView
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import kotlinx.android.synthetic.main.activity_order.*
import org.jetbrains.anko.textColor
import javax.inject.Inject

/**
 * Shows the wash orders in four tabs.
 */
class OrderActivity : AppCompatActivity(), HasSupportFragmentInjector {

    /**
     * Filled by Dagger and returned from supportFragmentInjector so the hosted fragments can be
     * injected.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        // The toolbar comes from the layout, so setContentView must run before this call.
        setupToolbar(toolbar, R.string.wash_order)

        setupTabs()
    }

    /**
     * The two icon arrays and the title list share one index per tab, so all three must keep the
     * same order and length.
     */
    private fun setupTabs() {
        val selectedDrawables =
                arrayOf(R.drawable.vehiclecleaning_haveinhand_icon,
                        R.drawable.vehiclecleaning_havedoneadeal_icon,
                        R.drawable.vehiclecleaning_fail_icon,
                        R.drawable.vehiclecleaning_evaluated_icon)
        val normalDrawables =
                arrayOf(R.drawable.vehiclecleaning_haveinhand_icon_normal,
                        R.drawable.vehiclecleaning_havedoneadeal_icon_normal,
                        R.drawable.vehiclecleaning_fail_icon_normal,
                        R.drawable.vehiclecleaning_evaluated_icon_normal)


        // Create the adapter that will return a fragment for each of the four
        // order sections of the activity.
        viewpager.offscreenPageLimit = selectedDrawables.size
        // Page index i gets the fragment built with argument i + 1, so page 0 gets 1 and page 3
        // gets 4.
        val pagerAdapter = OrderPagerAdapter(
                supportFragmentManager,
                listOf(1, 2, 3, 4).map { OrderListFragment.newInstance(it) })

        // Set up the ViewPager with the sections adapter.
        viewpager.adapter = pagerAdapter
        // The optional "orderTabs" extra picks the page to open on and defaults to 0, so an extra
        // of 2 opens the third page.
        val child = intent.getIntExtra("orderTabs", 0)
        // The page is set before the tabs are linked, so setupWithViewPager selects the matching
        // tab from the start.
        viewpager.setCurrentItem(child, false)

        // This creates one tab per adapter page. Custom views can only be attached after this,
        // which is why that loop comes last.
        tabs.setupWithViewPager(viewpager)

        // swap text color and icon of a tab when its selection changes
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // The tab's own index picks its icon, so a tab that leaves the selection returns to
            // its normal icon.
            override fun onTabUnselected(tab: TabLayout.Tab?) {

                (tab?.customView as TextView).apply {
                    textColor = Color.parseColor("#222222")
                    (this).setCompoundDrawablesRelativeWithIntrinsicBounds(0, normalDrawables[tab!!.position], 0, 0)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as TextView).apply {
                    textColor = Color.parseColor("#3eaeff")
                    (this).setCompoundDrawablesRelativeWithIntrinsicBounds(0, selectedDrawables[tab!!.position], 0, 0)
                }
            }

        })

        // Because the listener is added after the starting tab is already selected, it does not
        // style that tab. Each tab therefore compares its index with child. With child = 2, only
        // the third tab gets the selected color and icon.
        listOf(R.string.order_process, R.string.order_done, R.string.order_not_submit, R.string.order_evaluate).map {
            getString(it)
        }.forEachIndexed { index, name ->
            tabs.getTabAt(index)?.customView = TextView(this).apply {
                text = name
                textColor = Color.parseColor(if (index == child) "#3eaeff" else "#222222")
                textSize = 12f
                gravity = Gravity.CENTER
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (index == child) selectedDrawables[index] else normalDrawables[index], 0, 0)
            }
        }

    }
}
