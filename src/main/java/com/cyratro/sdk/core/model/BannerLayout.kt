package com.cyratro.sdk.core.model

import com.cyratro.sdk.util.enums.EnumQueries

enum class BannerLayout {
    UNDEFINED,
    AUTOCLICK,
    REDIRECT,
    TRACKING;

    companion object {
        /** The layout named by [value], ignoring case, or UNDEFINED. */
        @JvmStatic
        fun fromString(value: String): BannerLayout =
            if (EnumQueries.hasEnumMatch<BannerLayout>(value)) EnumQueries.findEnumMatch<BannerLayout>(value) else UNDEFINED
    }
}
