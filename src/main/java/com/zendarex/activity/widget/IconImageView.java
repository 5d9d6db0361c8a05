/*
 * ImageView that reads an optional night drawable from the first attribute of its styleable. If
 * StyleManager reports night mode when the view is built, it shows that drawable in place of the
 * normal source.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;

/**
 * 夜间模式下显示夜间图片的ImageView。
 *
 */
public class IconImageView extends ImageView {
	private Drawable imageSrcNight;

	public IconImageView(Context context) {
		this(context, null);
	}
	
	public IconImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.IconImageView, 0, 0);
		initByAttributes(a);
		a.recycle();
		
		init();
	}
	
	public IconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setFocusable(false);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.IconImageView, defStyle, 0);
		initByAttributes(a);
		a.recycle();
		
		init();
	}
	
	
	/**
	 * Protected so subclasses can read further attributes. Index 0 is the first attribute declared
	 * in R.styleable.IconImageView.
	 */
	protected void initByAttributes(TypedArray a) {
		imageSrcNight = a.getDrawable(0);
	}
	
	private void init() {
		// This is checked only during construction, so changing the mode later does not swap the
		// image of an existing view.
		if (StyleManager.getInstance().isNightMode() && null != imageSrcNight) {
			setImageDrawable(imageSrcNight);
		}
	}
}
