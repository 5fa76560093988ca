package com.talrovex.triviaassistant.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.region.SelectionRegion;

/**
 * Container view used for both the content image presented for crop selection and
 * the actual user selection UI. Handles view measurement, positioning, etc.
 */
public class RegionSelectionContainerView extends FrameLayout {

    final ImageView imageView;
    final RegionSelectionView regionView;
    private int imageHeight;

    public RegionSelectionContainerView(Context context) {
        this(context, null);
    }

    public RegionSelectionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's views become children of this container and are
        // found through it.
        View view = LayoutInflater.from(context).inflate(R.layout.crop_image_view,
                this, true);

        imageView = view.findViewById(R.id.regionContainerImage);
        regionView = view.findViewById(R.id.regionSelectionView);
    }

    /**
     * Attempts to reposition a previous crop region when such is selected.
     *
     * @param oldRegion - the previous region to activate
     */
    public void setPreviousRegion(SelectionRegion oldRegion) {
        // This does not redraw. If set before the posted setup runs, this region is kept instead
        // of the default.
        regionView.setRegion(oldRegion);
    }

    public SelectionRegion getCurrentRegion() {
        return regionView.getRegion();
    }

    /**
     * Sets the backing image and, once laid out, sets up crop selection handles and region.
     *
     * @param image the target image
     */
    public void setImageUri(Bitmap image) {
        // Posting defers region setup until the image view is laid out and has a real size.
        // imageHeight keeps the bitmap's pixel height for scaling.
        imageView.setImageBitmap(image);
        imageHeight = image.getHeight();
        imageView.post(new RegionSetupTask(this));
    }

    /**
     * Retrieves a scaled Rect representing the crop region of the original, pre-scaled image view.
     *
     * @return the scaled Rect for cropping
     */
    @SuppressWarnings("unused")
    public Rect getScaledRegionBounds() {
        RectF selectionRect = regionView.getRegionRectF();
        // The factor uses heights only, so the image must be scaled uniformly. E.g. a 2000 px
        // bitmap shown 1000 px tall gives 2.0, so a left of 150 becomes 300. Casts truncate. Call
        // only after layout, with a region set.
        float scaleF = (float) (imageHeight) / imageView.getHeight();

        int newLeft = (int) (selectionRect.left * scaleF);
        int newTop = (int) (selectionRect.top * scaleF);
        int newRight = (int) (selectionRect.right * scaleF);
        int newBottom = (int) (selectionRect.bottom * scaleF);

        return new Rect(
                newLeft,
                newTop,
                newRight,
                newBottom
        );
    }
}
