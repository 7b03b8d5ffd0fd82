/*
 * Shows the web page whose address arrives in the "webUrl" intent extra, mirroring the page title
 * into the toolbar and load progress into a progress bar. onCreate configures the WebView settings
 * and starts the load. It then attaches one client that hides the progress bar when a page
 * finishes and another that feeds the title and progress. onDestroy tears the WebView down.
 */
package com.sysabex.carwashbusiness.ui.components

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import kotlinx.android.synthetic.main.webview.*

class WebsiteActivity : AppCompatActivity() {

    private lateinit var webSettings: WebSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        // The toolbar starts with an empty title, which onReceivedTitle replaces once the page
        // reports its own.
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), "")

        webSettings = webView.settings
        // Each load is fetched from the network instead of any cached copy.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE   // 设置 缓存模式

        // 自适应屏幕
        webSettings.loadWithOverviewMode = true
        // Together with overview mode, the wide viewport makes wide pages zoom out to fit the
        // screen width.
        webSettings.useWideViewPort = true

        val webUrl = intent.getStringExtra("webUrl")

        webView.loadUrl(webUrl)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webProgress.visibility = View.GONE
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                supportActionBar?.title = title
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // WebView reports progress from 0 to 100.
                webProgress.progress = newProgress
            }
        }


    }

    override fun onDestroy() {
        // An empty document is loaded and the history cleared first, so the view holds no page
        // content when it is detached and destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        (webView.parent as ViewGroup).removeView(webView)
        webView.destroy()
        super.onDestroy()
    }
}
