package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round play control of an audio row in the search results (and subject lists). It is a
 * DonutProgress: its tag is the track's id, start(id) marks the playing one, and the listener
 * (OnSearchAidioCheckedChangeListener) plays or pauses on a tap.
 */
public class SearchAudio extends DonutProgress {

	public SearchAudio(Context context) {
		super(context);
	}

	public SearchAudio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Stops every play control, as when the search screen is left. */
	public static void stopAll() {
		DonutProgress.stopAll(false);
	}
}
