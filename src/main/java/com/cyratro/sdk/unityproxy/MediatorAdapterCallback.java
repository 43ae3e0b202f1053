/*
 * Lifecycle events an ad adapter reports: load, click, show, close and error.
 */
package com.cyratro.sdk.unityproxy;

public interface MediatorAdapterCallback {

    void onLoad();

    void onClick();

    void onShown();

    void onClose();

    void onError(String error);
}
