/*
 * Draws one animated sine-wave stroke with a mirrored colour gradient onto a transparent
 * SurfaceView from a background thread. initializeWaveSize picks amplitude, wavelength multiple
 * and speed from codes 1 to 3 and sizes the view to twice the amplitude. initializePainters builds
 * the paint from the colours set beforehand. The first window focus with a nonzero width fixes the
 * wave geometry from the view width. While the surface exists, a thread rebuilds the path about
 * every 50 ms and draws it, advancing the phase only while isStart is set.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.zendarex.activity.R;
import com.zendarex.utils.DeviceParameter;

/**
 * 水波动画
 */
class Wave extends SurfaceView implements SurfaceHolder.Callback {
	private RefreshProgressRunnable mRefreshProgressRunnable;
	private SurfaceHolder surfaceHolder;
	/**
	 * 定义常量，大波浪默认高度
	 */
	private final int WAVE_HEIGHT_LARGE = 80;
	/**
	 * 定义常量，中波浪默认高度
	 */
	private final int WAVE_HEIGHT_MIDDLE = 35;
	/**
	 * 定义常量，小波浪默认高度
	 */
	private final int WAVE_HEIGHT_LITTLE = 40;

	/**
	 * 定义常量，大波浪默认长度倍数
	 */
	private final float WAVE_LENGTH_MULTIPLE_LARGE = 0.3f;
	/**
	 * 定义常量，中波浪默认长度倍数
	 */
	private final float WAVE_LENGTH_MULTIPLE_MIDDLE = 0.4f;
	/**
	 * 定义常量，小波浪默认长度倍数
	 */
	private final float WAVE_LENGTH_MULTIPLE_LITTLE = 0.5f;

	/**
	 * 定义常量，快速波浪的默认频率
	 */
	private final float WAVE_HZ_FAST = 0.13f;
	/**
	 * 定义常量，中等波浪的默认频率
	 */
	private final float WAVE_HZ_NORMAL = 0.09f;
	/**
	 * 定义常量，慢速波浪的默认频率
	 */
	private final float WAVE_HZ_SLOW = 0.05f;

	/**
	 * 上面波纹的默认透明度
	 */
	public final int DEFAULT_ABOVE_WAVE_ALPHA = 80;

	/**
	 * 每次循环后界面重新刷新间隔
	 */
	public static final int INTERVALTIME = 50;
	/**
	 * Duration of the most recent frame in milliseconds; it is static, so all instances write the
	 * same value.
	 */
	public static int frameTime;

	/**
	 * X轴方向的取点间距（像素）
	 */
	private final float X_SPACE = 3;

	private final double PI2 = 2 * Math.PI;
	/**
	 * 左（单位：像素）
	 */
	private int left;
	/**
	 * 右（单位：像素）
	 */
	private int right;
	/**
	 * 底（单位：像素）
	 */
	private int bottom;

	/**
	 * 上面波纹的颜色
	 */
	private int mAboveWaveColor;
	/**
	 * 波浪倍数（简：倍数越大，波长越小，相距越近）
	 */
	private float mWaveMultiple;
	/**
	 * 波浪长度（简：等于容器的宽度乘以波浪的倍数 mWaveLength=width*mWaveMultiple）（单位：像素）
	 */
	private float mWaveLength;
	/**
	 * 波浪高度（简：波浪偏离中轴线的位移）（单位：像素）
	 */
	private int mWaveHeight;

	/**
	 * 开始波浪倍数(只在内部做动画用)
	 */
	private float mStartWaveMultiple;

	/**
	 * y=Asin(wx+b)+h ，这里的w指的是degree角速度，
	 * 温馨提示：online角速度=2*pie/T（单位：像素）
	 */
	private double omega;

	/**
	 * 波偏离X轴距离(偏离宽度)（单位：像素）
	 */
	private double offset;

	/**
	 * mWaveHz 波的频率（简：值越大频率越高）
	 */
	private float mWaveHz;

	/**
	 * 上面波纹的路径
	 */
	private Path mAboveWavePath = new Path();
	/**
	 * 上面波纹的画笔
	 */
	private Paint mAboveWavePaint = new Paint();

	/**
	 * 上面波纹的透明度
	 */
	private int mAlpha;

	/**
	 * 波浪的水平和水平X轴最大范围
	 */
	private float mMaxRight;

	/**
	 * 波纹扰乱效果
	 */
	private float mAboveOffset;

	/**
	 * 波纹动画是否在运行
	 */
	private boolean isStart = false;
	/**
	 * 波纹播放方向
	 */
	private boolean toRight = true;
	/**
	 * Written on the UI thread by the surface callbacks and read by the drawing loop, hence
	 * volatile.
	 */
	private volatile boolean isCreated;
	private Thread thread;
	private int fromColor;
	private int toColor;

