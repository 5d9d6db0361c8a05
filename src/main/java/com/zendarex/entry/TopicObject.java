package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The data of an audio/topic list answer: its groups, of which style "3" is the audio list.
 */
public class TopicObject implements Serializable {

	private List<NewsGroup> newsGroups;

	public List<NewsGroup> getNewsGroups() {
		return newsGroups;
	}
}
