/*
 * Loads typefaces by name, caching those read from app assets in a map guarded by its own lock.
 */
package com.rey.material.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
	private static final HashMap<String, Typeface> cache;
	
	static
	{
		cache = new HashMap<String, Typeface>();
	}

	/**
	 * Example: asset:fonts/a.ttf loads fonts/a.ttf once and ignores style; failures return DEFAULT
	 * without caching; other names go to Typeface.create.
	 */
	public static Typeface loadTypeface(Context context, String fontName, int style)
	{
		if(fontName != null && fontName.startsWith("asset:"))
		{
			try
			{
				synchronized (cache) {
					if(!cache.containsKey(fontName))
					{
						Typeface tfce = Typeface.createFromAsset(context.getAssets(), fontName.substring(6));
						cache.put(fontName, tfce);
						return tfce;
					}
					
					return cache.get(fontName);
				}
			}
			catch(Exception e)
			{
				return Typeface.DEFAULT;
			}
		}
		
		return Typeface.create(fontName, style);
	}
}
