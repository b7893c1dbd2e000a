/*
 * An ImageView that always reports itself opaque, so Android may skip drawing whatever lies behind
 * it.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.widget.ImageView;

class OpaqueImageView extends ImageView {
    private final String className = "com.ralvotor.app.v3.viewer.OpaqueImageView";

    public OpaqueImageView(Context context) {
        super(context);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
