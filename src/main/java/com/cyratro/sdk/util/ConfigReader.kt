/*
 * Keeps string and long settings in the app-private preferences file omelet_config. Each write
 * goes through apply(), so reads see it at once while it is saved to disk in the background.
 */
package com.cyratro.sdk.util

import android.content.Context
import android.content.SharedPreferences

/** The SDK's settings, kept on the device. */
object ConfigReader {
    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("omelet_config", Context.MODE_PRIVATE)

    @JvmStatic
    fun read(context: Context, key: String, defaultValue: String?): String? =
        preferences(context).getString(key, defaultValue)

    @JvmStatic
    fun save(context: Context, key: String, value: String?) {
        // Saving null is the same as remove(): the key is dropped, and read() then returns its
        // default.
        preferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun remove(context: Context, key: String) {
        preferences(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun write(context: Context, key: String, value: Long) {
        preferences(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long): Long =
        preferences(context).getLong(key, defaultValue)
}
