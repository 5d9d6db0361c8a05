package com.zendarex.manager;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Screens that repaint themselves on request (night mode switched, new message counts) register
 * here. changeUI asks every registered screen of a given class to repaint.
 */
public class UIManager {

	private static UIManager instance;

	/**
	 * Screen to listener, with no value when the screen is its own listener, so the map holds
	 * screens weakly and drops one that is gone without unregistering.
	 */
	private final Map<Activity, OnUIChangeListener> listeners = new WeakHashMap<Activity, OnUIChangeListener>();

	public interface OnUIChangeListener {
		void onUIChange();
	}

	public static synchronized UIManager getInstance() {
		if (instance == null) {
			instance = new UIManager();
		}
		return instance;
	}

	public void registerUI(Activity activity, OnUIChangeListener listener) {
		synchronized (listeners) {
			removeGoneScreens();
			listeners.put(activity, listener == activity ? null : listener);
		}
	}

	public void unregisterUI(Activity activity) {
		synchronized (listeners) {
			listeners.remove(activity);
		}
	}

	/** Drops finished or destroyed screens; callers hold the lock on listeners. */
	private void removeGoneScreens() {
		Iterator<Map.Entry<Activity, OnUIChangeListener>> it = listeners.entrySet().iterator();
		while (it.hasNext()) {
			Activity screen = it.next().getKey();
			if (screen == null || screen.isFinishing()
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && screen.isDestroyed())) {
				it.remove();
			}
		}
	}

	/**
	 * Calls onUIChange on the UI thread of every registered, unfinished screen that is an
	 * instance of screenClass. activity is the screen that asks; it may be one of them.
	 */
	public void changeUI(Activity activity, Class<?> screenClass) {
		List<Activity> screens = new ArrayList<Activity>();
		List<OnUIChangeListener> screenListeners = new ArrayList<OnUIChangeListener>();
		synchronized (listeners) {
			removeGoneScreens();
			for (Map.Entry<Activity, OnUIChangeListener> entry : listeners.entrySet()) {
				Activity screen = entry.getKey();
				OnUIChangeListener listener = entry.getValue();
				if (listener == null && screen instanceof OnUIChangeListener) {
					listener = (OnUIChangeListener) screen;
				}
				if (screen != null && listener != null
						&& (screenClass == null || screenClass.isInstance(screen))) {
					screens.add(screen);
					screenListeners.add(listener);
				}
			}
		}
		for (int i = 0; i < screens.size(); i++) {
			final Activity screen = screens.get(i);
			final OnUIChangeListener listener = screenListeners.get(i);
			if (screen.isFinishing()) {
				continue;
			}
			screen.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onUIChange();
				}
			});
		}
	}
}
