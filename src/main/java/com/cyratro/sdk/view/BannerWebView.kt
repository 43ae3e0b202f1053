package com.cyratro.sdk.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.cyratro.sdk.core.placement.Placement

/** A WebView whose page script reaches each placement under the placement's type name. */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
class BannerWebView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
    }

    fun addPlacement(placement: Placement) {
        addJavascriptInterface(placement, placement.type)
    }

    fun addPlacements(vararg placements: Placement) {
        placements.forEach { addPlacement(it) }
    }
}
