package com.cyratro.sdk.core.spot

/** The ad spot a banner request asks the server for. */
enum class AdSpot {
    ORIENTATION, INTERSTITIAL, BANNER
}
