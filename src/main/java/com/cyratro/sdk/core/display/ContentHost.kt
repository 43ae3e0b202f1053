package com.cyratro.sdk.core.display

import android.app.Activity
import android.view.ViewGroup

/**
 * Only createView is required; every lifecycle callback defaults to doing nothing.
 */
interface ContentHost {
    fun createView(activity: Activity): ViewGroup

    fun onShow() {}

    fun onHide() {}

    fun onResume() {}

    fun onPause() {}

    fun onStart() {}

    fun onStop() {}

    fun onDestroy() {}

    fun onRefresh() {}
}
