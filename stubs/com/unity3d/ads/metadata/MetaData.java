// Stand-in for the Unity Ads SDK's metadata, which is not served: only the members that
// UnityAdsAdapter calls. With no ad server to send them to, the values change nothing here.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
