package com.rey.material.util;

import android.graphics.Color;

/**
 * Different utilities for color operations.
 */
public class ColorUtil {
    /**
     * Return {@code color} with alpha channel is modified by {@code factor}.
     */
    public static int withAlpha(int color, float factor)
    {
        // Only the alpha byte is scaled: alpha 0xFF with factor 0.5 rounds 127.5 up to 0x80.
        return (Math.round(Color.alpha(color) * factor) << 24) | (color & 0x00ffffff);
    }
}
