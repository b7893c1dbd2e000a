package com.elmelia.ads.lw.mraid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Icons of the in-app browser. Each is a plain placeholder: one solid shape in its own colour,
 * grey where a navigation button can't be used, a darker shade for the pressed close button.
 */
enum BrowserIcons {
	LEFT_ARROW(Color.rgb(33, 150, 243), 32),
	UNLEFT_ARROW(Color.GRAY, 32),
	RIGHT_ARROW(Color.rgb(76, 175, 80), 32),
	UNRIGHT_ARROW(Color.GRAY, 32),
	REFRESH(Color.rgb(255, 152, 0), 32),
	SHARE(Color.rgb(156, 39, 176), 32),
	INTERSTITIAL_CLOSE_BUTTON_NORMAL(Color.rgb(229, 57, 53), 30),
	INTERSTITIAL_CLOSE_BUTTON_PRESSED(Color.rgb(127, 0, 0), 30);

	private final int color;
	private final int sizeDp;

	BrowserIcons(int color, int sizeDp) {
		this.color = color;
		this.sizeDp = sizeDp;
	}

	Drawable createDrawable(Context context) {
		// dp to px, rounded: 30 dp at density 2.75 gives 83 px.
		int side = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
		// A new drawable on each call, so callers never share state.
		GradientDrawable drawable = new GradientDrawable();
		// setSize gives the oval its intrinsic size.
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(color);
		drawable.setSize(side, side);
		return drawable;
	}
}
