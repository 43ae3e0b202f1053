/*
 * Hands out broadcast action ids from a counter, for example action_1 and then action_2, plus one
 * fixed interrupt id.
 */
package com.cyratro.sdk.core.event

object BroadcastActions {
    private var counter = 0
    private const val INTERRUPT = "interrupt"

    @JvmStatic
    fun nextActionId(): String {
        counter += 1
        return "action_$counter"
    }

    @JvmStatic
    fun interruptId(): String {
        return INTERRUPT
    }
}
