/*
 * Callbacks an inline banner reports to the host app during its lifecycle.
 */
package com.cyratro.sdk.banner.listener

interface InlineBannerListener {

    fun onShown()

    fun onLoaded()

    fun onClick()

    fun onError(message: String)

    fun onClose()

    fun onNoAd()
}
