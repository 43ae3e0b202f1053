/*
 * Positions the close control the page draws over and lets the page close the banner. The page
 * sets size and position, then posts the updater through the base class. A call to close from
 * JavaScript forwards OnPresenterClose to the same BannerContainer that the presenter reports to.
 */
package com.cyratro.sdk.core.placement;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.cyratro.sdk.core.display.BannerContainer;
import com.cyratro.sdk.core.event.BannerEvent;

public final class ClosePlacement extends Placement {
    final View view;
    /**
     * Container that receives the close event.
     */
    private final BannerContainer host;

    public ClosePlacement(View target, final BannerContainer host) {
        super(target.getContext().getResources().getDisplayMetrics().density);
        this.view = target;
        this.host = host;
    }

    /**
     * Applies the stored pixel size, truncated to int, and the position to the view; the view must
     * already have layout params.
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
        return "Close";
    }

    @JavascriptInterface
    public void close(String string) {
        host.sendEvent(BannerEvent.OnPresenterClose);
    }
}
