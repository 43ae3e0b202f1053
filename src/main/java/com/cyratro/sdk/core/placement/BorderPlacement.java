/*
 * Sizes and places a border view the same way BannerPlacement does, and also answers the page's
 * getInfo call with the banner and screen geometry in dp. The banner and screen sizes come in as
 * pixels, and getInfo divides them by density before sending them out. The page can use the
 * returned top and left to center the banner on the screen.
 */
package com.cyratro.sdk.core.placement;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.cyratro.sdk.core.model.BannerType;

import org.json.JSONException;
import org.json.JSONObject;

public final class BorderPlacement extends Placement {
    final View view;

    /**
     * Enum name of the banner type, sent as bannerType in getInfo.
     */
    private final String bannerType;
    /**
     * The sizes are held in pixels and converted to dp only when getInfo builds its JSON.
     */
    private final float bannerWidth;
    private final float bannerHeight;
    private final float screenWidth;
    private final float screenHeight;

    public BorderPlacement(View target, BannerType type, int width, int height, int screenWidth, int screenHeight) {
        super(target.getContext().getResources().getDisplayMetrics().density);
        this.view = target;
        this.bannerType = type.name();
        this.bannerWidth = width;
        this.bannerHeight = height;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Runs on the main thread through drawOnPlace or repaint, and applies the stored pixel size
     * and position to the view.
     */
    private Runnable updater = new Runnable() {
        public void run() {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            params.width = (int) width;
            params.height = (int) height;

            view.setLayoutParams(params);
            view.setX(posX);
            view.setY(posY);
        }
    };


    @Override
    public Runnable createUpdater() {
        return updater;
    }

    @Override
    public String getType() {
        return "Border";
    }

    @JavascriptInterface
    public String getInfo() throws JSONException {
        JSONObject returnObject = new JSONObject();
        returnObject.put("bannerWidth", bannerWidth / density);
        returnObject.put("bannerHeight", bannerHeight / density);
        returnObject.put("screenWidth", screenWidth / density);
        returnObject.put("screenHeight", screenHeight / density);
        returnObject.put("top", ((screenHeight - bannerHeight) / 2.0f) / density);
        returnObject.put("left", ((screenWidth - bannerWidth) / 2.0f) / density);

        // ratio holds the raw density, so the page can convert dp back to pixels.
        returnObject.put("ratio", density);
        returnObject.put("bannerType", bannerType);
        returnObject.put("ver", 130);
        return returnObject.toString();
    }

    @JavascriptInterface
    @Deprecated
    public final void setAnimationId(int id) {
    }
}
