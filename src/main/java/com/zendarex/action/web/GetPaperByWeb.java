package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperData;
import com.zendarex.entry.PaperItem;
import com.zendarex.entry.PaperPackageItem;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches the pages of one paper issue (params "date" yyyy-MM-dd and "metrics", the page size in
 * px). The pages go back in the caller's map under "paper_by_web", with the articles of each row
 * paired for the list view; an empty or failed answer reports code 3000.
 */
public class GetPaperByWeb extends BaseWebAction {

	private String paperType;

	private IResultListener resultListener;

	public GetPaperByWeb(String paperType) {
		this.paperType = paperType;
	}

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		// The listener is kept in a field because onPostExecute reports through it on the main
		// thread.
		this.resultListener = resultListener;
		try {
			new GetPaperAsyncTask().execute(params);
		} catch (Exception e) {
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

	class GetPaperAsyncTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			Map<String, Object> map = null;
			if (params != null && params[0] != null) {
				try {
					String date = (String) params[0].get("date");
					int[] metrics = (int[]) params[0].get("metrics");
					PaperData data = new HttpRequestUtils().getPaper(date,
							metrics[0] + "x" + metrics[1], paperType);
					if (data != null && (data.getResult() == null || data.getResult().getErrorCode() == 0)
							&& CheckUtils.isNoEmptyList(data.getData())) {
						params[0].put("paper_by_web", packageData(data.getData()));
						map = params[0];
					}
				} catch (Exception e) {
				}
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}
		}
	}

	/**
	 * Pairs consecutive articles of a page with equal row_num (at most two to a row), as the
	 * offline download does, and returns the same list.
	 */
	private static ArrayList<Paper> packageData(ArrayList<Paper> data) {
		for (Paper paper : data) {
			if (paper != null && CheckUtils.isNoEmptyList(paper.getItems())) {
				ArrayList<PaperItem> items = paper.getItems();
				ArrayList<PaperPackageItem> packageItems = new ArrayList<PaperPackageItem>();
				for (int i = 0; i < items.size(); i++) {
					ArrayList<PaperItem> list = new ArrayList<PaperItem>();
					list.add(items.get(i));
					if (i < items.size() - 1 && items.get(i).getRow_num() != null
							&& items.get(i).getRow_num().equals(items.get(i + 1).getRow_num())) {
						list.add(items.get(i + 1));
						i++;
					}
					PaperPackageItem packageItem = new PaperPackageItem();
					packageItem.setList(list);
					packageItems.add(packageItem);
				}
				paper.setPackageItems(packageItems);
			}
		}
		return data;
	}
}
