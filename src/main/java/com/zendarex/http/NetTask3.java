package com.zendarex.http;

import com.zendarex.entry.CollectionItem;
import com.zendarex.entry.InstitutionChild;
import com.zendarex.entry.Subscription;
import com.zendarex.entry.SubscriptionRequestResult;
import com.zendarex.http.asynctask.AsyncTask;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the HttpRequestUtils call named by the tag with the arguments given to execute, and hands
 * the result to an IBindData3 on the main thread: bindData(tag, result), with null when the
 * request failed. The receiver is the one passed as third argument or else the owner, when the
 * owner (an activity, a fragment or a context) is an IBindData3; otherwise the result is dropped.
 * <ul>
 * <li>5 (keyword): getSearchSubscribeList, an ArrayList of Institution.</li>
 * <li>8 (article id, answer, survey id): sendSueryChoices; Boolean.TRUE once sent.</li>
 * <li>9 (Subscription): addOrDelSubscription; the answer's Result.</li>
 * <li>11 (flag): synSubscription of the offline changes with that flag; the SubscriptionRequestResult.</li>
 * <li>13, 14 (gov type): getInstitutionParent.</li>
 * <li>15 (institution id): getInstitutionAbout.</li>
 * <li>16, 17 (params, cache path): getInstitutionChild of the org list or the area menu, written to
 * the cache path when it carries data; a List of the parent id and the InstitutionChild.</li>
 * <li>18 (url, params): getInstitutionChild of a further page; a List of the parent id and the
 * InstitutionChild.</li>
 * <li>19, 20 (CollectionItem): collect or uncollect it through synCollections; its Result.</li>
 * <li>29: getGovRecommendInstitution.</li>
 * <li>31 (article id, type): sendSupport, a Result2.</li>
 * </ul>
 */
public class NetTask3 extends AsyncTask<Object, Integer, Object> {

	private static final String URL_ORG_LIST = "http://api.example/v2/gov/orglist";
	private static final String URL_AREA_MENU = "http://api.example/v2/government/get?apiname=gov_menu&type=area";
	private static final String URL_ORG_ABOUT = "http://api.example/v2/gov/orginfo";

	private final int tag;
	private final IBindData3 bindData;

	/**
	 * owner is the screen (activity, fragment or other object) that starts the task; it receives
	 * the answer when it is an IBindData3.
	 */
	public NetTask3(Object owner, int tag) {
		this(owner, tag, owner instanceof IBindData3 ? (IBindData3) owner : null);
	}

	/** The answer goes to bindData, whatever owner is. */
	public NetTask3(Object owner, int tag, IBindData3 bindData) {
		this.tag = tag;
		this.bindData = bindData;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		HttpRequestUtils httpRequest = new HttpRequestUtils();
		switch (tag) {
		case 5:
			return httpRequest.getSearchSubscribeList((String) params[0]);
		case 8: {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put(HttpRequestUtils.TAG_ARTICLEID, (String) params[0]);
			param.put("answer", (String) params[1]);
			param.put(HttpRequestUtils.TAG_POLLID, (String) params[2]);
			httpRequest.sendSueryChoices(param);
			return Boolean.TRUE;
		}
		case 9: {
			SubscriptionRequestResult subResult = httpRequest
					.addOrDelSubscription((Subscription) params[0]);
			return subResult == null ? null : subResult.getResult();
		}
		case 11:
			return httpRequest.synSubscription(new ArrayList<Subscription>(), (String) params[0]);
		case 13:
		case 14:
			return httpRequest.getInstitutionParent(tag, (Integer) params[0]);
		case 15: {
			Map<String, String> param = new HashMap<String, String>();
			param.put(HttpRequestUtils.TAG_ORG_ID, (String) params[0]);
			return httpRequest.getInstitutionAbout(URL_ORG_ABOUT, param);
		}
		case 16:
		case 17: {
			Map<String, String> param = (Map<String, String>) params[0];
			InstitutionChild child = httpRequest
					.getInstitutionChild(tag == 16 ? URL_ORG_LIST : URL_AREA_MENU, param);
			// An answer without data (the list is unchanged) leaves the cached list in place.
			if (child != null && child.getData() != null) {
				FileUtils.serializeObject((String) params[1], child);
			}
			return childAnswer(param, child);
		}
		case 18: {
			Map<String, String> param = (Map<String, String>) params[1];
			return childAnswer(param, httpRequest.getInstitutionChild((String) params[0], param));
		}
		case 19:
		case 20: {
			CollectionItem item = (CollectionItem) params[0];
			// The sync's is_del: "0" keeps the item collected, "1" removes it.
			item.setCollectState(tag == 19 ? "0" : "1");
			ArrayList<CollectionItem> list = new ArrayList<CollectionItem>();
			list.add(item);
			return httpRequest.synCollections(list);
		}
		case 29:
			return httpRequest.getGovRecommendInstitution();
		case 31:
			return httpRequest.sendSupport((String) params[0], (String) params[1]);
		default:
			MLog.e("NetTask3: no request for tag " + tag);
			return null;
		}
	}

	/** The child list answer: the parent id it was asked for, then the InstitutionChild. */
	private static List<Object> childAnswer(Map<String, String> param, InstitutionChild child) {
		List<Object> answer = new ArrayList<Object>();
		answer.add(param.get("parentid"));
		answer.add(child);
		return answer;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (bindData != null) {
			bindData.bindData(tag, result);
		}
	}
}
