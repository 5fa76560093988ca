/*
 * Handles the done button of ImageOverlayFragment by passing the region view's current selection
 * and its scaled bounds to the fragment's RegionListener. Nothing happens if the region view has
 * not been built.
 */
package com.talrovex.triviaassistant.ui.setup;

import android.graphics.Rect;
import android.view.View;

final class DoneOverlayClickListener implements View.OnClickListener {
    private final ImageOverlayFragment fragment;

    DoneOverlayClickListener(ImageOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.regionView != null) {
            Rect scaledRegionBounds = fragment.regionView.getScaledRegionBounds();
            fragment.listener.onRegionSelected(
                    fragment.regionView.getCurrentRegion(),
                    scaledRegionBounds
            );
        }
    }
}
