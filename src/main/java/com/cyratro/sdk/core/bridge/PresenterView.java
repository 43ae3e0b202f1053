/*
 * Contract for one banner renderer: it exposes its View, loads banner data, takes placements,
 * reacts to close causes, and is torn down through clear, destroy and detach.
 */
package com.cyratro.sdk.core.bridge;

import android.view.View;

import com.cyratro.sdk.core.data.BannerData;
import com.cyratro.sdk.core.placement.Placement;
import com.cyratro.sdk.core.model.CloseCause;

public interface PresenterView {
    View getView();

    void loadBanner(BannerData data);

    void addPlacement(Placement placement);

    void handleEvent(CloseCause cause);

    void clear();

    void destroy();

    void detach();
}
