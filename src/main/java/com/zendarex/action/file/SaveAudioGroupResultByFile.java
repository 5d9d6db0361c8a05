/*
 * Caches a TopicObject under "path_dir" and "key", either replacing the file or, when "isMore" is
 * true, merging the new object's group items into the cached object and rewriting it. No listener
 * callback is made.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopicObject;
import com.zendarex.utils.FileUtils;

import java.util.List;
import java.util.Map;

public class SaveAudioGroupResultByFile extends BaseFileAction {

	private TopicObject topicObject;
	private String key;
	private String pDir;
	private boolean isMore;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if(parameterMap != null) {
				pDir = (String) parameterMap.get("path_dir");
				key = (String) parameterMap.get("key");
				isMore = (Boolean) parameterMap.get("isMore");
				topicObject = (TopicObject) parameterMap.get("data");
			}
			if(topicObject != null) {
				String newsPath = FileUtils.getFileUrl(pDir, key);
				if(isMore) {
					// append the new audio group (style "3") items to the cached one
					TopicObject srcTopicObject = (TopicObject) FileUtils.unserializeObject(newsPath);
					NewsGroup srcAudioGroupList = null;
					// The loop does not stop at a match, so the last style "3" group is used; the
					// second loop works the same way.
					for (NewsGroup temp : srcTopicObject.getNewsGroups()) {
						if("3".equals(temp.getGroup_style())) {
							srcAudioGroupList = temp;
						}
					}
					NewsGroup audioGroupList = null;
					for (NewsGroup temp : topicObject.getNewsGroups()) {
						if("3".equals(temp.getGroup_style())) {
							audioGroupList = temp;
						}
					}
					// A missing cache or a missing style "3" group on either side throws
					// NullPointerException, which is dropped, and nothing is written.
					List<GroupData> groupDatas = srcAudioGroupList.getGroup_data();
					// Items are appended to the cached group's own list, so 5 cached items and 3
					// new ones become 8 before writing.
					groupDatas.addAll(audioGroupList.getGroup_data());
					srcAudioGroupList.setGroup_data(groupDatas);
					
					FileUtils.serializeObject(newsPath, srcTopicObject);
				}else {
					FileUtils.delAllFiles(newsPath);
					FileUtils.serializeObject(newsPath, topicObject);
				}
			}
		}catch (Exception e) {
			
		}
		
	}

}
