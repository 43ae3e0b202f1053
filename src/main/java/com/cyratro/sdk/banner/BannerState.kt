/*
 * Lifecycle stages a video banner moves through, from creation to destruction.
 */
package com.cyratro.sdk.banner

enum class BannerState {
    CREATED, LOADING, LOADED, SHOWN, DESTROYED
}
