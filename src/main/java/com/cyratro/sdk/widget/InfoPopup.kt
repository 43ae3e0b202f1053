/*
 * Holds a full-screen, focusable popup around its own WebView. afterShow fills the WebView it is
 * given with the privacy-policy HTML, loaded with no base URL.
 */
package com.cyratro.sdk.widget

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import com.cyratro.sdk.core.banner2.BannerSettings

/** A popup that shows the SDK's privacy policy. */
class InfoPopup(context: Context) {
    val anchor = WebView(context)
    val window = PopupWindow(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    fun afterShow(anchor: WebView) {
        anchor.loadDataWithBaseURL(null, BannerSettings.privacyPolicyHtml, "text/html", "UTF-8", null)
    }
}
