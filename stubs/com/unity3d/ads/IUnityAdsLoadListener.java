// Stand-in for the Unity Ads SDK's load listener, which is not served: the callbacks that
// UnityAdsAdapter implements.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {

    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
