/*
 * Base for views whose size and position a web page controls through JavaScript. The page sets
 * size and position in dp, and they are stored in pixels using the screen density. drawOnPlace or
 * repaint then posts the subclass's updater to the main looper, because JavascriptInterface calls
 * arrive off the UI thread. Set the values first, since the updater applies whatever is stored
 * when it runs.
 */
package com.cyratro.sdk.core.placement;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public abstract class Placement {
    /**
     * All geometry fields are in pixels and start at zero until the page sets them.
     */
    float width, height;
    float posX, posY;
    float density;

    public Placement(float density) {
        this.density = density;
        this.width = 0;
        this.height = 0;
        this.posX = 0;
        this.posY = 0;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final float getPosX() {
        return posX;
    }

    public final float getPosY() {
        return posY;
    }

    public final float getDensity() {
        return density;
    }

    // Values from JavaScript are in dp and are stored in pixels.
    @JavascriptInterface
    public void setSize(float width, float height) {
        // With density 3, setSize(100, 50) stores 300 by 150 pixels.
        this.width = width * density;
        this.height = height * density;
    }

    @JavascriptInterface
    public void setPosition(float x, float y) {
        this.posX = x * density;
        this.posY = y * density;
    }

    @JavascriptInterface
    public void drawOnPlace() {
        // Posting to the main looper lets the view be changed safely from a JavaScript call.
        new Handler(Looper.getMainLooper()).post(this.createUpdater());
    }

    @JavascriptInterface
    public void repaint() {
        new Handler(Looper.getMainLooper()).post(this.createUpdater());
    }

    /**
     * Returns the Runnable that applies the stored geometry to the view.
     */
    public abstract Runnable createUpdater();

    public abstract String getType();
}
