package com.cyratro.sdk.core.model

import com.cyratro.sdk.util.enums.EnumQueries

enum class BannerType {
    ANDROID_VIDEO_FULLSCREEN,
    ANDROID_FULLSCREEN,
    ANDROID_STANDARD,
    LINK;

    companion object {
        /** The type named by [value], ignoring case, or null for a name no type has. */
        @JvmStatic
        fun fromString(value: String): BannerType? =
            if (EnumQueries.hasEnumMatch<BannerType>(value)) EnumQueries.findEnumMatch<BannerType>(value) else null
    }
}
