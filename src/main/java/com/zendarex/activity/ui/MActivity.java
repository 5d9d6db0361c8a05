package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.comment.OnSubmitCommentListener;

import java.io.File;

/**
 * Base of the screens with a title bar: onCreate lays out the title bar (back button, title, next
 * button), the subclass's getCenterView() with a progress view over it, and getBottomView() below.
 * The back button calls back(), the next button next(). A fling calls the OnSlideListener, or
 * back() for a fling to the right when there is none; clearing gestureDetector turns flings off.
 */
public abstract class MActivity extends BaseActivity {

	protected LayoutInflater inflater;
	protected GestureDetector gestureDetector;

	private OnSlideListener onSlideListener;
	private RelativeLayout titleLayout;
	private TextView backButton;
	private TextView titleView;
	private TextView nextButton;
	/** The progress view over the centre view, shown by showProgress. */
	protected View progress_layout;
	private TextView progressText;
	/** True while no refresh of the screen's list is running. */
	protected boolean refreshFlag = true;

	protected abstract void next();

	protected abstract View getCenterView();

	protected abstract View getBottomView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.uibase_mactivity);
		titleLayout = (RelativeLayout) findViewById(R.id.uibase_title_layout);
		backButton = (TextView) findViewById(R.id.uibase_back);
		titleView = (TextView) findViewById(R.id.uibase_title);
		nextButton = (TextView) findViewById(R.id.uibase_next);
		progress_layout = findViewById(R.id.uibase_progress_layout);
		progressText = (TextView) findViewById(R.id.uibase_progress_text);

		FrameLayout centerLayout = (FrameLayout) findViewById(R.id.uibase_center);
		View centerView = getCenterView();
		if (centerView != null) {
			// Under the progress view, which is the layout's last child.
			centerLayout.addView(centerView, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.uibase_bottom);
		View bottomView = getBottomView();
		if (bottomView != null) {
			bottomLayout.addView(bottomView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		gestureDetector = new GestureDetector(this, new SlideGestureListener());
		paintTitleBar();
	}

	@Override
	public void setStyle() {
		super.setStyle();
		paintTitleBar();
	}

	private void paintTitleBar() {
		titleLayout.setBackgroundResource(isNightMode ? R.color.uibase_title_background_night
				: R.color.uibase_title_background);
		titleView.setTextColor(getResources().getColor(
				isNightMode ? R.color.uibase_title_bar_text_night : R.color.uibase_title_bar_text));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Turns flings back on after gestureDetector was cleared. */
	protected void openGesture() {
		gestureDetector = new GestureDetector(this, new SlideGestureListener());
	}

	public void setOnSlideListener(OnSlideListener listener) {
		onSlideListener = listener;
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if (titleView != null) {
			titleView.setText(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void hideTitleView() {
		titleLayout.setVisibility(View.GONE);
	}

	public void hideNextBtn() {
		nextButton.setVisibility(View.INVISIBLE);
	}

	/** Hides the back button and keeps its place in the title bar. */
	public void hideBackBtn() {
		backButton.setVisibility(View.INVISIBLE);
	}

	/** Hides the back button and gives its place to the title. */
	public void hideBackBtn_gone() {
		backButton.setVisibility(View.GONE);
	}

	/** Shows the image in place of the next button's word. */
	public void changeNextImage(int drawableId) {
		nextButton.setText("");
		nextButton.setBackgroundResource(drawableId);
	}

	/** Shows the image in place of the back button's word. */
	public void changeBackImage(int drawableId) {
		backButton.setText("");
		backButton.setBackgroundResource(drawableId);
	}

	/** Sets the next button's size in dp. */
	public void setNextBtnSize(int widthDp, int heightDp) {
		float density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = nextButton.getLayoutParams();
		params.width = (int) (widthDp * density);
		params.height = (int) (heightDp * density);
		nextButton.setLayoutParams(params);
	}

	@Override
	public void showProgress() {
		showProgress(getString(R.string.uibase_loading));
	}

	public void showProgress(String message) {
		progressText.setText(message);
		progress_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		progress_layout.setVisibility(View.GONE);
	}

	/** Shows a short message in the middle of the screen. */
	public void showMyToast(String text) {
		View layout = inflater.inflate(isNightMode ? R.layout.only_one_tip_dialog_night
				: R.layout.only_one_tip_dialog, null);
		TextView message = (TextView) layout.findViewById(R.id.tip_one_btn_dialog_msg);
		message.setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public boolean isRefreshFlag() {
		return refreshFlag;
	}

	public void setRefreshFlag(boolean refreshFlag) {
		this.refreshFlag = refreshFlag;
	}

	/** Opens the comment editor for an article, a main comment or a reply, without a floor. */
	protected void startActivityToEditComment(String articleId, String commentId,
			String repCommentId, String repUserId, String repUserName, String tagId,
			String articleType) {
		startActivityToEditComment(articleId, commentId, repCommentId, repUserId, repUserName,
				tagId, articleType, "");
	}

	/**
	 * Opens the comment editor; its result comes back with
	 * CommentEditActivity.COMMENT_EDIT_REQUEST_CODE.
	 */
	protected void startActivityToEditComment(String articleId, String commentId,
			String repCommentId, String repUserId, String repUserName, String tagId,
			String articleType, String floor) {
		Intent intent = new Intent(this, CommentEditActivity.class);
		intent.putExtra(CommentEditActivity.ARTICLEID, articleId);
		intent.putExtra(CommentEditActivity.COMMENT_ID, commentId);
		intent.putExtra(CommentEditActivity.REPCOMMENTID, repCommentId);
		intent.putExtra(CommentEditActivity.REPUSERID, repUserId);
		intent.putExtra(CommentEditActivity.REPUSER_NAME, repUserName);
		intent.putExtra(CommentEditActivity.TAGID, tagId);
		intent.putExtra(CommentEditActivity.ARTICLE_TYPE, articleType);
		intent.putExtra(CommentEditActivity.FLOOR, floor);
		startActivityForResult(intent, CommentEditActivity.COMMENT_EDIT_REQUEST_CODE);
	}

	/**
	 * A comment written in CommentEditActivity comes back here and is posted; a screen that shows
	 * the comments it posts (an OnSubmitCommentListener) is told when it is in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CommentEditActivity.COMMENT_EDIT_REQUEST_CODE
				&& resultCode == CommentEditActivity.COMMENT_EDIT_RESPONSE_CODE && data != null) {
			String picPath = data.getStringExtra(CommentEditActivity.PIC_PATH);
			CommentDataUtils.getInstance(this).submitComment(
					data.getStringExtra(CommentEditActivity.ARTICLEID),
					data.getStringExtra(CommentEditActivity.COMMENT_ID),
					data.getStringExtra(CommentEditActivity.REPCOMMENTID),
					data.getStringExtra(CommentEditActivity.CONTENT),
					data.getStringExtra(CommentEditActivity.REPUSERID),
					data.getStringExtra(CommentEditActivity.REPUSER_NAME),
					data.getStringExtra(CommentEditActivity.TAGID),
					data.getStringExtra(CommentEditActivity.ARTICLE_TYPE),
					data.getStringExtra(CommentEditActivity.FLOOR),
					picPath == null ? null : new File(picPath),
					this instanceof OnSubmitCommentListener ? (OnSubmitCommentListener) this : null);
		}
	}

	/** Passes flings that are mostly in one direction and long enough to the slide listener. */
	private class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int MIN_DISTANCE_DP = 80;
		private static final int MIN_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			float minDistance = MIN_DISTANCE_DP * getResources().getDisplayMetrics().density;
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (Math.abs(dx) > Math.abs(dy)) {
				if (Math.abs(dx) < minDistance || Math.abs(velocityX) < MIN_VELOCITY) {
					return false;
				}
				if (dx > 0) {
					if (onSlideListener != null) {
						onSlideListener.onRight();
					} else {
						back();
					}
				} else if (onSlideListener != null) {
					onSlideListener.onLeft();
				}
			} else {
				if (Math.abs(dy) < minDistance || Math.abs(velocityY) < MIN_VELOCITY
						|| onSlideListener == null) {
					return false;
				}
				if (dy > 0) {
					onSlideListener.onDown();
				} else {
					onSlideListener.onUp();
				}
			}
			return true;
		}
	}
}
