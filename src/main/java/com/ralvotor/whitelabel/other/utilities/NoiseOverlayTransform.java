package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;

/**
 * Lays a texture drawable, tiled, over the image; the cards then blur the result as the backdrop
 * behind the sharp centre image. Picasso runs transformations off the main thread, so the texture
 * is loaded there with a blocking get().
 */
public class NoiseOverlayTransform implements Transformation {

    private final Picasso picasso;
    private final int overlayResource;

    public NoiseOverlayTransform(Picasso picasso, int overlayResource) {
        this.picasso = picasso;
        this.overlayResource = overlayResource;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The result is a new bitmap of the source's size, so drawing never touches the source,
        // which is recycled before returning.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        try {
            Bitmap overlay = picasso.load(overlayResource).get();
            if (overlay != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // REPEAT on both axes tiles the texture, so a texture smaller than the image still
                // covers the whole rectangle.
                paint.setShader(new BitmapShader(overlay, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                // Multiply darkens the image by the texture and keeps its colours.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
            }
        } catch (IOException e) {
            // Without the texture the image is passed on as it is.
            e.printStackTrace();
        }
        // Picasso requires the source to be recycled when transform returns a different bitmap.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The resource id is part of the key, so Picasso caches results with different textures
        // apart and shares one entry per texture.
        return "noiseOverlay(" + overlayResource + ")";
    }
}
