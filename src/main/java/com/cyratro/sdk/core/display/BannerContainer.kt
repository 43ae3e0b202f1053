package com.cyratro.sdk.core.display

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.cyratro.sdk.core.banner2.BannerSettings
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.bridge.PresenterView
import com.cyratro.sdk.core.placement.BannerPlacement
import com.cyratro.sdk.core.placement.BorderPlacement
import com.cyratro.sdk.core.placement.ClosePlacement
import com.cyratro.sdk.core.placement.Placement
import com.cyratro.sdk.core.event.BannerEvent
import com.cyratro.sdk.core.model.BannerType
import com.cyratro.sdk.util.ConfigReader
import com.cyratro.sdk.util.DisplayUtils
import com.cyratro.sdk.view.BannerWebView
import com.cyratro.sdk.widget.InfoPopup
import com.cyratro.sdk.widget.InfoView
import kotlin.math.roundToInt

/**
 * Stacks a border web view, the presenter content, an info overlay and a close web view into one
 * frame. It also tears them down.
 */
abstract class BannerContainer(context: Context) {
    @JvmField val context: Context = context
    private val defaultWidth = 320
    private val defaultHeight = 480
    private var primaryWebView: BannerWebView = BannerWebView(this.context) //first level web view
    private var secondaryWebView: BannerWebView = BannerWebView(this.context) // second level webview
    // global late init views by circumstances
    private lateinit var bannerData: BannerData
    private lateinit var content: PresenterView
    private var infoPopup: InfoPopup? = null
    private var infoView: InfoView = InfoView(this.context)

