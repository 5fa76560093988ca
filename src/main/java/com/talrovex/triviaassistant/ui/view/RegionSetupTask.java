/*
 * Runs after the container posts it to the image view, by which time the image view has its
 * laid-out width and height. It copies that size into the selection view and requests a layout so
 * onMeasure uses the new size. It creates a default region only if none was set earlier, then
 * activates the view.
 */
package com.talrovex.triviaassistant.ui.view;

import com.talrovex.triviaassistant.region.SelectionRegion;

// Runs once the image is laid out: sizes the selection view to match and creates a default region
final class RegionSetupTask implements Runnable {
    private final RegionSelectionContainerView container;

    @Override
    public final void run() {
        RegionSelectionView regionView = container.regionView;

        int viewWidth = container.imageView.getWidth();
        int viewHeight = container.imageView.getHeight();

        regionView.width = viewWidth;
        regionView.height = viewHeight;
        regionView.requestLayout();

        // A region passed in earlier through setPreviousRegion is kept as it is. The default is
        // derived from the width: for viewWidth 1000 the points are (200,200), (500,200),
        // (500,500) and (200,500), in top-left, top-right, bottom-right, bottom-left order.
        if (regionView.region == null) {
            regionView.region = new SelectionRegion();
            SelectionRegion selectionRegion = regionView.region;
            selectionRegion.viewWidth = viewWidth;
            selectionRegion.viewHeight = viewHeight;

            float topLeftX = viewWidth * 0.2f;
            float topY = viewWidth * 0.2f;
            float rightX = viewWidth * 0.5f;
            float bottomY = viewWidth * 0.5f;
            selectionRegion.points[0].set(topLeftX, topY);
            selectionRegion.points[1].set(rightX, topY);
            selectionRegion.points[2].set(rightX, bottomY);
            selectionRegion.points[3].set(topLeftX, bottomY);
        }
        // Activation comes last, so drawing and touch handling begin only once a size and a region
        // exist.
        regionView.active = true;
    }

    RegionSetupTask(RegionSelectionContainerView container) {
        this.container = container;
    }
}
