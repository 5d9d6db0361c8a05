/*
 * Binds three check boxes to stored settings and three rows to actions. Each box is first set from
 * SettingManager and only then gets its listener, so loading the stored value does not write it
 * back; every later toggle is saved at once. Turning push on also starts push through
 * PushSettingManager, while turning it off only stores the flag. onClick either clears the image
 * cache folder and shows a done dialog, or opens the account or about screen.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.ClearDialog;
import com.zendarex.base.FileCache;
import com.zendarex.manager.PushSettingManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.utils.FileUtils;

/**
 * Settings: images on wifi only, continuous audio play and push (stored by SettingManager), clearing
 * the image cache, and the account binding and about screens.
 */
public class SettingActivity extends MActivity implements View.OnClickListener {

	/**
	 * Built on the first cache clear and then reused, so later clears only show it again.
	 */
	private ClearDialog clearDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.text_setting);

		CheckBox wifiImage = (CheckBox) findViewById(R.id.setting_wifi_image);
		wifiImage.setChecked(SettingManager.getWifiDownloadImage(this));
		wifiImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingManager.setWifiDownloadImage(isChecked, SettingActivity.this);
			}
		});
		CheckBox audioPlay = (CheckBox) findViewById(R.id.setting_audio_play);
		audioPlay.setChecked(SettingManager.getAudioPlayStatus(this));
		audioPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingManager.setAudioPlayStatus(isChecked, SettingActivity.this);
			}
		});
		CheckBox push = (CheckBox) findViewById(R.id.setting_push);
		push.setChecked(SettingManager.getPushEnabled(this));
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingManager.setPushEnabled(isChecked, SettingActivity.this);
				if (isChecked) {
					PushSettingManager.startPush(SettingActivity.this);
				}
			}
		});
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_account).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear_cache:
			// The files are deleted synchronously inside the click. The done dialog appears
			// afterwards, with no check of what the deletion did.
			FileUtils.delAllFiles(FileCache.getAppImageCacheDirectory());
			if (clearDialog == null) {
				clearDialog = new ClearDialog(this, R.style.dm_alert_dialog);
				clearDialog.setClean_img(R.drawable.setting_clear_done);
				clearDialog.setClean_text(getString(R.string.setting_clear_cache_done));
			}
			clearDialog.show();
			break;
		case R.id.setting_account:
			startActivity(new Intent(this, AccountActivity.class));
			// Called right after startActivity so that the new screen slides in from the right and
			// this one slides out to the left.
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.setting_about:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.setting_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}
}
