package com.zendarex.entry;

/**
 * The colour resources of an audio row's play time: while playing and otherwise, by day and by
 * night.
 */
public class TimeColorConfig {

	private int playingColor;
	private int normalColor;
	private int nightPlayingColor;
	private int nightNormalColor;

	public TimeColorConfig(int playingColor, int normalColor, int nightPlayingColor,
			int nightNormalColor) {
		this.playingColor = playingColor;
		this.normalColor = normalColor;
		this.nightPlayingColor = nightPlayingColor;
		this.nightNormalColor = nightNormalColor;
	}

	public int getPlayingColor() {
		return playingColor;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public int getNightPlayingColor() {
		return nightPlayingColor;
	}

	public int getNightNormalColor() {
		return nightNormalColor;
	}
}
