/*
 * Collects a question's title, body, target forum, domain, type and an optional photo, then hands
 * submission to a ForumSubmitController built on the same AskQustionsAct that owns the views. Each
 * selector row opens a picker screen under its own request code, and onActivityResult writes the
 * returned choice both into the row's TextView and into act through its setters. A photo goes
 * camera or gallery, then the system crop screen, which writes into one shared temp file; that
 * file is decoded, shown, recompressed as JPEG into a new image-cache file and passed to
 * act.setPic. Declining the release rules finishes the screen.
 */
package com.zendarex.activity.ui;

import com.zendarex.constants.ActionConstants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.act.AskQustionsAct;
import com.zendarex.activity.controller.ForumSubmitController;
import com.zendarex.base.FileCache;
import com.zendarex.base.ImageCache;
import com.zendarex.entry.AskDomains;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class AskQuestionsActivity extends MActivity implements OnClickListener {
	private LinearLayout domain_layout;
	private LinearLayout types_layout;
	private LinearLayout to_layout;

	private LinearLayout rules_layout;
	private ImageView upload_img;
	private TextView domain_tv;
	private TextView types_tv;
	private TextView to_tv;
	private EditText title_et;
	private EditText content_et;

	/**
	 * Supplies every view of this screen and receives each selected value (forum id, domain id,
	 * type id, picture file), so the submit controller built from it works on the same object.
	 */
	private AskQustionsAct act;

	private ForumSubmitController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = new AskQustionsAct(this);
		initViews();
		setListener();
	}

	/**
	 * Takes the views from act instead of looking them up here. The title is capped at 22
	 * characters and the body at 1000, and the header back and submit images follow night mode.
	 */
	private void initViews() {
		domain_layout = act.getDomain_layout();
		types_layout = act.getTypes_layout();
		to_layout = act.getTo_layout();

		rules_layout = act.getRules_layout();
		upload_img = act.getUpload_img();

		domain_tv = act.getDomain_tv();
		types_tv = act.getTypes_tv();
		to_tv = act.getTo_tv();
		title_et = act.getTitle_et();
		title_et.setFilters(new InputFilter[] { new LengthFilter(22) });

		content_et = act.getContent_et();
		content_et.setFilters(new InputFilter[] { new LengthFilter(1000) });

		setTitle(R.string.ask_questions);
		if (isNightMode) {
			changeBackImage(R.drawable.goback_night);
			changeNextImage(R.drawable.reply_submit_bt_night);
		} else {
			changeBackImage(R.drawable.goback);
			changeNextImage(R.drawable.reply_submit_bt);
		}
	}

	private void setListener() {
		rules_layout.setOnClickListener(this);
		domain_layout.setOnClickListener(this);
		types_layout.setOnClickListener(this);
		to_layout.setOnClickListener(this);
		upload_img.setOnClickListener(this);
	}

	@Override
	protected View getCenterView() {
		return isNightMode ? inflater.inflate(
				R.layout.ask_question_layout_night, null) : inflater.inflate(R.layout.ask_question_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	/**
	 * Records a statistics click for the back button before the normal back handling runs.
	 */
	@Override
	protected void back() {
		StatisticUtils.setClickDb("INQUIRY_BACK_BTN");
		super.back();
	}

	@Override
	protected void next() {
		submitAsk();
	}

	/**
	 * The controller is created on the first submit only and reused afterwards, so repeated taps
	 * call getData on one instance.
	 */
	private void submitAsk() {
		if (controller == null) {
			controller = new ForumSubmitController(act);
		}
		controller.getData();
	}

	/**
	 * Ids are compared against the views' own ids rather than switched on constants. Each picker
	 * uses a distinct request code (4001 forum, 4002 domain, 4003 type, the rules constant) that
	 * onActivityResult matches. The slide-in transition runs after whichever branch was taken.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == domain_layout.getId()) {
			Intent i = new Intent(this, SortActivity.class);
			i.putExtra("intent_name", "domains");
			this.startActivityForResult(i, 4002);
			
		} else if (id == types_layout.getId()) {
			Intent i = new Intent(this, SortActivity.class);
			i.putExtra("intent_name", "types");
			this.startActivityForResult(i, 4003);
			
		} else if (id == upload_img.getId()) {
			addPhoto();
			
		} else if (id == to_layout.getId()) {
			Intent i = new Intent(this, SelectForumCityActivity.class);
			i.putExtra("select_forum_mode", 0);
			startActivityForResult(i, 4001);
			
		} else if (id == rules_layout.getId()) {
			Intent intent = new Intent(this,
					ReleaseRulesForQuestionActivity.class);
			startActivityForResult(intent, ActionConstants.TO_RELEASE_RULES_FOR_QUESTION_ACT);
			
		}
		overridePendingTransition(R.anim.common_in_from_right,
				R.anim.common_out_to_left);
	}

	/**
	 * Set only when the gallery returns a uri; the 802 result branch requires it to be non-null.
	 */
	Uri galleryUri;

	/**
	 * Crops the image, writing the result to the temp file uri. The request code is
	 * offset by 800, so a camera shot (1) returns as 801 and a gallery pick (2) returns as 802.
	 */
	private void cropImageUri(Uri uri, int mId) {
		// The crop output always goes to the shared temp file (this.uri), not to the input uri,
		// and return-data is false, so the result branch must decode the file instead of reading a
		// bitmap from the intent. For a camera shot the input and output are the same file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		this.startActivityForResult(intent, mId + 800);
	}

	/**
	 * One fixed file in the image cache directory holds the camera capture and each crop. Each new
	 * capture or crop overwrites it.
	 */
	Uri uri = Uri.fromFile(new File(FileCache.getAppImageCacheDirectory(),
			"temp.jpg"));

	/**
	 * Shows a two-choice dialog with a custom view: camera (request 1, saving straight into the
	 * temp file) or gallery pick (request 2). Each choice dismisses the dialog after launching its
	 * intent.
	 */
	private void addPhoto() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		final AlertDialog dlg = ab.create();
		View view = null;
		if(isNightMode){
			view = this.inflater.inflate(R.layout.alert_add_photo_layout_night,null);
		}else{
			view = this.inflater.inflate(R.layout.alert_add_photo_layout,null);
		}
		TextView add_by_camera = (TextView) view.findViewById(R.id.add_by_camera);
		TextView add_by_gallery = (TextView) view.findViewById(R.id.add_by_gallery);
		add_by_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				AskQuestionsActivity.this.startActivityForResult(intent, 1);
				dlg.dismiss();
			}
		});
		add_by_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				AskQuestionsActivity.this.startActivityForResult(intent, 2);
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		dlg.onWindowAttributesChanged(lp);
		lp.x = 0;
		lp.y = 0;
		dlg.show();
		// The custom view is placed on the window after show(), replacing the content the dialog
		// installed while showing; the width is then fixed at 400 pixels.
		dlg.getWindow().setContentView(view);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = 400;
		dlg.getWindow().setAttributes(params);
	}
	/**
	 * The most recent JPEG written into the image cache; a fresh file is named for each crop
	 * result.
	 */
	private File picture2;

	/** Helper to decode the URI into a bitmap. */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		return ImageUtils.decodeUri(this, uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// 拍照
			if (resultCode == Activity.RESULT_OK) {
				// The camera wrote into the temp file, which is now cropped in place and comes
				// back as 801.
				cropImageUri(uri, requestCode);
			}
			
		} else if (requestCode == 2) {
			// 相册
			if (data != null) {
				// The gallery returns a content uri; cropping it writes the result into the temp
				// file and comes back as 802.
				galleryUri = data.getData();
				cropImageUri(galleryUri, requestCode);
			}
			
		} else if (801 == requestCode) {
			if (uri != null) {
				// Decodes the cropped temp file; a bitmap with zero row bytes is treated as empty
				// and ignored.
				Bitmap bitmap = decodeUriAsBitmap(uri);
				if (bitmap != null) {
					if (bitmap.getRowBytes() > 0) {
						upload_img.setImageBitmap(bitmap);
						try {
							// The cache key is the user id, an underscore and the current
							// milliseconds, so each crop gets its own file while temp.jpg keeps
							// being reused.
							String imgUrl = UserCenterManager
									.getUserId(this)
									+ "_"
									+ System.currentTimeMillis();
							picture2 = ImageCache.getInstance()
									.getFileForKeyWithoutMd5(imgUrl, ".jpg");
							FileOutputStream out = new FileOutputStream(
									picture2);
							// JPEG at quality 75; act only receives the file when compress reports
							// success. Any exception skips setPic, leaving the preview image
							// already shown.
							boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 75,
									out);
							out.flush();
							out.close();
							if (written) {
								act.setPic(picture2);
							}
						} catch (Exception e) {

						}
					}
				}
			}
		} else if (802 == requestCode) {
			if (galleryUri != null && resultCode == Activity.RESULT_OK) {
				// Reads the temp file, not galleryUri, because the crop step wrote its output
				// there.
				Bitmap bitmap = decodeUriAsBitmap(uri);
				if (bitmap != null) {
					upload_img.setImageBitmap(bitmap);
					try {
						String imgUrl = UserCenterManager.getUserId(this) + "_" + System.currentTimeMillis();

						picture2 = ImageCache.getInstance().getFileForKeyWithoutMd5(imgUrl, ".jpg");

						java.io.FileOutputStream out = new java.io.FileOutputStream(picture2);
						boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
						// 实现压缩
						out.flush();
						out.close();
						if (written) {
							act.setPic(picture2);
						}
					} catch (Exception e) {

					}
				}
			}
		}else if (requestCode == 4001) {
			if (resultCode == Activity.RESULT_OK) {
				// The chosen forum is read from SystemManager rather than from the result intent.
				AskGovernment temp = SystemManager.getInstance().getForum();
				if (temp != null) {
					to_tv.setText(temp.getName());
					act.setFid(temp.getId());
				}
			}
			
		} else if (requestCode == 4002) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The domain and type pickers both return an AskDomains under the "sort" extra;
				// only its name and id are used.
				AskDomains tempAskDomain = (AskDomains) data
						.getSerializableExtra("sort");
				if (tempAskDomain != null) {
					domain_tv.setText(tempAskDomain.getName());
					act.setDomainId(tempAskDomain.getId());
				}
			}
		} else if (requestCode == 4003) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				AskDomains tempAskDomain = (AskDomains) data
						.getSerializableExtra("sort");
				if (tempAskDomain != null) {
					types_tv.setText(tempAskDomain.getName());
					act.setTypeId(tempAskDomain.getId());
				}
			}
		} else if (requestCode == ActionConstants.TO_RELEASE_RULES_FOR_QUESTION_ACT && resultCode == ActionConstants.DISAGREE) {
			finish();
		}
	}
}
