/*
 * Event names carried in the "event" extra of the broadcasts that VideoBanner handles.
 */
package com.cyratro.sdk.core.event

enum class BannerEvent {
    OnPresenterTracking,
    OnPresenterReady,
    OnPresenterError,
    OnPresenterClose,
    OnPresenterClick,
    OnPresenterInterrupt
}
