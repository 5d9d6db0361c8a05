/*
 * Loads the fonts/FZCSK.TTF asset once and caches it. The static block does this with
 * App.getInstance() when the class initializes.
 */
package com.zendarex.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.zendarex.base.App;

public class TypefaceManager {
	private static Typeface typeface = null;

	public static Typeface getTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FZCSK.TTF");
		}
		return typeface;
	}
	
	static { getTypeface(App.getInstance()); }
}
