package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.zendarex.activity.R;
import com.zendarex.manager.JSManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.StyleManager;

/**
 * The bottom menu of a web detail page: a five-step font size bar. A step picked on the bar is
 * saved as the font setting (1-5) and sent to the page.
 */
public class DetailMoreDialog extends Dialog {

	/** The bar's positions for font sizes 1 to 5. */
	private static final int[] STEPS = { 0, 25, 50, 75, 100 };

	private SeekBar fontSeek;
	private WebView webView;
	private int fontSize;

	public DetailMoreDialog(Context context, int theme) {
		super(context, theme);
		Window window = getWindow();
		window.setContentView(StyleManager.getInstance().isNightMode()
				? R.layout.bottom_more_dialog_night : R.layout.bottom_more_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_dialog_animation);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// This menu holds only the font size.
		findViewById(R.id.bottom_more_dialog_btn_collect).setVisibility(View.GONE);
		fontSeek = (SeekBar) findViewById(R.id.news_details_more_font_seek);
		fontSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int size = nearestSize(seekBar.getProgress());
				seekBar.setProgress(STEPS[size - 1]);
				if (size != fontSize) {
					fontSize = size;
					SettingManager.setFontSize(size);
					JSManager.setTextSize(webView, size);
				}
			}
		});
	}

	/** The page to resize and the font size (1-5) the bar starts at. */
	public void setMoreInfo(WebView webView, int fontSize) {
		this.webView = webView;
		this.fontSize = fontSize;
		if (fontSize >= 1 && fontSize <= STEPS.length) {
			fontSeek.setProgress(STEPS[fontSize - 1]);
		}
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/** The font size (1-5) whose step is nearest to progress. */
	private static int nearestSize(int progress) {
		int size = 1;
		for (int i = 1; i < STEPS.length; i++) {
			if (Math.abs(STEPS[i] - progress) < Math.abs(STEPS[size - 1] - progress)) {
				size = i + 1;
			}
		}
		return size;
	}
}
