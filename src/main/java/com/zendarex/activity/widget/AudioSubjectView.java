package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The audio player bar of a subject page. AudioView leaves its time text in one colour.
 */
public class AudioSubjectView extends AudioPlayerView {

	public AudioSubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
