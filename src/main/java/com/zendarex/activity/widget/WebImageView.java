package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

/**
 * One picture of a picture pager, loaded from its address (image cache first, then the network)
 * and shown whole in the view. A single tap goes to the touch listener; swipes are left to the
 * pager.
 */
public class WebImageView extends ImageView {

	/** Told of a single tap on the picture. */
	public interface WebImageViewTouchListener {
		void onSingleTap(View v, float x, float y);
	}

	/** Told how loading the picture went. */
	public interface LoadListener {
		void onSuccess(Bitmap bitmap);

		void onFail(String url);

		void onLoading(int progress);
	}

	private final String url;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestureDetector;
	private LoadListener loadListener;
	private boolean loading;
	private boolean loaded;
	private boolean released;

	public WebImageView(Context context, String url, final WebImageViewTouchListener touchListener) {
		super(context);
		this.url = url;
		setScaleType(ScaleType.FIT_CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (touchListener != null) {
					touchListener.onSingleTap(WebImageView.this, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	/** Loads the picture unless it is shown already or on its way. */
	public void loadImage() {
		if (loaded || loading || released) {
			return;
		}
		if (CheckUtils.isEmptyStr(url)) {
			if (loadListener != null) {
				loadListener.onFail(url);
			}
			return;
		}
		loading = true;
		if (loadListener != null) {
			loadListener.onLoading(0);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtils.loadBitmap(url, true);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (released) {
							return;
						}
						if (bitmap != null) {
							loaded = true;
							setImageBitmap(bitmap);
							if (loadListener != null) {
								loadListener.onLoading(100);
								loadListener.onSuccess(bitmap);
							}
						} else if (loadListener != null) {
							loadListener.onFail(url);
						}
					}
				});
			}
		}).start();
	}

	/** Lets go of the picture; the view loads nothing more. */
	public void releaseResource() {
		released = true;
		setImageDrawable(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
