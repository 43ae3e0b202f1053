/*
 * Process-wide setup before any activity starts. It makes FFmpegKit ignore SIGXCPU and log at info
 * level, initialises the consent singleton the activity relies on, and starts the ad SDK with the
 * app key.
 */
package convert.to.mp3;

import androidx.multidex.MultiDexApplication;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.Signal;
import com.cyratro.sdk.core.Ads;
import com.utils.internal.GDPR;

import convert.mkv.mp4.mpeg.R;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        FFmpegKitConfig.ignoreSignal(Signal.SIGXCPU);
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_INFO);

        GDPR.getInstance().init(this);

        Ads.init(this, getString(R.string.omelet_app_key));
    }
}