    /**
     * Before Lollipop, CookieSyncManager must exist before cookies can be synced. destroyViews
     * relies on this.
     */
    init {
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
        }
        cookieManager.setAcceptCookie(true)
        cookieManager.getCookie("http://cookie.com")
    }

    fun createLayout(content: PresenterView, bannerData: BannerData?): FrameLayout? {
        bannerData ?: return null
        this.bannerData = bannerData
        this.content = content

        val metrics = DisplayUtils.getDisplayMetrics(this.context)
        val screenW = metrics.widthPixels
        val screenH = metrics.heightPixels

        // A size of 0 means unset and falls back to 320x480.
        val bodyWidth = bannerData.contentWidth.takeIf { it != 0 } ?: defaultWidth
        val bodyHeight = bannerData.contentHeight.takeIf { it != 0 } ?: defaultHeight

        val type = bannerData.type

        var closeHtml: String? = null
        var borderHtml: String? = null

        context?.let {
            // The type-specific key is tried first, then the key from parseBannerType, then "".
            closeHtml = ConfigReader.read(context, "close" + type, null)
                    ?: ConfigReader.read(context, "close" + BannerSettings.parseBannerType(type), "")

            borderHtml = ConfigReader.read(context, "border" + type, null)
                    ?: ConfigReader.read(context, "border" + BannerSettings.parseBannerType(type), "")
        }

        val close = closeHtml ?: return null
        val border = borderHtml ?: return null
        //placements
        val placementClose = ClosePlacement(primaryWebView, this)
        val placementBorder = BorderPlacement(secondaryWebView, type, bodyWidth, bodyHeight, screenW, screenH)
        val placementContent = BannerPlacement(content.view)
        val placements = arrayOf<Placement>(placementBorder, placementClose, placementContent)
        primaryWebView.addPlacements(*placements)
        primaryWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The banner content loads only after the close page has finished. The close page
                // itself is loaded when the border finishes, so the order is always border, then
                // close, then content.
                this@BannerContainer.content.loadBanner(this@BannerContainer.bannerData)
            }
        }
        val primaryWebLayout = FrameLayout.LayoutParams(0, 0)
        primaryWebLayout.setMargins(0, 0, 0, 0)
        //border layer
        secondaryWebView.addPlacements(placementBorder, placementClose, placementContent)
        secondaryWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                //load close button content
                primaryWebView.loadDataWithBaseURL(null, close, "text/html", "UTF-8", null)

                // This reads the field when the page finishes, so it sees the InfoView assigned
                // further down, which is the one added to the container.
                infoView.let {
                    val ctx = view.context
                    val bannerType = this@BannerContainer.bannerData.type
                    val w = secondaryWebView.width
                    val h = secondaryWebView.height
                    val closeOffset = (primaryWebView.x - secondaryWebView.x).roundToInt()

                    infoView.contentWidth = w
                    infoView.bannerType = bannerType

                    if (bannerType == BannerType.ANDROID_STANDARD) {
                        val textHeight = closeOffset - infoView.titleView.width
                        infoView.invalidate()
                        infoView.layoutParams.width = w
                        infoView.layoutParams.height = h

                        var metrics = ctx.resources.displayMetrics
                        // textSize takes sp, so pixels are divided by scaledDensity. textHeight /
                        // 15 is integer division: an offset of 300 minus a title width of 150
                        // gives 150 / 15 = 10, and 10 / 2.0 = 5.0sp.
                        infoView.textView.textSize = textHeight / 15 / metrics.scaledDensity
                    }
                }
            }
        }
        val secondaryWebLayout = FrameLayout.LayoutParams(bodyWidth, bodyHeight)
        secondaryWebLayout.setMargins(0, 0, 0, 0)

        infoView = InfoView(context)
        infoPopup = InfoPopup(context)
        val infoFrame = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        infoView.setInfoListener { showInfoPopup() }
        //content layer
        content.addPlacement(placementBorder)
        content.addPlacement(placementClose)
        content.addPlacement(placementContent)
        val adFrame = FrameLayout.LayoutParams(bodyWidth, bodyHeight)
        adFrame.setMargins(0, 0, 0, 0)
        //resume everything
        secondaryWebView.resumeTimers()
        secondaryWebView.onResume()

        primaryWebView.onResume()
        //container

        val container = FrameLayout(context)
        container.addView(secondaryWebView, secondaryWebLayout)
        container.addView(content.view, adFrame)
        container.addView(infoView, infoFrame)
        container.addView(primaryWebView, primaryWebLayout)

        // Loading the border starts the whole load chain, so it must come after every client and
        // placement is set.
        secondaryWebView.loadDataWithBaseURL(null, border, "text/html", "UTF-8", null)

        return container
    }

    private fun showInfoPopup() {
        // The popup needs an Activity window; with any other context it is never shown. The
        // isShowing check prevents a second show.
        if (context is Activity) {
            infoPopup?.let {

                if (!it.window.isShowing) {
                    val v = (context as Activity).findViewById<View>(android.R.id.content)!!.rootView

                    it.window.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0)
                    it.afterShow(it.anchor)
                }

            }
        }
    }

    abstract fun sendEvent(event: BannerEvent?)

    /**
     * Detaches at once but destroys on the main looper. WebViews must be destroyed on the UI
     * thread, after the current frame's work.
     */
    fun dismiss() {
        content.detach()
        Handler(Looper.getMainLooper()).post {
            destroyViews()
        }
    }

    private fun destroyViews() {
        try {
            // if has content
            content.clear()
        } catch (t: Throwable) {
        }

        // Cookies are flushed before the web views are destroyed so they persist.
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val cookieSyncMngr = CookieSyncManager.getInstance()
            cookieSyncMngr.sync()
        } else {
            cookieManager.flush()
        }
        //destroy all webviews
        // first webview
        try {
            primaryWebView.webChromeClient = null
            primaryWebView.setOnTouchListener(null)
            primaryWebView.setOnKeyListener(null)
            primaryWebView.loadUrl("about:blank")
            primaryWebView.stopLoading()
            primaryWebView.destroy()
        } catch (t: Throwable) {
        }
        // second webview
        try {
            secondaryWebView.webChromeClient = null
            secondaryWebView.setOnTouchListener(null)
            secondaryWebView.setOnKeyListener(null)
            secondaryWebView.loadUrl("about:blank")
            secondaryWebView.stopLoading()
            secondaryWebView.destroy()
        } catch (t: Throwable) {
        }
        try {
            content.destroy()
        } catch (t: Throwable) {
        }
    }
}
