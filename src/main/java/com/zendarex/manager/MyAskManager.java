package com.zendarex.manager;

import com.zendarex.entry.Ask;
import com.zendarex.entry.Question;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's asks: the questions followed and asked (api v3, held in memory for this run), and
 * the cached first page of "my questions" (entity Ask) that MyQuestionsActivity shows first.
 */
public class MyAskManager {

	/** Where MyQuestionWebController caches page 1 of my questions (SaveAskListByFile). */
	private static final String MY_ASK_DIR = "Ask_user";
	private static final String MY_ASK_KEY = "ask_user_1";

	private static MyAskManager manager;

	private List<Question> myAttention;
	private List<Question> myQuestion;

	public synchronized static MyAskManager getInstance() {
		if (manager == null) {
			manager = new MyAskManager();
		}
		return manager;
	}

	public synchronized void setMyAttention(List<Question> questions) {
		myAttention = questions;
	}

	public synchronized void setMyQuestion(List<Question> questions) {
		myQuestion = questions;
	}

	/**
	 * The cached first page of my questions; an empty list when none is cached.
	 */
	@SuppressWarnings("unchecked")
	public List<Ask> getAsks() {
		Object cache = FileUtils.unserializeObject(FileUtils.getFileUrl(MY_ASK_DIR, MY_ASK_KEY));
		if (cache instanceof List) {
			return new ArrayList<Ask>((List<Ask>) cache);
		}
		return new ArrayList<Ask>();
	}
}
