package com.zendarex.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.UIManager;

import java.lang.ref.WeakReference;

/**
 * Base of every screen: registers it with the App (so App.exit finishes it), applies the day or
 * night theme unless useCustomTheme is cleared before onCreate, and turns the back key into
 * back(). It sets no content, so subclasses may still request window features.
 */
public class BaseActivity extends FragmentActivity {

	/** When true (the default), onCreate applies the day or night theme of this app. */
	protected boolean useCustomTheme = true;
	protected boolean isNightMode;
	protected Context mContext;
	/** True from onCreate until onDestroy. */
	protected boolean isActAlive;

	private WeakReference<Activity> appReference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNightMode = StyleManager.getInstance().isNightMode();
		if (useCustomTheme) {
			setTheme(isNightMode ? R.style.uibase_theme_night : R.style.uibase_theme);
		}
		super.onCreate(savedInstanceState);
		mContext = this;
		isActAlive = true;
		appReference = App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		isActAlive = false;
		if (appReference != null) {
			App.getInstance().removeActivity(appReference);
			appReference = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** Leaves the screen; screens override it to do their own leaving first. */
	protected void back() {
		finish();
	}

	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void toast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	/** Screens with a progress view show it here; this base has none. */
	public void showProgress() {
	}

	public void hideProgress() {
	}

	/** Re-reads the night mode and paints the window in it; screens add their own views. */
	public void setStyle() {
		isNightMode = StyleManager.getInstance().isNightMode();
		getWindow().setBackgroundDrawableResource(
				isNightMode ? R.color.uibase_page_background_night : R.color.uibase_page_background);
	}

	/**
	 * Switches the app to night (true) or day mode and asks every registered screen to repaint
	 * itself in it.
	 */
	public void setNightOrLightMode(boolean night) {
		SettingManager.setNightMode2(night, this);
		isNightMode = night;
		UIManager.getInstance().changeUI(this, Activity.class);
	}
}
