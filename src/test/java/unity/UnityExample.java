package unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.cyratro.sdk.core.Ads;
import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;
import com.cyratro.sdk.unityproxy.adapters.IronsourceAdapter;
import com.cyratro.sdk.unityproxy.adapters.OmeletAdapter;
import com.cyratro.sdk.unityproxy.adapters.StartAppAdapter;
import com.cyratro.sdk.unityproxy.adapters.UnityAdsAdapter;
import com.utils.internal.proxy.GDPRProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import omelet.adserver.AdServer;

/**
 * Unity isn't here: this example does Unity's part and no more. From its activity it calls what a
 * game's scripts call through JNI, and prints each callback. Run it with the README's command under
 * Robolectric (with the ad server stand-in); `mvn test` leaves it out (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    public static class UnityPlayerActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Ads.init(this, "unity-example");
            new GDPRProxy().getGDPRDialog(this, (personal, automatic) ->
                    System.out.println("GDPR: onConsentUpdate personal=" + personal + " automatic=" + automatic));

            OmeletAdapter.init(this);
            OmeletAdapter.requestInterstitial(this, printing("Omelet interstitial"));
            OmeletAdapter.requestVideo(this, printing("Omelet video"));
            OmeletAdapter.requestBanner(this, printing("Omelet banner"), "bottom");
            OmeletAdapter.requestRewarded(this, printing("Omelet rewarded"));

            IronsourceAdapter.init(this, "unity-example");
            IronsourceAdapter.requestInterstitial(this, "DefaultInterstitial", printing("IronSource interstitial"));
            IronsourceAdapter.requestRewarded(this, "DefaultRewardedVideo", printing("IronSource rewarded"));

            StartAppAdapter.init(this, "unity-example", true, 0);
            StartAppAdapter.requestInterstitial(this, printing("StartApp interstitial"));
            StartAppAdapter.requestRewarded(this, printing("StartApp rewarded"));

            UnityAdsAdapter.init(this, "unity-example");
            UnityAdsAdapter.requestInterstitial(this, printing("Unity Ads interstitial"));
            UnityAdsAdapter.requestRewarded(this, printing("Unity Ads rewarded"));
        }
    }

    /**
     * Builds one callback per request and tags each line with the label given, so output from the
     * eleven requests can be told apart; for example printing("Omelet video") turns an onLoad call
     * into "Omelet video: onLoad", and onError adds the error text after the event name.
     */
    private static MediatorRewardedAdapterCallback printing(String request) {
        return new MediatorRewardedAdapterCallback() {
            public void onLoad() { System.out.println(request + ": onLoad"); }
            public void onClick() { System.out.println(request + ": onClick"); }
            public void onShown() { System.out.println(request + ": onShown"); }
            public void onClose() { System.out.println(request + ": onClose"); }
            public void onError(String error) { System.out.println(request + ": onError " + error); }
            public void onReward() { System.out.println(request + ": onReward"); }
        };
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(0, AdServer.INVENTORY);
        // The property is set before the activity is built, so anything that reads it during
        // onCreate already sees this server's url.
        System.setProperty("omelet.server.url", server.url());
        // setup() runs onCreate and the rest of the start-up on this thread; work that adapters or
        // stubs post to the main looper stays queued until the looper is idled below.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Each pass runs whatever is queued on the main looper and then sleeps, so callbacks
        // posted later from other threads still get their turn: 200 passes of 10 ms is about two
        // seconds.
        for (int i = 0; i < 200; i++) { // two seconds for the callbacks
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server is stopped only after the waiting loop, so requests still in flight during
        // those two seconds can reach it.
        server.stop();
    }
}