	public boolean isStart() {
		return isStart;
	}

	public void start() {
		// Only enables phase advance; the drawing loop runs whenever the surface exists, drawing a
		// still wave when stopped.
		isStart = true;
	}
	
	public void stop() {
		isStart = false;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public int getFromColor() {
		return fromColor;
	}

	public void setFromColor(int fromColor) {
		this.fromColor = fromColor;
	}

	public int getToColor() {
		return toColor;
	}

	public void setToColor(int toColor) {
		this.toColor = toColor;
	}

	public int getmAlpha() {
		return mAlpha;
	}

	public void setmAlpha(int mAlpha) {
		this.mAlpha = mAlpha;
	}

	public boolean isToRight() {
		return toRight;
	}

	public void setToRight(boolean toRight) {
		this.toRight = toRight;
	}

	public float getmWaveHz() {
		return mWaveHz;
	}

	public void setmWaveHz(float mWaveHz) {
		this.mWaveHz = mWaveHz;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		// Extra phase added inside the sine, shifting the whole wave sideways.
		this.offset = offset;
	}

	public Wave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 监听
		getHolder().addCallback(this);
		// 将surface置于窗口顶层
		this.setZOrderOnTop(true);
		// 设置surface为透明
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder = getHolder();
	}

	public Wave(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
		// 监听
		getHolder().addCallback(this);
		// 将surface置于窗口顶层
		this.setZOrderOnTop(true);
		// 设置surface为透明
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder = getHolder();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Runs inside draw(c) on the drawing thread, stroking the path that calculatePath just
		// rebuilt on that same thread.
		canvas.drawPath(mAboveWavePath, mAboveWavePaint);
	}

	/**
	 * 设置上波纹颜色
	 *
	 * @param aboveWaveColor
	 */
	public void setAboveWaveColor(int aboveWaveColor) {
		// Must be set before initializePainters, which copies it into the paint; the shader set
		// there then supplies the stroke colours.
		mAboveWaveColor = aboveWaveColor;
	}

	/**
	 * 获取上波纹画笔
	 *
	 * @return
	 */
	public Paint getAboveWavePaint() {
		return mAboveWavePaint;
	}

