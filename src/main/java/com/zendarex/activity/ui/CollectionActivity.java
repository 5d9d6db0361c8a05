/*
 * Shows the user's favourites in a list. onCreate fills the list at once from what CollectManager
 * holds, then starts SyncTask, whose onPostExecute reads CollectManager again and redraws. Both
 * paths go through showCollection and the shared adapter, so the adapter must exist before the
 * first showCollection call. Tapping a row hands that item's article fields to DetailsDispatcher.
 */
package com.zendarex.activity.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.base.IBaseAdapter;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.entry.CollectionItem;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.CollectManager;
import com.zendarex.manager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites: the stored collection at once, then again after a favourites sync with
 * the user centre. A row opens its article.
 */
public class CollectionActivity extends MActivity implements AdapterView.OnItemClickListener {

	/** is_del of a removed favourite. */
	private static final String STATE_DELETED = "1";

	/**
	 * Filled only by showCollection through setData; onItemClick reads rows from it by position.
	 */
	private CollectionAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.my_collection);
		ListView listView = (ListView) findViewById(R.id.collection_listview);
		emptyView = (TextView) findViewById(R.id.collection_empty);
		// The empty view shows whenever the adapter has no rows. Its text is set only after the
		// sync ends, so until then it shows what the layout gives it.
		listView.setEmptyView(emptyView);
		adapter = new CollectionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The stored list is drawn before the network call, so the screen has rows while SyncTask
		// runs; the task then draws the list again.
		showCollection();
		new SyncTask().execute();
	}

	/** Shows the stored favourites that are not removed. */
	private void showCollection() {
		// A new list on each call. When getSyn returns null the adapter gets an empty list and the
		// empty view shows.
		List<CollectionItem> kept = new ArrayList<CollectionItem>();
		ArrayList<CollectionItem> stored = CollectManager.getInstance().getSyn();
		if (stored != null) {
			for (CollectionItem item : stored) {
				// Null items and items whose state is exactly "1" are dropped; any other state,
				// null included, is kept. For example, states "0", "1" and null give two rows.
				if (item != null && !STATE_DELETED.equals(item.getCollectState())) {
					kept.add(item);
				}
			}
		}
		adapter.setData(kept);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header is added to the list here, so the click position is the adapter position.
		CollectionItem item = adapter.getItem(position);
		DetailsDispatcher.doJump(this, item.getNews_taget_id(), item.getNews_redirect_url(),
				item.getNews_type(), item.getNews_title(), null);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.collection_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}

	/** The favourites sync; it stores the synced collection in CollectManager. */
	private class SyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The result is not returned; onPostExecute sees the sync only through what
			// CollectManager then holds.
			new HttpRequestUtils().synCollections(null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// isActAlive turns false in onDestroy, so a sync that ends after the screen is gone
			// touches no views.
			if (isActAlive) {
				showCollection();
				// Set whether or not the sync brought anything, so the "none" text only appears
				// once the sync has ended.
				emptyView.setText(R.string.my_collection_none);
			}
		}
	}

	private class CollectionAdapter extends IBaseAdapter<CollectionItem> {
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CollectionActivity.this).inflate(
						R.layout.collection_item, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.collection_item_title);
			title.setText(getItem(position).getNews_title());
			// Applied on each bind because a recycled row may still carry the colours of the other
			// day or night mode.
			StyleManager.getInstance().setItemBackground(convertView);
			StyleManager.getInstance().setItemTitleTextColor(title);
			return convertView;
		}
	}
}
