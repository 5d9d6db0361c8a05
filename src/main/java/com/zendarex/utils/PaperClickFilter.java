/*
 * Accepts a click only when more than interval ms (3000 by default) have passed since the last
 * recorded click.
 */
package com.zendarex.utils;

public class PaperClickFilter {
	private long interval = 3000;// 重复点击的时间间隔

	private long lastClickTime = 0;

	private boolean doAnim = false;

	public PaperClickFilter() {

	}

	public PaperClickFilter(long interval) {
		this.interval = interval;
	}

	/**
	 * 延长下次点击的停滞时间
	 * 
	 * @param delayClickTime
	 *            延时值 单位ms
	 */
	public void setDelayClickTime(long delayClickTime) {
		long time = System.currentTimeMillis();
		// Moves lastClickTime into the future, so isdoAnim stays false until delayClickTime plus
		// interval have passed.
		lastClickTime = time + delayClickTime;
	}

	public long getLastClickTime() {
		return lastClickTime;
	}

	public void setLastClickTime(long lastClickTime) {
		this.lastClickTime = lastClickTime;
	}

	public long getInterval() {
		return interval;
	}

	public boolean isdoAnim() {
		long time = System.currentTimeMillis();
		// Every call records its own time, so rapid clicks keep extending the block. With 3000 ms,
		// clicks 2000 and then 4500 ms after an accepted one both give false.
		if (time - this.lastClickTime > this.interval) {
			this.lastClickTime = time;
			doAnim = true;
		} else {
			this.lastClickTime = time;
			doAnim = false;
		}
		return doAnim;
	}

	public boolean isDoAnim() {
		return doAnim;
	}

	public void setDoAnim(boolean doAnim) {
		this.doAnim = doAnim;
	}

}
