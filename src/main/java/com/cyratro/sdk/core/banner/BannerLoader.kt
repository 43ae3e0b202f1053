package com.cyratro.sdk.core.banner

import android.content.Context
import android.text.TextUtils
import com.cyratro.sdk.core.banner2.BannerSettings
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.data.DecoratorList
import com.cyratro.sdk.core.model.BannerLayout
import com.cyratro.sdk.core.model.BannerType
import com.cyratro.sdk.info.JsonResponseHandler
import com.cyratro.sdk.util.ConfigReader
import com.cyratro.sdk.util.LinkOpener
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses the "banners" payload into BannerData. Side effects come first: decorator settings and a
 * non-zero config version are saved before any banner is read.
 */
abstract class BannerLoader(private val context: Context) : JsonResponseHandler() {
    lateinit var banners: Array<BannerData?>

    @Throws(JSONException::class)
    final override fun handleJson(json: JSONObject) {
        // "banners" is required, and getJSONArray throws JSONException when it is missing.
        // "decorators" is optional and yields no entries when absent.
        val array = json.getJSONArray("banners")

        val decoratorsJson = DecoratorList(json.optJSONArray("decorators"))

        val decoratorsArray = decoratorsJson.array
        val decoratorsLength = if (decoratorsArray == null) 0 else decoratorsArray.length()

        // Entries that are not objects stay null here and are still passed to saveBannerSettings.
        val decoratorList = arrayOfNulls<JSONObject>(decoratorsLength)
        for (i in 0..decoratorsLength - 1) {
            if (decoratorsArray != null) {
                decoratorList[i] = decoratorsArray.optJSONObject(i)
            }
        }

        for (d in decoratorList) {
            BannerSettings.saveBannerSettings(context, d)
        }

        val configVersion = json.optLong("configVersion")
        // Zero, which is also optLong's result for a missing key, leaves the stored version
        // unchanged.
        if (configVersion != 0L) {
            ConfigReader.write(context, "configVersion", configVersion)
        }

        val result = arrayOfNulls<BannerData>(array.length())
        // This field holds the unfiltered array, so it keeps null slots for entries that were not
        // objects.
        banners = result
        for (i in 0..array.length() - 1) {
            val jo = array.optJSONObject(i) ?: continue
            val data = BannerData()

            val typeStr = jo.optString("bannerType")
            if (typeStr != null && typeStr.length > 0) {
                data.type = BannerType.fromString(typeStr)
            }

            // optString gives "" for a missing key and "null" for a JSON null. Either one falls
            // back to External for LINK banners and Internal for every other type. Unrecognised
            // values leave the network null.
            var networkStr: String? = jo.optString("openType")
            if (networkStr == null || networkStr.length == 0 || networkStr.equals("null", ignoreCase = true)) {
                data.network = if (data.type != BannerType.LINK) LinkOpener.AdNetwork.Internal else LinkOpener.AdNetwork.External
            } else if (!TextUtils.isEmpty(networkStr)) {
                if (networkStr.equals("internal", ignoreCase = true)) {
                    data.network = LinkOpener.AdNetwork.Internal
                } else if (networkStr.equals("external", ignoreCase = true)) {
                    data.network = LinkOpener.AdNetwork.External
                } else {
                    data.network = null
                }
            } else {
                data.network = null
            }

            data.id = jo.optInt("id")
            data.status = jo.optString("status")
            data.campaignId = jo.optInt("campaignId")
            data.guid = jo.optString("guid")
            data.width = jo.optInt("imageWidth")
            data.height = jo.optInt("imageHeight")
            data.imageUrl = jo.optString("image")
            // A JSON null arrives as the literal string "null", so each text field is mapped back
            // to a real null.
            if (data.imageUrl.equals("null", ignoreCase = true)) {
                data.imageUrl = null
            }
            data.title = jo.optString("title")
            if (data.title.equals("null", ignoreCase = true)) {
                data.title = null
            }
            data.clickUrl = jo.optString("url")
            if (data.clickUrl.equals("null", ignoreCase = true)) {
                data.clickUrl = null
            }

            val trackingUrls = jo.optJSONArray("trackingPixelUrl")
            if (trackingUrls != null) {
                for (v in 0..trackingUrls.length() - 1) {
                    val s = trackingUrls.optString(v)
                    data.trackingPixelUrls.add(s)
                }
            }

            val clickUrls = jo.optJSONArray("clickUrl")
            if (clickUrls != null) {
                for (v in 0..clickUrls.length() - 1) {
                    val s = clickUrls.optString(v)
                    data.clickUrls.add(s)
                }
            }

            val closeUrls = jo.optJSONArray("closeUrl")
            if (closeUrls != null) {
                for (v in 0..closeUrls.length() - 1) {
                    val s = closeUrls.optString(v)
                    data.closeUrls.add(s)
                }
            }

            val openUrlsFromHtml = jo.optBoolean("openUrlsFromHtml", false)

            data.clickAction = BannerLayout.fromString(jo.optString("clickAction"))
            // When no valid clickAction is given, the flag decides the action: true gives
            // AUTOCLICK, false gives REDIRECT.
            if (data.clickAction == BannerLayout.UNDEFINED) {
                data.clickAction = if (openUrlsFromHtml) BannerLayout.AUTOCLICK else BannerLayout.REDIRECT
            }

            data.decoratorId = jo.optInt("decoratorId")
            data.html = jo.optString("html")
            if (data.html.equals("null", ignoreCase = true)) {
                data.html = null
            }

            data.openUrlsFromHtml = jo.optBoolean("openUrlsFromHtml", false)

            val externalUrls = jo.optJSONArray("externalUrls")
            if (externalUrls != null) {
                for (v in 0..externalUrls.length() - 1) {
                    val s = externalUrls.optString(v)
                    data.externalUrls.add(s)
                }
            }
            // This host is always added after any server-supplied entries, so the list is never
            // empty.
            data.externalUrls.add("googleads.g.doubleclick.net/aclk")

            data.contentWidth = jo.optInt("contentWidth")
            data.contentHeight = jo.optInt("contentHeight")

            data.description = jo.optString("description")
            if (data.description.equals("null", ignoreCase = true)) {
                data.description = null
            }

            data.buttonOkText = jo.optString("buttonOkText")
            if (data.buttonOkText.equals("null", ignoreCase = true)) {
                data.buttonOkText = null
            }

            data.buttonCancelText = jo.optString("buttonCancelText")
            if (data.buttonCancelText.equals("null", ignoreCase = true)) {
                data.buttonCancelText = null
            }

            data.bundle = jo.optString("bundle", context.packageName)
            // A missing, empty or "null" bundle falls back to the host app's package name.
            if (TextUtils.isEmpty(data.bundle) || data.bundle.equals("null", ignoreCase = true)) {
                data.bundle = context.packageName
            }

            data.sdk = jo.optString("sdk")
            if (data.sdk.equals("null", ignoreCase = true)) {
                data.sdk = null
            }

            data.vast = jo.optString("vast")
            if (data.vast.equals("null", ignoreCase = true)) {
                data.vast = null
            }

            result[i] = data
        }
        // Listeners receive only parsed banners. The result may be shorter than the JSON array,
        // and it is empty when nothing was parsed.
        onBannersLoaded(result.filterNotNull().toTypedArray())
    }

    /**
     * This handler keeps no per-response state to clear.
     */
    override fun reset() {
    }

    abstract fun onBannersLoaded(banners: Array<BannerData>)
}
