// Stand-in for the Unity Ads SDK's show listener, which is not served: the callbacks that
// UnityAdsAdapter implements.
package com.unity3d.ads;

public interface IUnityAdsShowListener {

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);

    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowClick(String placementId);
}
