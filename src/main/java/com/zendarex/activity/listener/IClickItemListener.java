/*
 * Callbacks for the result of a link tap; DetailsDispatcher's listener overload calls three of
 * them.
 */
package com.zendarex.activity.listener;

public interface IClickItemListener {
	public void onNone();
	public void onClickAudio();
	public void onClickVideo();
	public void onJumpWebOutter(String url);
}
