package com.zendarex.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.SearchActivity;
import com.zendarex.entry.HotWordRequestResult;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.asynctask.AsyncTask;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

import java.util.List;

/**
 * The hot search words (POST /v2/search/hotword), three to a row under a "hot searches" title.
 * A tap on a word searches it: on the search screen at once, elsewhere by opening the search
 * screen with it. The view stays hidden until words arrive. It can also be a list's header
 * (HeaderListViewHelper).
 */
public class SearchView extends LinearLayout {

	private static final int WORDS_PER_ROW = 3;

	private LinearLayout wordsLayout;

	public SearchView(Context context) {
		super(context);
		init();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.search_view_layout, this, true);
		wordsLayout = (LinearLayout) findViewById(R.id.search_view_words);
		StyleManager.getInstance().setItemTitleTextColor(findViewById(R.id.search_view_title));
		setVisibility(GONE);
		loadHotWords();
	}

	/** Fetches the words again and shows them. */
	public void loadHotWords() {
		if (!CommonUtils.isNetworkConnected()) {
			return;
		}
		new AsyncTask<Void, Void, HotWordRequestResult>() {
			@Override
			protected HotWordRequestResult doInBackground(Void... params) {
				return new HttpRequestUtils().getHotWord();
			}

			@Override
			protected void onPostExecute(HotWordRequestResult result) {
				if (result != null && result.getResult() != null
						&& result.getResult().getErrorCode() == 0) {
					showWords(result.getData());
				}
			}
		}.execute();
	}

	private void showWords(List<String> words) {
		wordsLayout.removeAllViews();
		if (CheckUtils.isEmptyList(words)) {
			setVisibility(GONE);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout row = null;
		for (int i = 0; i < words.size(); i++) {
			if (i % WORDS_PER_ROW == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				wordsLayout.addView(row);
			}
			final String word = words.get(i);
			TextView wordView = (TextView) inflater.inflate(R.layout.search_view_word, row, false);
			wordView.setText(word);
			wordView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					search(word);
				}
			});
			row.addView(wordView);
		}
		setVisibility(VISIBLE);
	}

	private void search(String word) {
		Context context = getContext();
		if (context instanceof SearchActivity) {
			((SearchActivity) context).doSearch(word, SearchActivity.SEARCH_TEXT);
		} else {
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("key_word", word);
			intent.putExtra("listen", SearchActivity.SEARCH_TEXT);
			// type=false searches the word at once instead of showing the history.
			intent.putExtra(SearchActivity.TYPE, false);
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
