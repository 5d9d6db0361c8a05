/*
 * Variant of AudioView in which every lookup hook returns null and showNotify does nothing, so it
 * adds no background layout, playback or navigation buttons, time label, seek bar or share button
 * of its own.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class FocusAudioView extends AudioView {

	public FocusAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returning null means no background view is inflated. The inflater argument is ignored here,
	 * as are the view arguments of the other finders.
	 */
	@Override
	public View onFindBackground(LayoutInflater inflater) {
		return null;
	}

	@Override
	public CheckBox onFindCb_playOrStop(View view) {
		return null;
	}

	@Override
	public CheckBox onFindCb_goAhead(View view) {
		return null;
	}

	@Override
	public ImageView onFindBtn_previous(View view) {
		return null;
	}
	
	@Override
	public ImageView onFindBtn_next(View view) {
		return null;
	}

	@Override
	public ImageView onFindBtn_more(View view) {
		return null;
	}

	@Override
	public ImageView onFindBtn_back(View view) {
		return null;
	}
	
	@Override
	public TextView onFindTv_time(View view) {
		return null;
	}

	@Override
	public SeekBar onFindSeekBar(View view) {
		return null;
	}

	@Override
	public ShareButton onFindBtn_share(View view) {
		return null;
	}

	@Override
	public void showNotify(boolean show) {
	}

}
