package com.ralvotor.whitelabel.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Crop image view that keeps the top of the image, where a story photo's subject usually is.
 */
public class TopCropImageView extends PercentageCropImageView {

    public TopCropImageView(Context context) {
        super(context);
        // Set after super: the first crop that uses it runs once the view has a frame.
        // Horizontally the image stays centred.
        cropYPercent = 0f;
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropYPercent = 0f;
    }
}
