/*
 * Keeps a VideoView's played time, total time and SeekBar in step with playback. Each run reads
 * the position and duration, writes both as mm:ss via DateUtils, sets the bar to a percentage, and
 * queues a fresh MyRunnable with the same views on the Handler, so the update repeats on every
 * pass of the handler's queue.
 */
package com.zendarex.utils;

import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.widget.VideoView;

public class MyRunnable implements Runnable {
	
	private VideoView vv_video;
	private TextView tv_played_time;
	private SeekBar seekbar;
	private TextView tv_total_time;
	private Handler handler;
	private long currentposition;
	private long duration;
	private long BufferPercentage;
	
	public MyRunnable(){
		
	};
	public MyRunnable(VideoView vv_video,SeekBar seekbar, TextView tv_played_time,TextView tv_total_time,Handler handler) {
		this.vv_video = vv_video;
		this.tv_played_time = tv_played_time;
		this.seekbar = seekbar;
		this.tv_total_time = tv_total_time;
		this.handler = handler;
	}
	@Override
	public void run() {
		if (vv_video != null) {
			currentposition = vv_video.getCurrentPosition();
			duration = vv_video.getDuration();
			BufferPercentage = vv_video.getBufferPercentage();
			tv_played_time.setText(DateUtils.transferLongToDate(
					"mm:ss", currentposition));
			tv_total_time.setText(DateUtils.transferLongToDate(
					"mm:ss", duration));
			handler.postDelayed(new MyRunnable(vv_video,seekbar,tv_played_time,tv_total_time,handler),0);
			if (duration > 0) {
				// Computes the percent played: 30000 ms of 120000 ms gives 25. It is skipped when
				// duration is 0, so no division by zero occurs.
				long pos = 100 * currentposition / duration;
				seekbar.setProgress((int) pos);
			}
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						// Maps the bar back to milliseconds using the duration read in this run,
						// so progress 25 of 120000 ms seeks to 30000. Only user drags seek, so
						// setProgress calls made from run do not loop back here.
						long seekToposition = progress*duration/100;
						seekBar.setProgress(progress);
						vv_video.seekTo(seekToposition);
					}
				}
			});
		}
	}

}
