/*
 * Shows content supplied by a ContentHost passed in the launching intent, and forwards activity
 * lifecycle events to it. onCreate unpacks the host, asks it for a view, detaches that view from
 * any old parent, sets it as content, then calls onShow; any failure or a null view finishes the
 * activity.
 */
package com.cyratro.sdk.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.cyratro.sdk.core.Ads
import com.cyratro.sdk.core.data.ObjectParcelable
import com.cyratro.sdk.core.display.ContentHost

class AdActivity : Activity() {

    /**
     * Stays null if onCreate fails, so every later forward is skipped.
     */
    private var presenter: ContentHost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = try {
            val bundle = intent.getBundleExtra(Ads.bundleKey)
            // A missing or mistyped object throws here and closes the activity
            presenter = (bundle?.getParcelable<ObjectParcelable>(Ads.binderKey)?.`object` as ContentHost)
            presenter?.createView(this)
        } catch (ex: Exception) {
            finish()
            return
        }

        if (view == null) {
            finish()
            return
        }

        (view.parent as? ViewGroup)?.removeView(view)

        try {
            setContentView(view)
            presenter?.onShow() ?: return
        } catch (e: IllegalStateException) {
            finish()
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // The host gets onStart only when returning from a stopped state, not on first launch.
        presenter?.onStart()
    }

    override fun onBackPressed() {
        // The host refreshes before closing; onDestroy then calls onHide.
        presenter?.onRefresh()
        finish()
    }

    override fun onDestroy() {
        presenter?.onHide()
        super.onDestroy()
    }

}
