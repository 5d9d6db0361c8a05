/*
 * A form screen built from a server description. load runs after super.onCreate, and its callbacks
 * use the views that getCenterView set up. showItems builds one row per item and keeps inputs in
 * step with items, index for index. Picture rows start the picker with a request code that carries
 * their position. onActivityResult copies the picked picture into the cache and adds it to that
 * item's photo list. submit copies each text row into its item's value and sends the whole items
 * list. items, inputs and the submitting flag are shared by these steps, and FormTask picks load
 * or submit by its tag.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.FlexibleFormItem;
import com.zendarex.entry.Photo;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTaskBase;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection form (articletype "collection"): its fields come from menu/examen for the activity
 * "articleid" and are shown in order, a text line ("textinput"), a text box ("textarea") or
 * pictures picked from the gallery ("picture"). The submit button sends the filled fields and the
 * pictures to menu/submitexamen; a form the server accepts closes the screen.
 */
public class FlexibleFormActivity extends MActivity {

	/**
	 * Passed to FormTask as its tag; doInBackground compares mTag with TAG_LOAD to choose the
	 * request.
	 */
	private static final int TAG_LOAD = 1;
	private static final int TAG_SUBMIT = 2;
	/** Request codes of the picture picker are this plus the item's position. */
	private static final int REQUEST_PICTURE = 100;

