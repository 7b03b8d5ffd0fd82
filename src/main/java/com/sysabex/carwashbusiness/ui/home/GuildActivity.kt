/*
 * Shows a full-screen guide made of five image pages in a ViewPager, with a row of dot indicators
 * below it. onCreate inflates one page view and one dot per drawable into two parallel lists,
 * pageViews and indicatorViews, before attaching the adapter. The adapter adds and removes those
 * cached page views, and on the last page a tap calls onBackPressed to leave the guide. A
 * page-change listener recolours the dots so only the current page's dot is highlighted. Immersive
 * full-screen mode is applied again whenever the window regains focus.
 */
package com.sysabex.carwashbusiness.ui.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.util.activity.setTranslucentStatusBar
import kotlinx.android.synthetic.main.guild_view.*
import org.jetbrains.anko.AnkoLogger

class GuildActivity: AppCompatActivity(), AnkoLogger {
    /**
     * One inflated view per guide image; the adapter reuses these same instances, so the list must
     * be filled before the adapter is attached.
     */
    val pageViews = ArrayList<View>()
    /**
     * Dots kept in the same order as pageViews, so a page position indexes its dot directly.
     */
    val indicatorViews = ArrayList<View>()
    private val pagerAdapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so plain equality
            // identifies it.
            return view == `object`
        }

        override fun getCount(): Int {
            return pageViews.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the cached view; it stays in pageViews and can be added again when the
            // user swipes back.
            container.removeView(pageViews[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageViews[position])
            // Only the final page closes the guide on tap; with five images that is position 4.
            if (position == pageViews.size - 1) {
                pageViews[position].setOnClickListener { onBackPressed() }
            }
            return pageViews[position]
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusBar()
        setContentView(R.layout.guild_view)
        // Must follow setContentView, because initIndicators uses guideIndicator from that layout,
        // and must precede setting the adapter, so getCount already sees all pages.
        initPages()
        viewpager.adapter = pagerAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Resets every dot to the normal colour, then highlights the dot at the selected
                // position; this relies on there being one dot per page.
                indicatorViews.map { it.background as GradientDrawable }.forEach {
                    it.setColor(Color.parseColor("#305577"))
                }
                (indicatorViews[position].background as GradientDrawable).setColor(Color.parseColor("#7dd1ff"))
            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags can be cleared while the window is unfocused, so they are reapplied
        // each time focus returns.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    private fun hideSystemUi() {
        // Immersive sticky mode needs API 19; on older devices the system bars are left as they
        // are.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    private fun initPages() {
        val resIds = arrayOf<Int>(R.drawable.guide_pic1, R.drawable.guide_pic2,
                R.drawable.guide_pic3, R.drawable.guide_pic4, R.drawable.guide_pic5)
        // Clearing first keeps exactly one page per resource id.
        pageViews.clear()
        resIds.forEach {
            // Inflated without a parent because the pager adapter attaches it later in
            // instantiateItem.
            val v = layoutInflater.inflate(R.layout.guild_item, null)
            GlideApp.with(this)
                    .load(it)
                    .noCache()
                    .into(v.findViewById<AppCompatImageView>(R.id.guideImage))
            pageViews.add(v)
        }
        initIndicators(resIds)
    }

    private fun initIndicators(resIds: Array<Int>) {
        // Removes old dots from the layout before one dot is added per resource id.
        guideIndicator.removeAllViews()
        resIds.forEach{
            // Inflated with attachToRoot false and added explicitly, so this exact view can also
            // be kept in indicatorViews.
            val view = layoutInflater.inflate(R.layout.guide_indicator, guideIndicator, false)
            guideIndicator.addView(view)
            indicatorViews.add(view)
        }
        // Sets the starting state, with the first dot highlighted, because the pager opens on page
        // 0 without calling onPageSelected.
        indicatorViews.map { it.background as GradientDrawable }.forEachIndexed { index, drawable ->
            val color = if (index == 0) "#7dd1ff" else "#305577"
            drawable.setColor(Color.parseColor(color))
        }
    }

}
