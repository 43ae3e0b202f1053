/*
 * Moves and resizes a plain view to the pixel size and position that the page sets through the
 * Placement base class. The page calls setSize and setPosition, then drawOnPlace or repaint, which
 * posts this class's updater to the main thread.
 */
package com.cyratro.sdk.core.placement;

import android.view.View;
import android.view.ViewGroup;

public final class BannerPlacement extends Placement {
    final View view;

    public BannerPlacement(View target) {
        super(target.getContext().getResources().getDisplayMetrics().density);
        this.view = target;
    }

    /**
     * Needs the view to already have layout params; size is truncated to int, so 100.7 px becomes
     * 100.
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
        return "Banner";
    }
}
