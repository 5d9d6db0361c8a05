/*
 * Lists the comments the signed-in user wrote and lets the user open or delete one. onCreate wires
 * the list, its empty view and both click listeners, then starts LoadTask, which fetches off the
 * main thread and hands the result to MyCommentAdapter. A confirmed long press runs DeleteTask,
 * and its success starts a fresh LoadTask, so the list is rebuilt from the server rather than
 * edited in place. The adapter and emptyView fields are shared by all of these paths, so they must
 * be set before the first task starts.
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
import com.zendarex.activity.widget.TwoTipTwoBtnDialog;
import com.zendarex.entry.MyComment;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The comments the user wrote, from the user centre. A row opens the article; a long press asks
 * whether to delete the comment.
 */
public class MyCommentActivity extends MActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Created in onCreate before any task runs. Both tasks and both click handlers read rows from
	 * it by list position.
	 */
	private MyCommentAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.my_comment);
		ListView listView = (ListView) findViewById(R.id.my_comment_listview);
		emptyView = (TextView) findViewById(R.id.my_comment_empty);
		// With setEmptyView, the list shows emptyView whenever the adapter has no rows, even
		// before the first load ends. Its text is set only after a load finishes.
		listView.setEmptyView(emptyView);
		adapter = new MyCommentAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The load starts last, after the adapter exists, because onPostExecute writes into it.
		new LoadTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyComment comment = adapter.getItem(position);
		// When the comment has no news link, one is built from the article id with the prefix
		// "1|", so an article id 42 gives "1|42".
		String newsLink = CheckUtils.isNoEmptyStr(comment.getNews_link()) ? comment.getNews_link()
				: "1|" + comment.getArticleid();
		DetailsDispatcher.doJump(this, "", newsLink, comment.getArticle_type(),
				comment.getArticle_title(), null);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so that the anonymous delete listener can capture it. The comment id is read only
		// when the delete button is clicked.
		final MyComment comment = adapter.getItem(position);
		final TwoTipTwoBtnDialog dialog = new TwoTipTwoBtnDialog(this, R.style.dm_alert_dialog);
		dialog.getTitleView().setText(R.string.my_comment_delete_title);
		dialog.getMagView().setText(comment.getContent());
		dialog.getLeftBtn().setText(R.string.my_comment_delete);
		dialog.getRightBtn().setText(R.string.my_comment_cancel);
		dialog.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request starts. It is not reused, because
				// each long press builds a new one.
				dialog.dismiss();
				new DeleteTask().execute(comment.getComment_id());
			}
		});
		dialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.my_comment_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}

	/** The first page of the user's comments; null when it could not be had. */
	private class LoadTask extends AsyncTask<Void, Void, List<MyComment>> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected List<MyComment> doInBackground(Void... params) {
			// Only page 0 is requested here.
			return new HttpRequestUtils().getMyCommentData(0);
		}

		@Override
		protected void onPostExecute(List<MyComment> comments) {
			// When the activity is no longer alive, the result is dropped so that no view is
			// touched after it has gone.
			if (!isActAlive) {
				return;
			}
			hideProgress();
			// A null list is passed to setData as it is. The empty view text then tells a failed
			// fetch (the network message) from a successful fetch with no comments.
			adapter.setData(comments);
			emptyView.setText(comments == null ? R.string.error_web_notify_text : R.string.my_comment_none);
		}
	}

	/** Deletes a comment, then lists the comments again. */
	private class DeleteTask extends AsyncTask<String, Void, Result> {
		@Override
		protected Result doInBackground(String... ids) {
			// delMyComments takes a set of ids. Here the set holds only the single id passed to
			// execute.
			HashSet<String> set = new HashSet<String>();
			set.add(ids[0]);
			return new HttpRequestUtils().delMyComments(set);
		}

		@Override
		protected void onPostExecute(Result result) {
			if (!isActAlive) {
				return;
			}
			// Only error code 0 counts as success. A null result or any other code shows the
			// failure toast, and the list stays as it was.
			if (result != null && result.getErrorCode() == 0) {
				// The whole first page is reloaded instead of removing one row, so the list
				// matches the server after the delete.
				new LoadTask().execute();
			} else {
				toast(R.string.my_comment_delete_fail);
			}
		}
	}

	private class MyCommentAdapter extends IBaseAdapter<MyComment> {
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row is inflated only when the list offers no old one, and
			// every field is set again below so that no text from an earlier comment remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCommentActivity.this).inflate(
						R.layout.my_comment_item, parent, false);
			}
			MyComment comment = getItem(position);
			TextView content = (TextView) convertView.findViewById(R.id.my_comment_item_content);
			TextView title = (TextView) convertView.findViewById(R.id.my_comment_item_title);
			TextView time = (TextView) convertView.findViewById(R.id.my_comment_item_time);
			content.setText(comment.getContent());
			title.setText(comment.getArticle_title());
			time.setText(formatTime(comment.getTime()));
			// Background and colours are applied from StyleManager on each bind, so recycled rows
			// also take the current style.
			StyleManager style = StyleManager.getInstance();
			style.setItemBackground(convertView);
			style.setItemTitleTextColor(content);
			style.setItemDescriptionTextColor(title);
			style.setItemDateTextColor(time);
			return convertView;
		}
	}

	/** Milliseconds as text to "yyyy-MM-dd HH:mm"; other text as it is. */
	private static String formatTime(String millis) {
		// Only a string made wholly of the digits 0-9 is parsed. Text that is not all digits, such
		// as an already formatted time, is returned unchanged.
		if (CheckUtils.isEmptyStr(millis) || !millis.matches("\\d+")) {
			return millis;
		}
		// Locale.CHINA fixes the format symbols, but the time zone is still the device default, so
		// the same milliseconds show a different clock time in another zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}
}
