/*
 * Holds one shared, in-memory set of channel lists: visible channels in tops, and hidden ones
 * split into classifys, locals ("publiccms"), gov and media. getTopChannels answers from memory,
 * or else from the database, or else from bundled assets filtered through the list set by setList.
 * It then fetches channels on a background thread and writes them to the database through
 * ChannelDBManager, without updating the lists in memory. The hidden-list getters reload from the
 * database while their list is empty, and saveCustomChannels joins all five lists to number them
 * before saving. The current tag id and current channel record the selection.
 */
package com.zendarex.manager.channel;

import android.content.Context;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.RecommendCityBean;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.TopChannelManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelDataUtils {

	private static ChannelDataUtils utils;

	/**
	 * Visible channels in display order; position lookups and the current channel index into this
	 * list.
	 */
	private  List<TopChannel> tops;

	private  List<TopChannel> classifys;

	private  List<TopChannel> locals;

	private List<TopChannel> gov;

	private List<TopChannel> media;

	private TopChannel currentTopChannel;

	/**
	 * Raw list whose elements may be RecommendCityBean or TopChannel; getNoRepeatTopChannels
	 * removes entries from it.
	 */
	private List list;

	private HttpRequestUtils httpRequestUtils;

	/**
	 * 当前频道ID，默认为"3"
	 */
	private String currentTagId = "3";

	public static ChannelDataUtils getInstance() {
		if (utils == null) {
			utils = new ChannelDataUtils();
		}
		return utils;
	}

	public void setList(List list){
		this.list = list;
	}

	/**
	 * Returns the index of the first channel in tops with this category_id, or -1 for a blank id,
	 * no tops, or no match.
	 */
	public  int getPositionByTagId(String category_id) {
		if (CheckUtils.isEmptyStr(category_id) || tops == null) {
			return -1;
		}
		int position = -1;
		for (int i = 0; i < tops.size(); i++) {
			if (category_id.equals(tops.get(i).getCategory_id())) {
				position = i;
				break;
			}
		}
		return position;
	}

	public  String getCurrentTagId() {
		// 避免返回null
		if (currentTagId == null) {
			currentTagId = "";
		}
		return currentTagId;
	}

	public void setCurrentTagId(String currentTagId) {
		this.currentTagId = currentTagId;
	}

	public List<TopChannel> getChannels() {
		return tops;
	}

	public void setChannels(List<TopChannel> channels) {
		this.tops = channels;
	}

	public TopChannel getCurrentTopChannel() {
		return currentTopChannel;
	}

	public void setCurrentTopChannel(TopChannel currentTopChannel) {
		this.currentTopChannel = currentTopChannel;
	}

	/**
	 * Positions at or past the end, and null entries, leave the previous selection unchanged.
	 */
	public void setCurrentTopChannel(int position) {
		if (tops != null && position < tops.size() && tops.get(position) != null) {
			this.currentTopChannel = tops.get(position);
		}
	}

	public List<TopChannel> getClassifys() {
		// An empty database result is still stored, but it fails the non-empty check, so the next
		// call queries again.
		return CheckUtils.isNoEmptyList(classifys) ? classifys : (classifys = ChannelDBManager.getInstance().getClassifyChannels())
					;
	}

	public void setClassifys(List<TopChannel> classifys) {
		this.classifys = classifys;
	}

	public List<TopChannel> getLocals() {
		return CheckUtils.isNoEmptyList(locals) ? locals : (locals = ChannelDBManager.getInstance().getLocalChannels())
				;
	}

	public void setLocals(List<TopChannel> locals) {
		this.locals = locals;
	}

	public List<TopChannel> getGov() {
		return CheckUtils.isNoEmptyList(gov) ? gov : (gov = ChannelDBManager.getInstance().getGovChannels())
				;
	}

	public void setGov(List<TopChannel> gov) {
		this.gov = gov;
	}

	public List<TopChannel> getMedia() {
		return CheckUtils.isNoEmptyList(media) ? media : (media = ChannelDBManager.getInstance().getMediaChannels())
				;
	}

	public void setMedia(List<TopChannel> media) {
		this.media = media;
	}

	/**
	 * All five lists must be non-null, or addAll throws and the catch skips the save. Join order
	 * sets ordercol, so visible channels get 0 to n-1 and the hidden groups follow.
	 */
	public void saveCustomChannels() {
		try {
			List<TopChannel> channels = new ArrayList<>();
			channels.addAll(tops);
			channels.addAll(classifys);
			channels.addAll(locals);
			channels.addAll(gov);
			channels.addAll(media);
			for (int i = 0; i < channels.size(); i++) {
				TopChannel channel = channels.get(i);
				channel.setOrdercol(i);
			}
			ChannelDBManager.getInstance().saveCustomChannels(channels);
		} catch (Exception e) {
		}
	}

	public void getTopChannels(final Context context, final NetCallBack callBack) {
		if (CheckUtils.isNoEmptyList(tops)){
			// Tag 8 marks channel results on every path here.
			callBack.onSuccess(8,tops,null,null);
		}else{
			// Only visible rows are read first; the hidden groups are loaded in the else branch.
			tops = ChannelDBManager.getInstance().getVisibleChannels();
			try {
				if (CheckUtils.isEmptyList(tops)) {
					// No stored channels: fall back to bundled assets, apply the recommendation
					// list, then split the result into the five lists.
					tops = TopChannelManager.getInstance().getTopChannelByAssest();
					tops = getNoRepeatTopChannels(tops, list);
					getVisibleChannels(tops);
				}else{
					classifys = ChannelDBManager.getInstance().getClassifyChannels();
					locals = ChannelDBManager.getInstance().getLocalChannels();
					gov = ChannelDBManager.getInstance().getGovChannels();
					media = ChannelDBManager.getInstance().getMediaChannels();
				}
				}catch (Exception e){
			}
			// The caller is answered at once, before the network fetch; failure reports a null
			// Throwable and Result.
			if(CheckUtils.isEmptyList(tops)){
				callBack.onFailure(8,null,null);
			}else {
				callBack.onSuccess(8, tops, null, null);
			}
			getWebChannels(context,new NetCallBack() {
				@Override
				public void onSuccess(int tag, Object object, Result r, Object object2) {
					if(8 == tag){
						// The web result is only persisted here; tops keeps its current contents
						// until a later call finds it empty.
						List<TopChannel> channels = (List<TopChannel>) object;
						if(list != null){
							channels = getNoRepeatTopChannels(channels, list);
						}
						ChannelDBManager.getInstance().saveWebChannels(channels, context);
					}
				}

				@Override
				public void onNetworkUnavailable(int tag) {
					// Seeds the table from bundled assets only when it is empty; with an empty
					// table, saveCustomChannels saves that list unchanged.
					if(ChannelDBManager.getInstance().getAllChannels() == null || ChannelDBManager.getInstance().getAllChannels().size() == 0){
						try {
							ChannelDBManager.getInstance().saveCustomChannels(TopChannelManager.getInstance().getTopChannelByAssest());
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int tag, Throwable t, Result r) {
					if(ChannelDBManager.getInstance().getAllChannels() == null || ChannelDBManager.getInstance().getAllChannels().size() == 0){
						try {
							ChannelDBManager.getInstance().saveCustomChannels(TopChannelManager.getInstance().getTopChannelByAssest());
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Splits by the visible flag first, then by sys_type, and replaces all five fields; null or
	 * empty input leaves every field as it was.
	 */
	public void getVisibleChannels(List<TopChannel> channels){
		if(!CheckUtils.isEmptyList(channels)){
			List<TopChannel> visibles = new ArrayList<>();
			List<TopChannel> middles = new ArrayList<>();
			List<TopChannel> bottoms = new ArrayList<>();
			List<TopChannel> govData = new ArrayList<>();
			List<TopChannel> mediaData = new ArrayList<>();
			for (int i = 0,size = channels.size(); i < size; i++) {
				TopChannel ch = channels.get(i);
				if (ch.isVisible()) {
					visibles.add(ch);
				} else if ("publiccms".equals(ch.getSys_type())) {
					bottoms.add(ch);
				} else if ("gov".equals(ch.getSys_type())) {
					govData.add(ch);
				} else if ("media".equals(ch.getSys_type())) {
					mediaData.add(ch);
				} else {
					middles.add(ch);
				}
			}
			this.tops = visibles;
			this.classifys = middles;
			this.locals = bottoms;
			this.gov = govData;
			this.media = mediaData;
		}
	}

	private void getWebChannels(final Context context,final NetCallBack callBack){
		// Reports that the network is unavailable but does not stop the request below.
		if (!CommonUtils.isNetworkConnected()&&callBack!=null) {
			callBack.onNetworkUnavailable(8);
		}
		new Thread(){
			@Override
			public void run() {
				if(httpRequestUtils == null){
					httpRequestUtils = new HttpRequestUtils();
				}
				// Runs on the worker thread, so every callback below is called on that thread too.
				BaseResult result = httpRequestUtils.getChannels();
				if (result != null && result.getData()!=null) {
					callBack.onSuccess(8, result.getData(), result.getResult(),null);
				}
				// A result with data and a negative error code triggers both onSuccess and
				// onFailure; a null result triggers neither.
				if (result!=null && result.getResult()!=null) {
					if (result.getResult().getErrorCode()<0) {
						callBack.onFailure(8, null, result.getResult() );
					}
				}
			}
		}.start();
	}

	/**
	 * Returns the index of the first channel whose category_type is "help", or 0 when there is
	 * none.
	 */
	public int  getHelpPosition(){
		if(CheckUtils.isNoEmptyList(tops)){
			for (int i = 0; i < tops.size(); i++) {
				if("help".equals(tops.get(i).getCategory_type())){
					return i;
				}
			}
		}
		return 0;
	}


	/**
	 * 将文件频道列表中出现的频道设为可见，并把这些频道按其在文件列表中的顺序移到本地列表末尾。
	 *
	 * @param topChannels 本地频道列表
	 * @param list        文件频道列表
	 */
	public List<TopChannel> getNoRepeatTopChannels(List<TopChannel> topChannels, List list) {
		List<TopChannel> filterTopChannel = new ArrayList<>();
		if (!CheckUtils.isEmptyList(list)) {
			if (CheckUtils.isNoEmptyList(topChannels) && CheckUtils.isNoEmptyList(list)) {
				// First pass: an entry that matches an already-visible channel is removed from
				// list, and every channel it matches becomes visible. For example, with list [A,
				// B], A visible and B hidden, A is removed and B is shown, leaving list [B].
				Iterator iteratorList2 = list.iterator();
				while (iteratorList2.hasNext()) {
					Object obj = iteratorList2.next();
					if (obj instanceof RecommendCityBean) {
						RecommendCityBean next = (RecommendCityBean) obj;
						for (int i = 0; i < topChannels.size(); i++) {
							if(next.getId().equals(topChannels.get(i).getCategory_id())){
								if (topChannels.get(i).isVisible()){
									iteratorList2.remove();
								}
								topChannels.get(i).setVisible(true);
							}
						}
					}
					if (obj instanceof TopChannel) {
						TopChannel next = (TopChannel) obj;
						for (int i = 0; i < topChannels.size(); i++) {
							if(next.getCategory_id().equals(topChannels.get(i).getCategory_id())){
								if (topChannels.get(i).isVisible()){
									iteratorList2.remove();
								}
								topChannels.get(i).setVisible(true);
							}
						}
					}
				}
			}

			List<Integer> keyList = new ArrayList<>();
			List<TopChannel> tempList = new ArrayList<>();
			boolean isRepeat = false;
			Iterator<TopChannel> iteratorList1 = topChannels.iterator();
			Map<Integer, TopChannel> tempMap = new HashMap<Integer, TopChannel>();

			// Second pass: channels that match a remaining entry are taken out of topChannels and
			// keyed by that entry's index in list. Continuing the example, [A, B, C] becomes [A,
			// C] with B kept under key 0.
			while (iteratorList1.hasNext()) {
				TopChannel next = iteratorList1.next();
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					if (obj instanceof RecommendCityBean &&
							((RecommendCityBean) list.get(i)).getId().equals(next.getCategory_id())) {
						tempMap.put(i, next);
						isRepeat = true;
						iteratorList1.remove();
					}
					if (obj instanceof TopChannel &&
							((TopChannel) list.get(i)).getCategory_id().equals(next.getCategory_id())){
						tempMap.put(i, next);
						isRepeat = true;
						iteratorList1.remove();
					}
				}
			}

			if (isRepeat && tempMap!=null) {
				Set<Integer> keySet = tempMap.keySet();
				if (keySet!=null) {
					Iterator<Integer> iteratorKey = keySet.iterator();
					while (iteratorKey.hasNext()) {
						Integer key = iteratorKey.next();
						keyList.add(key);
					}
				}
			}

			// Sorting the keys makes the moved channels follow list order, since HashMap iteration
			// order is not defined; in the example B is appended, giving [A, C, B].
			Collections.sort(keyList);
			for (int i = 0; i < keyList.size(); i++) {
				tempList.add(tempMap.get(keyList.get(i)));
			}
			topChannels.addAll(tempList);
		}

		// Returns the same topChannels instance after changing it in place; with a null or empty
		// list it comes back unchanged.
		return topChannels;
	}

}
