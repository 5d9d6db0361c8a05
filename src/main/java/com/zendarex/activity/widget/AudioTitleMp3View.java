/*
 * Subclass of AudioView that answers each of its widget lookups for a compact title-bar player.
 * Each lookup finds the widget by id in the view it is given and casts it to the expected type.
 * Controls the title layout does not have come back as null, and showNotify does nothing.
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

import com.zendarex.activity.R;

/**
 * Title-bar player variant of AudioView, built from layout_listen_mp3_title. Total time, collect,
 * comment, more and share return null, so this layout provides none of those controls.
 */
public class AudioTitleMp3View extends AudioView {

	public TextView onFindTv_totaltime(View v) {
		return null;
	}

	@Override
	public void showNotify(boolean isMp3) {
	}

	public AudioTitleMp3View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View onFindBackground(LayoutInflater mInflater) {
		View v = mInflater.inflate(R.layout.layout_listen_mp3_title, null);
		return v;
	}

	@Override
	public CheckBox onFindCb_playOrStop(View v) {
		CheckBox playOrstop = (CheckBox) v.findViewById(R.id.cb_playOrStop);
		return playOrstop;
	}

	@Override
	public CheckBox onFindCb_goAhead(View v) {

		CheckBox cb_go_ahead = (CheckBox) v.findViewById(R.id.cb_go_ahead);
		return cb_go_ahead;
	}

	@Override
	public ImageView onFindBtn_previous(View v) {
		ImageView btn_previous = (ImageView) v.findViewById(R.id.btn_previous);
		// Alpha 128 out of 255 draws the previous button's background at about half opacity. The
		// layout must give btn_previous a background, because getBackground returns null for a
		// view without one.
		btn_previous.getBackground().setAlpha(128);
		return btn_previous;
	}

	@Override
	public ImageView onFindBtn_next(View v) {
		ImageView btn_next = (ImageView) v.findViewById(R.id.btn_next);
		// Same half-opacity treatment as the previous button, so both skip controls look alike.
		btn_next.getBackground().setAlpha(128);
		return btn_next;
	}

	public CollectView onFindBtn_Collect(View v) {
		return null;
	}

	@Override
	public ImageView onFindBtn_more(View v) {
		return null;
	}

	@Override
	public ImageView onFindBtn_back(View v) {
		// Unlike the other lookups, the back button is cast and returned directly. A missing
		// iv_back id yields null rather than an error here.
		return (ImageView) v.findViewById(R.id.iv_back);
	}

	@Override
	public TextView onFindTv_time(View v) {
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		return tv_time;
	}

	public TextView onFindTv_comment(View v) {
		return null;
	}

	@Override
	public SeekBar onFindSeekBar(View v) {
		SeekBar seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
		return seekBar;
	}

	@Override
	public ShareButton onFindBtn_share(View v) {
		return null;
	}
}
