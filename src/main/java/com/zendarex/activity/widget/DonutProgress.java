package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.base.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The round play control of an audio row: a ring that fills with the track's progress around a
 * dot whose colour shows the state (playing, paused, stopped). The view's tag is the id of its
 * track. start(id) marks the view of the playing track and stops the others; while it plays, the
 * view follows the player's position. A tap asks the listener to change the state.
 */
public class DonutProgress extends View implements View.OnClickListener {

	public enum State {
		STATE_START, STATE_STOP, STATE_PAUSE
	}

	public interface OnStateChangeListener {
		/** The user tapped the control while it was in state. */
		void onStateChange(State state);

		void onStart();

		void onLooping(int currTime, int totalTime);

		void onStop();

		void onComplete();
	}

	private static final long LOOP_INTERVAL_MILLIS = 500;

	/** Every control alive, so the static calls reach the rows on screen. */
	private static final List<WeakReference<DonutProgress>> instances = new ArrayList<WeakReference<DonutProgress>>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private State state = State.STATE_STOP;
	/** The state the dot is drawn for. */
	private State backgroundState = State.STATE_STOP;
	private int max = 100;
	private int progress;
	private OnStateChangeListener onStateChangeListener;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();

	private final Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			if (state != State.STATE_START) {
				return;
			}
			DDAudioManager audioManager = DDAudioManager.getInstance(App.getInstance());
			int totalTime = audioManager.getSeekingDurtion();
			int currTime = audioManager.getSeekingPosition();
			setMax(totalTime);
			setProgress(currTime);
			if (onStateChangeListener != null) {
				onStateChangeListener.onLooping(currTime, totalTime);
			}
			mainHandler.postDelayed(this, LOOP_INTERVAL_MILLIS);
		}
	};

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
		ringPaint.setColor(getResources().getColor(R.color.uibase_donut_ring));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(3 * density);
		progressPaint.setColor(getResources().getColor(R.color.uibase_donut_progress));
		dotPaint.setStyle(Paint.Style.FILL);
		setOnClickListener(this);
		synchronized (instances) {
			instances.add(new WeakReference<DonutProgress>(this));
		}
	}

	/** Marks the control whose tag is musicId as playing and stops every other playing one. */
	public static void start(final String musicId) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (DonutProgress view : liveInstances()) {
					if (musicId != null && musicId.equals(String.valueOf(view.getTag()))) {
						view.play();
					} else if (view.state != State.STATE_STOP) {
						view.stop();
					}
				}
			}
		});
	}

	/**
	 * Stops every control; complete tells that the track came to its end (listeners get
	 * onComplete) rather than being stopped (onStop).
	 */
	public static void stopAll(final boolean complete) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (DonutProgress view : liveInstances()) {
					if (view.state == State.STATE_STOP) {
						continue;
					}
					if (complete) {
						view.complete();
					} else {
						view.stop();
					}
				}
			}
		});
	}

	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	private static List<DonutProgress> liveInstances() {
		List<DonutProgress> views = new ArrayList<DonutProgress>();
		synchronized (instances) {
			Iterator<WeakReference<DonutProgress>> iterator = instances.iterator();
			while (iterator.hasNext()) {
				DonutProgress view = iterator.next().get();
				if (view == null) {
					iterator.remove();
				} else {
					views.add(view);
				}
			}
		}
		return views;
	}

	private void play() {
		boolean wasPlaying = state == State.STATE_START;
		state = State.STATE_START;
		changeBackground(state);
		if (!wasPlaying) {
			if (onStateChangeListener != null) {
				onStateChangeListener.onStart();
			}
			mainHandler.removeCallbacks(loopRunnable);
			mainHandler.post(loopRunnable);
		}
	}

	/** Holds the control at its position, as for a paused track. */
	public void pause() {
		state = State.STATE_PAUSE;
		mainHandler.removeCallbacks(loopRunnable);
		changeBackground(state);
	}

	/** Empties the ring, as for a track that is not playing. */
	public void stop() {
		state = State.STATE_STOP;
		mainHandler.removeCallbacks(loopRunnable);
		progress = 0;
		changeBackground(state);
		if (onStateChangeListener != null) {
			onStateChangeListener.onStop();
		}
	}

	private void complete() {
		state = State.STATE_STOP;
		mainHandler.removeCallbacks(loopRunnable);
		progress = 0;
		changeBackground(state);
		if (onStateChangeListener != null) {
			onStateChangeListener.onComplete();
		}
	}

	public State getState() {
		return state;
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** Draws the dot in the colour of the given state. */
	public void changeBackground(State state) {
		backgroundState = state;
		invalidate();
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		onStateChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (onStateChangeListener != null) {
			onStateChangeListener.onStateChange(state);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mainHandler.removeCallbacks(loopRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (state == State.STATE_START) {
			mainHandler.removeCallbacks(loopRunnable);
			mainHandler.post(loopRunnable);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
				resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		ringBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		canvas.drawOval(ringBounds, ringPaint);
		if (max > 0 && progress > 0) {
			float sweep = 360f * Math.min(progress, max) / max;
			canvas.drawArc(ringBounds, -90, sweep, false, progressPaint);
		}
		int dotColor;
		if (backgroundState == State.STATE_START) {
			dotColor = R.color.uibase_donut_playing;
		} else if (backgroundState == State.STATE_PAUSE) {
			dotColor = R.color.uibase_donut_paused;
		} else {
			dotColor = R.color.uibase_donut_stopped;
		}
		dotPaint.setColor(getResources().getColor(dotColor));
		canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(), ringBounds.width() / 4, dotPaint);
	}
}
