package com.zendarex.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.widget.HotAreaImageView;
import com.zendarex.entry.Paper;

import java.util.ArrayList;

/**
 * The pages of the paper's image mode, for the VerticalViewPager: each page is its image at the
 * page size of PaperFragmentAct.getLayout() with the articles' hot areas on it, and a tap on an
 * area (while the pager is not between two pages) opens that article.
 */
public class VerticalAdapter extends PagerAdapter {

	private PaperFragmentAct act;

	private LayoutInflater inflater;

	private ArrayList<Paper> images = new ArrayList<Paper>();

	private String categoryid;

	public VerticalAdapter(PaperFragmentAct act) {
		this.act = act;
		this.inflater = LayoutInflater.from(act.getContext());
	}

	public void setImages(ArrayList<Paper> images, String categoryid) {
		this.images = images == null ? new ArrayList<Paper>() : images;
		this.categoryid = categoryid;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.paper_page_item, container, false);
		HotAreaImageView hotArea = (HotAreaImageView) page.findViewById(R.id.paper_hot_area);
		final ProgressBar loading = (ProgressBar) page.findViewById(R.id.paper_page_loading);

		hotArea.setLayoutParams(pageLayout());
		hotArea.setCallBack(new HotAreaImageView.CallBackAction() {
			@Override
			public void doAction(String newsId) {
				// A tap that ends a page turn opens nothing.
				if (act.isScroll()) {
					return;
				}
				DetailsDispatcher.doJump(act.getContext(), categoryid, "1|" + newsId,
						act.getFragment().getPaperType(), null, null);
			}

			@Override
			public void setLoadingVisiable(int visiable) {
				loading.setVisibility(visiable);
			}
		});
		// No article is singled out, so every area answers a tap.
		hotArea.setPdfImage(images.get(position), "", act.getMetrics()[0]);
		container.addView(page);
		return page;
	}

	/** A copy of the shared page layout (size, centred, margins) for one page. */
	private RelativeLayout.LayoutParams pageLayout() {
		RelativeLayout.LayoutParams shared = act.getLayout();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(shared.width, shared.height);
		params.setMargins(shared.leftMargin, shared.topMargin, shared.rightMargin, shared.bottomMargin);
		int[] rules = shared.getRules();
		for (int verb = 0; verb < rules.length; verb++) {
			if (rules[verb] != 0) {
				params.addRule(verb, rules[verb]);
			}
		}
		return params;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
