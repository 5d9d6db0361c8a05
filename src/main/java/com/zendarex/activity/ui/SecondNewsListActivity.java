/*
 * Hosts one list fragment for the TopChannel passed in the launch intent, with the screen title
 * taken from the TYPE_TITLE extra. Channels whose sys type is "paper" get a TianjinPaperFragment
 * and all others get a NewsFragment, both given the same argument bundle built from the channel.
 * Leaving an "audio" channel stops the shared audio player.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.fragment.TianjinPaperFragment;
import com.zendarex.base.App;
import com.zendarex.entry.TopChannel;

public class SecondNewsListActivity extends MActivity {

	/**
	 * Intent extra keys. The channel extra must be present, because back() and getFragment
	 * dereference item.
	 */
	public static final String TYPE_TOPCHANNEL = "type_topchannel";
	public static final String TYPE_TITLE = "type_title";
	private TopChannel item;

	@Override
	protected void next() {

	}

	@Override
	protected void back() {

		// RESULT_OK is set on every back press, whatever the category.
		this.setResult(RESULT_OK);
		if ("audio".equals(item.getCategory_type())) {
			// 如果是音频类型则在退出的时候停止播放当前的音频
			HomeActivity.isPause = true;
			DDAudioManager.getInstance(App.getInstance()).stop();
		}
		super.back();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.secondlist_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		Bundle bundle = getIntent().getExtras();
		item = (TopChannel) bundle.getSerializable(TYPE_TOPCHANNEL);
		String title = bundle.getString(TYPE_TITLE);
		setTitle(title);
		// The fragment goes into R.id.fragment_lay, and 0 is passed as its order.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_lay, getFragment(item, 0)).commit();
	}

	public BaseFragment getFragment(TopChannel item, int order) {
		BaseFragment fragment;
		if ("paper".equals(item.getSys_type())) {
			fragment = new TianjinPaperFragment();
			Bundle params = addParams(item, order);
			fragment.setArguments(params);
		} else {
			fragment = new NewsFragment();
			Bundle params = addParams(item, order);
			fragment.setArguments(params);
		}
		return fragment;
	}

	/**
	 * Arguments are derived from the channel's category id. For example, id "12" gives pDir
	 * "pDir12" and key "tagId12", and sinceid starts empty.
	 */
	private Bundle addParams(TopChannel item, int order) {
		Bundle bundle = new Bundle();
		bundle.putString("pDir", "pDir" + item.getCategory_id());
		bundle.putString("key", "tagId" + item.getCategory_id());
		bundle.putString("eName", item.getEnglish_name());
		bundle.putString("name", item.getName());
		bundle.putString("categoryid", item.getCategory_id());
		bundle.putString("categorytype", item.getCategory_type());
		bundle.putString("systype", item.getSys_type());
		bundle.putString("sinceid", "");
		return bundle;
	}

}
