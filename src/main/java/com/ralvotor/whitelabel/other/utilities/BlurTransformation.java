/*
 * Picasso transformation that returns a blurred copy of the loaded bitmap using the RenderScript
 * blur intrinsic. The constructor clamps the radius once. transform copies the source into one
 * allocation, blurs it into a second allocation of the same type, copies the result into a new
 * bitmap of the same size and config, and recycles the source.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    protected final int radius;
    protected final Context context;

    /**
     * The radius is clamped to 1..25, so 0 becomes 1 and 40 becomes 25; the blur intrinsic rejects
     * radii outside that range.
     */
    public BlurTransformation(Context context, int radius) {
        this.context = context;
        final int RADIUS_MIN = 1;
        final int RADIUS_MAX = 25;
        if (radius < RADIUS_MIN) {
            radius = RADIUS_MIN;
        } else if (radius > RADIUS_MAX) {
            radius = RADIUS_MAX;
        }
        this.radius = radius;
    }

    @Override
    public String key() {
        return "blurred";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        final RenderScript rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(
                rs, source, Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 is four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        final ScriptIntrinsicBlur script =
                ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(blurred);
        // Picasso expects the source to be recycled when transform returns a different bitmap.
        source.recycle();
        return blurred;
    }
}
