package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendarex.utils.TypefaceManager;

public class FontDFPGBS9TextView extends TextView {


	public FontDFPGBS9TextView(Context context) {
		this(context, null);
	}

	public FontDFPGBS9TextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor chains here, so the typeface from getTypeface applies to views built in
	 * code and to views inflated from XML.
	 */
	public FontDFPGBS9TextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(TypefaceManager.getTypeface(context));
	}

}
