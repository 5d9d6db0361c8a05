/*
 * Page view that loads a paper page picture as its background and overlays one CoverView per item,
 * each a polygon parsed from the item's point string. setPdfImage builds these children once the
 * bitmap arrives. onTouchEvent hit-tests them only after loading completes, shades the pressed
 * polygon, and reports its news id through CallBackAction if the finger moved less than 12 pixels.
 * currentId is taken from the first non-empty id passed in and limits which polygons respond.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperItem;
import com.zendarex.manager.SettingManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HotAreaImageView extends FrameLayout {

	private Context context;
	private static final int ALPHA_DEFAULT = 0;
	private static final int ALPHA_CLICKED = 80;

	private float lastX;
	private float lastY;
	private CoverView selectView = null;
	/**
	 * This is set only while empty, so the id from the first load sticks across later setPdfImage
	 * calls.
	 */
	private String currentId;

	private CallBackAction callBack;

	private boolean loadComplete;
	private boolean isOnlyWifi;

	public HotAreaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
	}

	public void setPdfImage(final Paper pdfImage, final String id, final int w) {

		if (callBack != null) {
			callBack.setLoadingVisiable(VISIBLE);
		}

		ImageUtils.ImageCallback imageCallBack = new ImageUtils.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, int width, int height) {
				if (imageDrawable == null) {
					if (callBack != null) {
						callBack.setLoadingVisiable(GONE);
					}
					Toast.makeText(context, R.string.no_data_notify_text,
							Toast.LENGTH_SHORT).show();
				} else {
					setBackgroundDrawable(new BitmapDrawable(imageDrawable));
					// Clears the polygons from a previous load so that reloading does not stack
					// overlays.
					removeAllViews();
					ArrayList<PaperItem> items = pdfImage.getItems();
					if (CheckUtils.isEmptyStr(currentId)) {
						currentId = id;
					}
					if(CheckUtils.isNoEmptyList(items)) {
						for (int i = 0, size = items.size(); i < size; i++) {
							String newsId = items.get(i).getId();
							List<String[]> areas = CommonUtils.transStr2Points(items.get(i).getPoints());
							List<PointF> ps = new ArrayList<PointF>();
							for (int j = 0, length = areas.size(); j < length; j++) {
								String[] pointArr = areas.get(j);
								// Only entries with exactly two non-empty parts become points. A
								// non-numeric part makes Float.parseFloat throw
								// NumberFormatException.
								if (pointArr.length == 2) {
									if (CheckUtils.isEmptyStr(pointArr[0])
											|| CheckUtils.isEmptyStr(pointArr[1])) {
										continue;
									}
									ps.add(new PointF(Float
											.parseFloat(pointArr[0]), Float
											.parseFloat(pointArr[1])));
								}
							}
							CoverView cImageView = new CoverView(context, ps,
									newsId, id);
							addView(cImageView);
						}
					}

					if (callBack != null) {
						callBack.setLoadingVisiable(GONE);
					}
					loadComplete = true;
				}
			}
		};

		ImageUtils.loadCallBackBitmapOnlyWifi(pdfImage.getPage_pic(),
				isOnlyWifi, imageCallBack, R.drawable.pic_default_new);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before loading finishes, every event is consumed and ignored.
		if (loadComplete) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				PointF p = new PointF();
				p.set(lastX, event.getY());
				// All children are checked, so when polygons overlap, the last added match ends up
				// selected. Any earlier highlight is reset.
				for (int i = 0; i < getChildCount(); i++) {
					CoverView cImageView = (CoverView) getChildAt(i);
					List<PointF> ps = cImageView.getPs();
					if (isPolygonContainPoint(p, ps)
							&& (CheckUtils.isEmptyStr(currentId) || currentId
									.equals(cImageView.getNewsId()))) {
						if (selectView != null) {
							selectView.setAlpha(ALPHA_DEFAULT);
							selectView.invalidate();
						}
						cImageView.setAlpha(ALPHA_CLICKED);
						cImageView.invalidate();
						selectView = cImageView;
					}
				}
				// Returning true claims the gesture, so the matching up or cancel event arrives
				// here.
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (selectView != null) {
					selectView.setAlpha(ALPHA_DEFAULT);
					selectView.invalidate();
					// A tap is a move under 12 pixels on both axes. For example, down at (100,200)
					// and up at (108,195) fires doAction, while (100,200) to (115,200) does not.
					if (Math.abs(lastX - event.getX()) < 12
							&& Math.abs(lastY - event.getY()) < 12
							&& callBack != null) {
						callBack.doAction(selectView.getNewsId());
					}
					selectView = null;
				}
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}
		return true;
	}

	/**
	 * Ray-casting test that counts the polygon edges crossed by a ray from the point toward
	 * positive x. An odd count means inside, and an empty vertex list yields false.
	 */
	private boolean isPolygonContainPoint(PointF pointF,
			List<PointF> vertexPointFs) {
		int nCross = 0;
		for (int i = 0; i < vertexPointFs.size(); i++) {
			PointF p1 = vertexPointFs.get(i);
			PointF p2 = vertexPointFs.get((i + 1) % vertexPointFs.size());
			if (p1.y == p2.y) {
				continue;
			}
			if (pointF.y < Math.min(p1.y, p2.y)) {
				continue;
			}
			// The half-open range [min y, max y) counts a vertex shared by two edges only once,
			// and horizontal edges are skipped above, which also avoids dividing by zero. Example:
			// for the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the right edge
			// crosses, at x=10 > 5, giving one crossing, so the point is inside.
			if (pointF.y >= Math.max(p1.y, p2.y)) {
				continue;
			}
			double x = (double) (pointF.y - p1.y) * (p2.x - p1.x)
					/ (p2.y - p1.y) + p1.x;
			if (x > pointF.x) {
				nCross++;
			}
		}
		return (nCross % 2 == 1);
	}

	public void setCallBack(CallBackAction callBack) {
		this.callBack = callBack;
	}

	private class CoverView extends View {

		public CoverView(Context context, List<PointF> ps, String newsId,
				String id) {
			super(context);
			this.ps = ps;
			this.newsId = newsId;
			this.id = id;
		}

		private List<PointF> ps;
		private int alpha = ALPHA_DEFAULT;
		private int alphaSelect = ALPHA_CLICKED;

		private String newsId;
		private String id;

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Path path = new Path();
			PointF p;
			for (int i = 0; i < ps.size(); i++) {
				p = ps.get(i);
				if (p == null) {
					continue;
				}
				if (i == 0) {
					path.moveTo(p.x, p.y);
					continue;
				}

				path.lineTo(p.x, p.y);
			}
			path.close();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.DKGRAY);
			// id is the setPdfImage id at creation time. The polygon whose news id matches it
			// stays shaded at ALPHA_CLICKED, while the others use alpha, which is transparent
			// until pressed.
			if (id.equals(newsId)) {
				paint.setAlpha(alphaSelect);
			} else {
				paint.setAlpha(alpha);
			}
			canvas.drawPath(path, paint);
		}

		public List<PointF> getPs() {
			return ps;
		}

		public String getNewsId() {
			return newsId;
		}

		/**
		 * Takes an int paint alpha from 0 to 255. This is an overload separate from
		 * View.setAlpha(float), so it changes only the fill drawn in onDraw.
		 */
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

	}

	public interface CallBackAction {

		public void doAction(String newsId);

		public void setLoadingVisiable(int visiable);

	}
}
