/*
 * Sends intents as local broadcasts, which reach only receivers registered in this app. get and
 * getInstance each build a new dispatcher per call, and each of these fetches
 * LocalBroadcastManager's process-wide instance.
 */
package com.cyratro.sdk.core.event

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Carries banner events inside the app through the local broadcast manager. */
class EventDispatcher private constructor(context: Context) {
    private val manager = Broadcaster.getManager(context)

    fun send(intent: Intent) {
        manager.sendBroadcast(intent)
    }

    object Broadcaster {
        fun getManager(context: Context): LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
    }

    companion object {
        @JvmField
        val broadcaster = Broadcaster

        @JvmStatic
        fun getInstance(context: Context) = EventDispatcher(context)

        @JvmStatic
        fun get(context: Context) = getInstance(context)
    }
}