	/**
	 * 初始化波浪大小
	 *
	 * @param waveMultiple
	 * @param waveHeight
	 * @param waveHz
	 */
	public void initializeWaveSize(int waveMultiple, int waveHeight, int waveHz) {
		// Codes 1, 2 and 3 pick large, middle and little values, and any other code gives 0.
		// Example: (1, 2, 3) gives multiple 0.3, height 35 and speed 0.05, so the view becomes 70
		// px tall.
		mWaveMultiple = getWaveMultiple(waveMultiple);
		mWaveHeight = getWaveHeight(waveHeight);
		mWaveHz = getWaveHz(waveHz);

		mStartWaveMultiple = mWaveMultiple;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mWaveHeight * 2);
		this.setLayoutParams(params);
	}

	/**
	 * 创建波浪内容
	 */
	public void initializePainters() {
		mAboveWavePaint.setColor(mAboveWaveColor);
		mAboveWavePaint.setStrokeWidth(6);
		mAboveWavePaint.setStyle(Paint.Style.STROKE);
		mAboveWavePaint.setDither(true); // 设置防抖动
		mAboveWavePaint.setAntiAlias(true); // 抗锯齿
		// LinearGradient一个左移的线性变换
		LinearGradient lg = new LinearGradient(0, 0,
				DeviceParameter.dip2px(getContext(), 150) / 2, 0, fromColor,
				toColor, Shader.TileMode.MIRROR);

		mAboveWavePaint.setShader(lg); // 线性渲染着色器
	}

	/**
	 * 获取波浪倍数
	 *
	 * @param size
	 * @return
	 */
	private float getWaveMultiple(int size) {
		float multiple = 0f;
		switch (size) {
			case 1:
				multiple = WAVE_LENGTH_MULTIPLE_LARGE;
				break;
			case 2:
				multiple = WAVE_LENGTH_MULTIPLE_MIDDLE;
				break;
			case 3:
				multiple = WAVE_LENGTH_MULTIPLE_LITTLE;
				break;
			default:
				break;
		}
		return multiple;
	}

	/**
	 * 获取波浪高度
	 *
	 * @param size
	 * @return
	 */
	private int getWaveHeight(int size) {
		int height = 0;
		switch (size) {
			case 1:
				height = WAVE_HEIGHT_LARGE;
				break;
			case 2:
				height = WAVE_HEIGHT_MIDDLE;
				break;
			case 3:
				height = WAVE_HEIGHT_LITTLE;
				break;
			default:
				break;
		}
		return height;
	}

	/**
	 * 获取波浪频率（值越大频率越高）
	 *
	 * @param size
	 * @return
	 */
	private float getWaveHz(int size) {
		float hz = 0;
		switch (size) {
			case 1:
				hz = WAVE_HZ_FAST;
				break;
			case 2:
				hz = WAVE_HZ_NORMAL;
				break;
			case 3:
				hz = WAVE_HZ_SLOW;
				break;
			default:
				break;
		}
		return hz;
	}

	/**
	 * 计算路径
	 */
	private void calculatePath() {
		// 路径复位
		mAboveWavePath.reset();
		getWaveOffset();
		float y;
		// The path starts at the bottom-left corner and ends at the bottom-right one. Because the
		// paint is STROKE, the joins from those corners to the curve are drawn as lines too.
		mAboveWavePath.moveTo(left, bottom);// 移动画笔到左下角
		// mMaxRight is width + 3, so the last sample lies past the right edge. Before startWave,
		// mMaxRight and omega are 0, so only x = 0 is sampled.
		for (float x = 0; x <= mMaxRight; x += X_SPACE) {
			// 下列公式可参考：正弦曲线公式为：y=Asin(wx+b)+h
			if (toRight) {
				// 参考公式为：y= Asin(wx+b)+h ，这里的w指的是onmega
				y = (float) (mWaveHeight * Math.sin(omega * x - mAboveOffset
						+ offset) + mWaveHeight);
			} else {
				y = (float) (mWaveHeight * Math.sin(omega * x + mAboveOffset
						+ offset) + mWaveHeight);
			}
			mAboveWavePath.lineTo(x, y);
		}

		mAboveWavePath.lineTo(right, bottom);

	}

	/************** 下面是Surface 的三个回调方法 ****************/

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface creation starts a fresh thread with a fresh runnable.
		mRefreshProgressRunnable = new RefreshProgressRunnable();
		thread = new Thread(mRefreshProgressRunnable);
		// 先置位，否则绘制线程可能在循环条件检查时直接退出
		isCreated = true;
		thread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop sees the flag at its next check and exits; the thread is not joined.
		isCreated = false;
		thread = null;
	}

	// 该方法在视图出现或者消失的时候被调用
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// 窗口获取或失去焦点回调
		if (hasWindowFocus) {
			// mWaveLength stays 0 until startWave finds a nonzero width, so geometry is computed
			// once and later size changes do not recompute it.
			if (mWaveLength == 0) {
				this.startWave();
			}
		}
	}

	// 开始WAVE动画
	private void startWave() {
		int width = 0;
		if ((width = getWidth()) != 0) {
			// Example: width 1080 and multiple 0.3 give wavelength 324 and omega about 0.0194
			// rad/px, so about 3.3 waves across.
			mWaveLength = width * mWaveMultiple;
			left = 0;
			right = width;
			bottom = getHeight();
			mMaxRight = right + X_SPACE;
			// 参考公式为：y= Asin(wx+b)+h ，这里的w指的是ω
			omega = PI2 / mWaveLength;
		}
	}

	private void getWaveOffset() {
		if (isStart) {
			if (mAboveOffset > Float.MAX_VALUE) {
				mAboveOffset = 0;
			} else {
				// Each frame advances the phase by mWaveHz/2. Speed 0.13 gives 0.065 rad per
				// frame, about 1.3 rad/s at 50 ms frames.
				mAboveOffset += mWaveHz / 2;
			}
		}
	}

	private class RefreshProgressRunnable implements Runnable {
		public void run() {
			Canvas c = null;
			while (isCreated) {
				long start = System.currentTimeMillis();
				calculatePath();
				try {
					if (surfaceHolder != null) {
						c = surfaceHolder.lockCanvas(null);
						if (c != null) {
							synchronized (surfaceHolder) {
								// 清空画布
								c.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
								// View.draw runs the normal draw pass, which calls onDraw to
								// stroke the path.
								draw(c);
							}
						}
					}
				} finally {
					if (c != null) {
						if (surfaceHolder != null) {
							// Posting in finally releases the locked canvas even if drawing
							// throws.
							surfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
				frameTime = (int) (System.currentTimeMillis() - start);
				try {
					// Sleeps for the rest of the 50 ms budget: a 12 ms frame sleeps 38 ms. A frame
					// of 50 ms or more sleeps a full 50 ms instead.
					if (INTERVALTIME - frameTime > 0) {
						Thread.sleep(INTERVALTIME - frameTime);
					} else {
						Thread.sleep(INTERVALTIME);
					}
				} catch (Exception e) {
					// An interrupted sleep is only printed; the loop continues while isCreated
					// holds.
					e.printStackTrace();
				}
			}
		}
	}

}
