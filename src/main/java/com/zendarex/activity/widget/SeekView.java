package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.DeviceParameter;

/**
 * A thin bar above the bottom tabs that shows how far the playing audio has got. It shows only
 * after setCanVisible(true) and while audio plays, and follows the audio once a second until it
 * stops.
 */
public class SeekView extends FrameLayout {

	private static final long TICK_MILLIS = 1000;

	private ProgressBar bar;
	private boolean canVisible;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public SeekView(Context context) {
		super(context);
		init(context);
	}

	public SeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceParameter.dip2px(context, 3)));
		setVisibility(GONE);
		setSeekView();
	}

	/** Reads the playback state again, as the screen comes back. */
	public void onResume() {
		update();
	}

	public void setCanVisible(boolean canVisible) {
		this.canVisible = canVisible;
		update();
	}

	/** Paints the bar in the current day or night colours. */
	public void setSeekView() {
		boolean night = StyleManager.getInstance().isNightMode();
		setBackgroundResource(night ? R.color.uibase_line_night : R.color.uibase_line);
		bar.getProgressDrawable().setColorFilter(getResources().getColor(
				night ? R.color.uibase_red_text_night : R.color.uibase_red_text), PorterDuff.Mode.SRC_IN);
	}

	private void update() {
		removeCallbacks(tick);
		DDAudioManager audio = DDAudioManager.getInstance(App.getInstance());
		boolean playing = audio.isPlaying();
		setVisibility(canVisible && playing ? VISIBLE : GONE);
		if (playing) {
			int duration = audio.getSeekingDurtion();
			bar.setProgress(duration > 0 ? (int) (100L * audio.getSeekingPosition() / duration) : 0);
			postDelayed(tick, TICK_MILLIS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
