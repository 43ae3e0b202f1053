/*
 * Callbacks VideoBanner invokes on its listener as loading, display and user actions progress.
 */
package com.cyratro.sdk.banner.listener

interface VideoBannerListener {
    fun onLoaded()

    fun onNoAd()

    fun onShown()

    fun onClick()

    fun onClose()

    fun onError(message: String)
}
