package com.zendarex.manager;

import android.app.Activity;

import java.util.ArrayList;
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
			listeners.put(activity, listener == activity ? null : listener);
		}
	}

	public void unregisterUI(Activity activity) {
		synchronized (listeners) {
			listeners.remove(activity);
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
