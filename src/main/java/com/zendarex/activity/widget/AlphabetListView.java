package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * A list with an A-Z index down its right edge: touching a letter scrolls the list to the first
 * row of that letter (or of the next letter that has rows), as set by setAlphabetIndex.
 */
public class AlphabetListView extends FrameLayout {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private ListView listView;
	private LinearLayout indexBar;
	private HashMap<String, Integer> alphabetIndex = new HashMap<String, Integer>();

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indexBar = new LinearLayout(context);
		indexBar.setOrientation(LinearLayout.VERTICAL);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				getResources().getDisplayMetrics());
		for (int i = 0; i < LETTERS.length(); i++) {
			TextView letter = new TextView(context);
			letter.setText(String.valueOf(LETTERS.charAt(i)));
			letter.setGravity(Gravity.CENTER);
			letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			indexBar.addView(letter, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		indexBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					int position = (int) (event.getY() / v.getHeight() * LETTERS.length());
					select(Math.max(0, Math.min(LETTERS.length() - 1, position)));
				}
				return true;
			}
		});
		addView(indexBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		paintLetters();
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/** A view above the rows; row positions given to the click listener and the index skip it. */
	public void addHeaderView(View header) {
		listView.addHeaderView(header, null, false);
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
			}
		});
	}

	/** The first row of each upper-case letter, e.g. {A=0, B=3}. */
	public void setAlphabetIndex(HashMap<String, Integer> alphabetIndex) {
		this.alphabetIndex = alphabetIndex == null ? new HashMap<String, Integer>()
				: alphabetIndex;
		paintLetters();
	}

	/** Scrolls to the letter at index, or to the next letter with rows. */
	private void select(int index) {
		for (int i = index; i < LETTERS.length(); i++) {
			Integer position = alphabetIndex.get(String.valueOf(LETTERS.charAt(i)));
			if (position != null) {
				listView.setSelection(position + listView.getHeaderViewsCount());
				return;
			}
		}
	}

	/** Letters with rows are dark, the others grey. */
	private void paintLetters() {
		for (int i = 0; i < indexBar.getChildCount(); i++) {
			TextView letter = (TextView) indexBar.getChildAt(i);
			boolean present = alphabetIndex.containsKey(String.valueOf(LETTERS.charAt(i)));
			letter.setTextColor(present ? Color.parseColor("#336699") : Color.parseColor("#bbbbbb"));
		}
	}
}
