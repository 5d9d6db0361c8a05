package com.zendarex.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.zendarex.base.App;

public class TypefaceManager {
	private static Typeface typeface3 = null;

	public static Typeface getTypeface3(Context context) {
		// Cached after the first load. The class initializer already loads it through
		// App.getInstance().
		if (typeface3 == null) {
			typeface3 = Typeface.createFromAsset(context.getAssets(),
					"fonts/FZCSK.TTF");
		}
		return typeface3;
	}
	
	static { getTypeface3(App.getInstance()); }
}