	private String activityId;
	private LinearLayout itemsLayout;
	private TextView emptyView;
	private Button submitButton;
	/**
	 * Starts empty, so a picker result that arrives before the form has loaded fails the bounds
	 * check in onActivityResult.
	 */
	private ArrayList<FlexibleFormItem> items = new ArrayList<FlexibleFormItem>();
	/** The input of each item, by position: an EditText, or the TextView counting the pictures. */
	private List<View> inputs = new ArrayList<View>();
	/**
	 * Set in submit and cleared in each submit callback, so only one submit runs at a time.
	 */
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.search_form_title);
		// May be null; it is passed to both requests as it is.
		activityId = getIntent().getStringExtra("articleid");
		load();
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.flexible_form_layout, null);
		itemsLayout = (LinearLayout) view.findViewById(R.id.flexible_form_items);
		emptyView = (TextView) view.findViewById(R.id.flexible_form_empty);
		submitButton = (Button) view.findViewById(R.id.flexible_form_submit);
		// Hidden until showItems knows the form has items, so a form that has not loaded or has no
		// items cannot be submitted.
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return view;
	}

	private void load() {
		showProgress();
		new FormTask(this, TAG_LOAD, new NetCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				hideProgress();
				// Unchecked cast; showItems treats null data as an empty form.
				showItems((ArrayList<FlexibleFormItem>) data);
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				hideProgress();
				// On failure the submit button stays hidden and only the message shows.
				emptyView.setText(R.string.no_data_notify_text);
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				hideProgress();
				emptyView.setText(R.string.error_web_notify_text);
				emptyView.setVisibility(View.VISIBLE);
			}
		}).execute(activityId);
	}

	private void showItems(ArrayList<FlexibleFormItem> data) {
		// Null data becomes an empty list, which shows the empty view.
		items = data == null ? new ArrayList<FlexibleFormItem>() : data;
		itemsLayout.removeAllViews();
		// Both are cleared so a reload does not stack rows. Both are refilled in the same loop, so
		// inputs index i stays the input of items index i.
		inputs.clear();
		for (int i = 0; i < items.size(); i++) {
			FlexibleFormItem item = items.get(i);
			// Only "picture" gets a picture row; any other style, unknown or null, gets a text
			// row.
			if ("picture".equals(item.getStyle())) {
				addPictureItem(item, i);
			} else {
				addTextItem(item);
			}
		}
		boolean empty = items.isEmpty();
		emptyView.setText(R.string.no_data_notify_text);
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		submitButton.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	private void addTextItem(FlexibleFormItem item) {
		View row = inflater.inflate(R.layout.flexible_form_text_item, itemsLayout, false);
		((TextView) row.findViewById(R.id.flexible_item_label)).setText(item.getName());
		EditText input = (EditText) row.findViewById(R.id.flexible_item_input);
		// Only "textarea" is multi-line with at least four lines; every other text style is a
		// single line.
		if ("textarea".equals(item.getStyle())) {
			input.setSingleLine(false);
			input.setMinLines(4);
		} else {
			input.setSingleLine(true);
		}
		itemsLayout.addView(row);
		inputs.add(input);
	}

	private void addPictureItem(FlexibleFormItem item, final int position) {
		View row = inflater.inflate(R.layout.flexible_form_picture_item, itemsLayout, false);
		((TextView) row.findViewById(R.id.flexible_item_label)).setText(item.getName());
		TextView count = (TextView) row.findViewById(R.id.flexible_item_picture_count);
		// Starts at 0; onActivityResult rewrites it with the list's size.
		count.setText(getString(R.string.search_form_pictures, 0));
		row.findViewById(R.id.flexible_item_picture_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The position is captured for the listener. For example, item 3 starts the picker
				// with code 103, and onActivityResult subtracts 100 to get back to 3.
				startActivityForResult(intent, REQUEST_PICTURE + position);
			}
		});
		itemsLayout.addView(row);
		inputs.add(count);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes from elsewhere give a position out of range and are ignored. For example,
		// code 42 gives -58.
		int position = requestCode - REQUEST_PICTURE;
		if (resultCode != RESULT_OK || data == null || data.getData() == null || position < 0
				|| position >= items.size()) {
			return;
		}
		// A Photo holds a file path, so the content behind the uri is copied to a file first.
		File file = copyPicture(data.getData(), position);
		if (file == null) {
			ToastUtils.show("图片读取失败");
			return;
		}
		FlexibleFormItem item = items.get(position);
		// A value that is not a List, such as null, starts a new list; later picks add to the same
		// list, so a second pick shows 2.
		List<Photo> photos = item.getValue() instanceof List ? (List<Photo>) item.getValue()
				: new ArrayList<Photo>();
		Photo photo = new Photo();
		photo.setPath(file.getAbsolutePath());
		photos.add(photo);
		item.setValue(photos);
		((TextView) inputs.get(position)).setText(getString(R.string.search_form_pictures, photos.size()));
	}

	/** A copy of the picked picture in the app's cache, or null when it cannot be read. */
	private File copyPicture(Uri uri, int position) {
		// The position and the time in the name keep repeated picks from overwriting earlier
		// copies.
		File file = new File(getCacheDir(), "form_" + position + "_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				MLog.printStackTrace(e);
			}
		}
	}

	private void submit() {
		if (submitting) {
			return;
		}
		// Only text rows are copied here; picture rows already hold their photo lists from
		// onActivityResult. Empty text is sent as an empty string, since nothing here checks
		// required fields.
		for (int i = 0; i < items.size(); i++) {
			View input = inputs.get(i);
			if (input instanceof EditText) {
				items.get(i).setValue(((EditText) input).getText().toString().trim());
			}
		}
		// Set only after the values are copied; each of the three callbacks clears it.
		submitting = true;
		showProgress(getString(R.string.search_form_submitting));
		new FormTask(this, TAG_SUBMIT, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				submitting = false;
				hideProgress();
				// Shows the server's message when it is not empty, else a fixed text.
				ToastUtils.show(CheckUtils.isNoEmptyStr(result.getMsg()) ? result.getMsg() : "提交成功");
				finish();
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				submitting = false;
				hideProgress();
				// The screen and the entered values stay, so the form can be sent again; result
				// may be null here.
				ToastUtils.show(result != null && CheckUtils.isNoEmptyStr(result.getMsg())
						? result.getMsg() : "提交失败，请重试");
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				submitting = false;
				hideProgress();
				ToastUtils.showNoWeb();
			}
		}).execute(activityId, items);
	}

	/** Loads the form (execute(activity id)) or submits it (execute(activity id, items)). */
	static class FormTask extends NetTaskBase {

		FormTask(Context context, int tag, NetCallBack callBack) {
			super(tag, context, callBack);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			HttpRequestUtils request = new HttpRequestUtils();
			// mTag is the tag given to the constructor; any tag other than TAG_LOAD submits.
			if (mTag == TAG_LOAD) {
				return request.getFlexibleData((String) params[0]);
			}
			return request.submitFlexibleData((String) params[0], (List<FlexibleFormItem>) params[1]);
		}
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getBottomView() {
		// The form has no bottom bar; its submit button sits in the centre view.
		return null;
	}
}
