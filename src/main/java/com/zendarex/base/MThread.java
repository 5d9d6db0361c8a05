package com.zendarex.base;

/**
 * A thread whose work is given by doTask().
 */
public abstract class MThread extends Thread {

	public abstract void doTask();

	@Override
	public void run() {
		doTask();
	}
}
