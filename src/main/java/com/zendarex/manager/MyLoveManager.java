package com.zendarex.manager;

import com.zendarex.entry.GroupData;
import com.zendarex.entry.LoveQuantity;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "My love" (help) data: the first page of the user's helps (api help) and the recommended help
 * items (views/recommendhelp), kept in memory and serialized to files.
 */
public class MyLoveManager {

	private static final String DIR = "my_love";
	private static final String KEY_QUANTITY = "love_quantity";
	private static final String KEY_RECOMMEND = "love_recommend";

	private static MyLoveManager manager;

	private LoveQuantity loveQuantity;
	private ArrayList<GroupData> recommends;

	@SuppressWarnings("unchecked")
	private MyLoveManager() {
		loveQuantity = (LoveQuantity) FileUtils.unserializeObject(FileUtils.getFileUrl(DIR,
				KEY_QUANTITY));
		recommends = (ArrayList<GroupData>) FileUtils.unserializeObject(FileUtils.getFileUrl(DIR,
				KEY_RECOMMEND));
	}

	public synchronized static MyLoveManager getInstance() {
		if (manager == null) {
			manager = new MyLoveManager();
		}
		return manager;
	}

	/**
	 * Keeps the first page of the user's helps and writes it to its file.
	 */
	public synchronized void init(LoveQuantity quantity) {
		loveQuantity = quantity;
		FileUtils.serializeObject(FileUtils.getFileUrl(DIR, KEY_QUANTITY), loveQuantity);
	}

	/**
	 * Keeps the recommended help items and writes them to their file.
	 */
	public synchronized void initRecom(List<GroupData> datas) {
		recommends = datas == null ? null : new ArrayList<GroupData>(datas);
		FileUtils.serializeObject(FileUtils.getFileUrl(DIR, KEY_RECOMMEND), recommends);
	}
}
