/*
 * Gives the paper pages their four controllers (download, history file, web and file), each
 * created for the page's activity with the same paper type, people_daily.
 */
package com.zendarex.activity.fragment;

import com.zendarex.activity.controller.BaseController;
import com.zendarex.activity.controller.PaperDownLoadController;
import com.zendarex.activity.controller.PaperFileController;
import com.zendarex.activity.controller.PaperHistoryFileController;
import com.zendarex.activity.controller.PaperWebController;

/**
 * The pages of the second paper, "people_daily" (paper_name rmrb on the server).
 */
public class PeoplePaperFragment extends PaperFragment {

	/**
	 * This is the one value that sets these pages apart from the tianjian_daily ones; all four
	 * controllers below receive it.
	 */
	@Override
	public String getPaperType() {
		return "people_daily";
	}

	@Override
	public BaseController configDownLoadController() {
		return new PaperDownLoadController(getAct(), getPaperType());
	}

	@Override
	public BaseController configHisFileController() {
		return new PaperHistoryFileController(getAct(), getPaperType());
	}

	@Override
	public BaseController configWebController() {
		return new PaperWebController(getAct(), getPaperType());
	}

	@Override
	public BaseController configFileController() {
		return new PaperFileController(getAct(), getPaperType());
	}
}
