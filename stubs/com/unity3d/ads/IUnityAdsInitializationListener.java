// Stand-in for the Unity Ads SDK's initialization listener, which is not served: the callbacks
// that UnityAdsAdapter implements.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {

    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
