/*
 * Application singleton that does app-wide startup in the main process and keeps shared state that
 * screens read and write. onCreate stores the instance first, because getInstance throws until
 * then, and because message 0, sent to a new worker thread, calls back into it to start the audio
 * manager and Vitamio. It also holds a string-keyed object cache, weak references to open
 * activities that exit finishes, per-newspaper page and refresh values chosen by a type key, and
 * adverts grouped by channel and then by advert id. In any other process, onCreate does nothing
 * beyond super.onCreate and setting the instance.
 */
package com.zendarex.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.audio.DDAudioTimer;
import com.dd.music.audio.interfaces.AudioStateChangeListener;
import com.dd.music.entry.Music;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.manager.FocusImgManager;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.NewsGroupResultManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.controlstatistics.dbbeen.Advert;
import com.zendarex.manager.controlstatistics.utils.Statistics;
import com.zendarex.manager.usercenter.Utils.UserCenterUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.Utils;

import io.vov.vitamio.Vitamio;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class App extends LitePalApplication {

	private static App instance = null;
	public static final String KEY_SYSTEM_MAX_MEMORY = "system_max_memory";
	/**
	 * Weak references let a registered activity still be garbage-collected. Entries come from
	 * addActivity and leave through removeActivity or exit, all under this list's lock.
	 */
	private List<WeakReference<Activity>> mActivities = new LinkedList<WeakReference<Activity>>();
	/**
	 * General cache behind get, put, remove and clearCache; it also holds the value for
	 * getSystemMaxMemory under KEY_SYSTEM_MAX_MEMORY.
	 */
	private HashMap<String, Object> cache = new HashMap<String, Object>();

	private String paperType = "tianjian_daily";// 改变读者报的类型，历史版报的判断全靠这个
	/**
	 * Set to the current date only in the main process; elsewhere it stays null until setDate is
	 * called.
	 */
	private String date;// 读者报日期
	private String tianjinDate;
	private String peopleDate;
	private int tianjinPaperPage;// 天津日报描文页码
	private int peoplePaperPage;// 人民日报描文页码
	private int tianjinDatePage;// 天津日报日期页码
	private int peopleDatePage;// 人民日报日期页码
	/**
	 * Both refresh flags start at 1, while the page fields above start at 0.
	 */
	private int tianjinPaperFlag = 1;// 天津日报描文刷新判断
	private int peoplePaperFlag = 1;// 人民日报描文刷新判断

	/**
	 * {广告类别,广告集合 channelId-[advert_id,advert]}
	 */
	private HashMap<String, HashMap<String, Advert>> advertsMap = new HashMap<String, HashMap<String, Advert>>();

	/**
	 * Throws until onCreate has stored the instance, so a call made too early fails at once
	 * instead of returning null.
	 */
	public static App getInstance() {
		if (instance == null) {
			throw new NullPointerException("app not create should be terminated!");
		}
		return instance;
	}

	/**
	 * Static, so they can be read without an App reference; they are filled only in the main
	 * process at startup.
	 */
	public static boolean isOnlyWifiForList;// 下载图片-wifi下下载高清大图
	public static boolean isOnlyWifiForDetail;// 省流量模式-wifi下加载图片和视频
	public static boolean isContinousPlay;// 连续播放
	private boolean isFromJinSheng;// 从津声频道进入音频

	public Object get(String key) {
		return cache.get(key);
	}

	public Object remove(String key) {
		return cache.remove(key);
	}

	public void put(String key, Object val) {
		cache.put(key, val);
	}

	public void clearCache() {
		cache.clear();
	}

	/**
	 * myHandler runs on the "people" worker thread. myMainHandler is built with the no-looper
	 * constructor on the thread running onCreate, so it uses the main looper. Both stay null
	 * outside the main process.
	 */
	public MyHandler myHandler;
	public MyMainHandler myMainHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before everything below: getInstance throws while this is null, and the
		// worker-thread message calls it.
		instance = this;
		// The main process is named after the package; the other process names add a colon suffix
		// to it.
		String PROCESS_MAIN = getPackageName();

		String PROCESS_XG_SERVICE = PROCESS_MAIN + ":xg_service_v2";

		String PROCESS_BAIDU_LOCATION = PROCESS_MAIN + ":remote";

		// 获取当前进程的名称
		String currentProcess = Utils.getProcessName(
				this, android.os.Process.myPid());

		// Only the main process does startup work; the branch for the remote process does nothing.
		if (PROCESS_MAIN.equals(currentProcess)) {
			date = CommonUtils.getCurrentDate();
			// 当处于主进程时创建子线程，创建消息机制
			HandlerThread thread = new HandlerThread("people");
			// The thread must be started before getLooper is called, since getLooper returns null
			// for a thread that is not alive.
			thread.start();
			myMainHandler = new MyMainHandler();
			myHandler = new MyHandler(
					thread.getLooper());

			// Message 0 makes MyHandler call initAudioManager and initVitamio on the worker thread
			// rather than here.
			myHandler.sendEmptyMessage(0);
			ImageUtils.initialize(this);
			setOnlyWifi();
			setPlayStatus();
			// The same UUID is passed to both Statistics and UserCenterUtils.
			String uuid = DeviceParameter.getUUID();
			MLog.i("BBBC uuid=" + uuid);
			Statistics.init(instance, uuid);
			UserCenterUtils.init(instance, uuid);
			// 首页轮播
			FocusImgManager.getInstance().getFocusDataByWeb();
			// 首次预加载新闻列表
			NewsGroupResultManager.getInstance().getNews();
			// litepal数据库初始化
			Connector.getDatabase();

		} else if (PROCESS_BAIDU_LOCATION.equals(currentProcess)) {
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}


	/**
	 * 加载多媒体文件vitamio
	 */
	public void initVitamio() {
		Vitamio.isInitialized(instance);
	}

	/**
	 * Connects to the audio service and registers a listener that keeps progress circles, the
	 * audio timer and video playback in step with the audio state.
	 */
	public void initAudioManager() {
		DDAudioManager.getInstance(this).connectService(null);
		DDAudioManager.getInstance(this).setAudioStateChangeListener(new AudioStateChangeListener() {

			@Override
			public void onStop(int type, Music music) {
				// Stops every progress circle and the timer, whichever track stopped.
				DonutProgress.stopAll(false);
				DDAudioTimer.getInstance().stopTimer();
			}

			@Override
			public void onResume(int type, Music music) {
				// A null track is ignored. Otherwise video is stopped, the timer started and the
				// circle for this music id started; onPlay does the same steps in a different
				// order.
				if (music != null) {
					MLog.s("DDAudioManager::onResume");
					DonutProgress.start(music.getMusicId());
					MediaProgressManager.getInstance().stopVideo();
					DDAudioTimer.getInstance().startTimer();
				}
			}

			@Override
			public void onPlay(int type, Music music) {
				if (music != null) {
					MediaProgressManager.getInstance().stopVideo();
					MLog.s("DDAudioManager::onPlay");
					DDAudioTimer.getInstance().startTimer();
					DonutProgress.start(music.getMusicId());
				}
			}

			@Override
			public void onNext(int type, Music music, boolean hasNext) {

			}

			@Override
			public void onComplete(int type, Music music) {
			}

			@Override
			public void showNotify(boolean isShowNotification) {

			}
		});
	}

	/** wifi下加载图片和视频 */
	private void setOnlyWifi() {
		// Both flags read the same wifi image setting, so they start out equal.
		isOnlyWifiForList = SettingManager.getWifiDownloadImage(getInstance());
		isOnlyWifiForDetail = SettingManager.getWifiDownloadImage(getInstance());
	}

	/** 设置连续播放 */
	private void setPlayStatus() {
		isContinousPlay = SettingManager.getAudioPlayStatus(getInstance());
	}

	public synchronized void init() {

	}

	/**
	 * Returns the wrapper because removeActivity matches by that exact reference; a new
	 * WeakReference to the same activity would not match.
	 */
	public WeakReference<Activity> addActivity(Activity act) {
		synchronized (mActivities) {
			WeakReference<Activity> weakAct = new WeakReference<Activity>(act);
			mActivities.add(weakAct);
			return weakAct;
		}
	}

	/**
	 * Counts registered references, including any whose activity has been collected but not yet
	 * removed.
	 */
	public int getCurrentRunningActivitySize() {
		return this.mActivities.size();
	}

	public String getTopActivity() {
		ActivityManager am = (ActivityManager) this.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task; returns the top activity's class name, or null when the list
		// is null or empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			return runningTaskInfos.get(0).topActivity.getClassName();
		} else {
			return null;
		}
	}

	public void removeActivity(WeakReference<Activity> act) {
		synchronized (mActivities) {
			mActivities.remove(act);
		}
	}

	/**
	 * Finishes each activity that is still alive, skips collected ones, then empties the list.
	 * Holding the lock keeps addActivity and removeActivity out while this runs.
	 */
	public void exit() {
		synchronized (mActivities) {
			for (WeakReference<Activity> act : mActivities) {
				Activity item = act.get();
				if (item != null)
					item.finish();
			}
			mActivities.clear();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		exit();
		// Runs after exit and persists the log text cached in Utils.
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
	}

	public int getSystemMaxMemory() {
		Integer i = (Integer) cache.get(KEY_SYSTEM_MAX_MEMORY);
		// Falls back to 16 when nothing has been saved; saveSystemMaxMemory boxes its int as the
		// Integer this cast expects.
		return i == null ? 16 : i;
	}

	public void saveSystemMaxMemory(int m) {
		cache.put(KEY_SYSTEM_MAX_MEMORY, m);
	}

	public void setIsFromJinSheng(boolean isFromJinSheng) {
		this.isFromJinSheng = isFromJinSheng;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Picks the tianjin or people field by key; any other key, including null, gives -1. Example:
	 * getPaperFlag("people_daily") returns 1 until setPaperFlag changes it.
	 */
	public int getPaperFlag(String paperType) {
		if ("tianjian_daily".equals(paperType)) {
			return tianjinPaperFlag;
		} else if ("people_daily".equals(paperType)) {
			return peoplePaperFlag;
		}
		return -1;
	}

	/**
	 * A null, empty or unrecognised type leaves both flags unchanged.
	 */
	public void setPaperFlag(int flag, String paperType) {
		if (!TextUtils.isEmpty(paperType)) {
			if ("tianjian_daily".equals(paperType)) {
				tianjinPaperFlag = flag;
			} else if ("people_daily".equals(paperType)) {
				peoplePaperFlag = flag;
			}
		}
	}

	/**
	 * Same key rules as getPaperFlag; both pages read 0 until set.
	 */
	public int getPaperPage(String paperType) {
		if ("tianjian_daily".equals(paperType)) {
			return tianjinPaperPage;
		} else if ("people_daily".equals(paperType)) {
			return peoplePaperPage;
		}
		return -1;
	}

	/**
	 * A null, empty or unrecognised type leaves both page fields unchanged.
	 */
	public void setPaperPage(int page, String paperType) {
		if (!TextUtils.isEmpty(paperType)) {
			if ("tianjian_daily".equals(paperType)) {
				tianjinPaperPage = page;
			} else if ("people_daily".equals(paperType)) {
				peoplePaperPage = page;
			}
		}
	}

	/**
	 * Same key rules as getPaperFlag; both date pages read 0 until set.
	 */
	public int getDatePage(String paperType) {
		if ("tianjian_daily".equals(paperType)) {
			return tianjinDatePage;
		} else if ("people_daily".equals(paperType)) {
			return peopleDatePage;
		}
		return -1;
	}

	/**
	 * A null, empty or unrecognised type changes nothing.
	 */
	public void setDatePage(int page, String paperType) {
		if (!TextUtils.isEmpty(paperType)) {
			if ("tianjian_daily".equals(paperType)) {
				tianjinDatePage = page;
			} else if ("people_daily".equals(paperType)) {
				peopleDatePage = page;
			}
		}
	}

	/**
	 * 广告 id 已存在时不添加到集合
	 * 
	 * @param channelId 新闻列表的 channelId
	 * @param advert 广告实例
	 */
	public void putAdverts(String channelId, Advert advert) {
		// A channel with no entry gets a fresh map, but that map is stored only once an advert is
		// actually added. A null advert, or an id that is already present, leaves everything as it
		// was, so the first advert with a given id wins.
		HashMap<String, Advert> advertMap = advertsMap.get(channelId);
		if (advertMap == null) {
			advertMap = new HashMap<String, Advert>();
		}
		if (advert != null && !advertMap.containsKey(advert.getAd_id())) {
			advertMap.put(advert.getAd_id(), advert);
			advertsMap.put(channelId, advertMap);
		}
	}

	public Map<String, Advert> getAdverts(String channelId) {
		// Returns null for a channel that has no stored advert. Otherwise it returns the live
		// inner map, so changes made to it show up in later calls.
		return advertsMap != null ? advertsMap.get(channelId) : null;
	}

	public void setAdvertsMapEmpty() {
		if (advertsMap != null) {
			advertsMap.clear();
		}
	}
}
