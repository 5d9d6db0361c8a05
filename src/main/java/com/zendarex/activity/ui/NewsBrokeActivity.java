/*
 * Collects a news tip (name, phone, title and a body of up to 2000 characters) with attached
 * photos, and sends it through XWBLForumSubmitController. A photo comes from the camera (request
 * 1) or the gallery (request 2). It then goes to a crop activity whose request code is raised by
 * 800, so the result arrives as 801 or 802. The cropped image is re-encoded as JPEG into the image
 * cache and kept only if it is at most 500 KB. imgFiles and uploadAdapter are filled together, and
 * submitFinish clears both after a send.
 */
package com.zendarex.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.UploadAdapter;
import com.zendarex.activity.controller.XWBLForumSubmitController;
import com.zendarex.base.FileCache;
import com.zendarex.base.ImageCache;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsBrokeActivity extends MActivity  {
	/**
	 * Limit in kilobytes, compared with the value from getFileSize.
	 */
	public final static int MAX_FILE_SIZE = 500;
	private EditText mBaoliao_xingming, mBaoliao_dianhua, mBiaoliao_zhuti, mBaoliao_neirong;
	private RelativeLayout mWlwz_tiwen_upimage_rl;
	private GridView mXwbl_gridview;
	private TextView mXwbl_submit;
	private UploadAdapter uploadAdapter;
	/**
	 * Files passed to the controller on submit, in the order they were added.
	 */
	private List<File> imgFiles = new ArrayList<File>();
	private File picture2;
	/**
	 * Camera capture target, reused as both input and output of its crop. It must survive until
	 * onActivityResult reads it.
	 */
	Uri uri;
	/**
	 * Crop output file for a gallery pick, read again when result 802 arrives.
	 */
	Uri galleryUri;
	private LinearLayout mTiwen_upload_image_hint;
	private TextView mCount, mTotlacount;
	/**
	 * Applied as a length filter on the body and shown as the total next to the live counter.
	 */
	public final static int CONTEXT_MAX_COUNT = 2000;
	private XWBLForumSubmitController controller;

	private void bindViews() {
		mBaoliao_xingming = (EditText) findViewById(R.id.baoliao_xingming);
		mBaoliao_dianhua = (EditText) findViewById(R.id.baoliao_dianhua);
		mBiaoliao_zhuti = (EditText) findViewById(R.id.biaoliao_zhuti);
		mBaoliao_neirong = (EditText) findViewById(R.id.baoliao_neirong);
		mWlwz_tiwen_upimage_rl = (RelativeLayout) findViewById(R.id.wlwz_tiwen_upimage_rl);
		mXwbl_gridview = (GridView) findViewById(R.id.xwbl_gridview);
		mXwbl_submit = (TextView) findViewById(R.id.xwbl_submit);
		mCount = (TextView) findViewById(R.id.count);
		mTotlacount = (TextView) findViewById(R.id.total_count);
		mBaoliao_neirong.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CONTEXT_MAX_COUNT) });
		mBaoliao_neirong.setHint("输入你的投稿内容（20-2000字）");
		mTotlacount.setText("/" + CONTEXT_MAX_COUNT);
		mBaoliao_neirong.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCount.setText("" + s.toString().length());
				// The filter stops input at the limit, so the counter turns red exactly when it
				// reaches 2000.
				if (s.toString().length() == CONTEXT_MAX_COUNT) {
					mCount.setTextColor(getResources().getColor(R.color.bg_red));
				}else {
					mCount.setTextColor(getResources().getColor(R.color.main_title));
				}
			}
			
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(getResources().getString(R.string.menu_8));
		bindViews();
		init();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.newsbroke_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	private void init() {
		uploadAdapter = new UploadAdapter(this);
		mXwbl_gridview.setAdapter(uploadAdapter);
		// 提交
		mXwbl_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	/**
	 * 提交稿件
	 */
	public void submit() {
		if (controller == null) {
			controller = new XWBLForumSubmitController(this);
		}
		String name = mBaoliao_xingming.getText().toString();
		String phone = mBaoliao_dianhua.getText().toString();
		String title = mBiaoliao_zhuti.getText().toString();
		String content = mBaoliao_neirong.getText().toString();
		// Fields are passed as typed; no length or emptiness check is made here.
		controller.getData(imgFiles, name, phone, title, content);
	}

	public void submitFinish() {
		mBaoliao_xingming.setText("");
		mBaoliao_dianhua.setText("");
		mBiaoliao_zhuti.setText("");
		mBaoliao_neirong.setText("");
		// Adapter and file list are cleared together so they stay aligned for the next tip.
		uploadAdapter.deleteAll();
		imgFiles.clear();
	}

	/**
	 * Only imgFiles is changed here. An empty list or an index at or past its size is ignored.
	 */
	public void delPhoto(int position) {
		if (CheckUtils.isNoEmptyList(imgFiles)) {
			if (position < imgFiles.size()) {
				imgFiles.remove(position);
			}
		}
	}

	public void addPhoto() {

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		final AlertDialog dlg = ab.create();
		View view;
		if (isNightMode) {
			view = inflater.inflate(R.layout.alert_add_photo_layout_night, null);
		} else {
			view = inflater.inflate(R.layout.alert_add_photo_layout, null);
		}
		TextView add_by_camera = (TextView) view.findViewById(R.id.add_by_camera);
		TextView add_by_gallery = (TextView) view.findViewById(R.id.add_by_gallery);
		add_by_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照上传
				uri = Uri.fromFile(new File(FileCache.getAppImageCacheDirectory(),
						System.currentTimeMillis() + "temp.jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
				dlg.dismiss();
			}
		});
		add_by_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相册上传
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Shows only image types from external media.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		Window w = dlg.getWindow();

		WindowManager.LayoutParams lp = w.getAttributes();
		dlg.onWindowAttributesChanged(lp);
		lp.x = 0; // 新位置X坐标，左上角为原点
		lp.y = 0; // 新位置Y坐标
		dlg.show();
		dlg.getWindow().setContentView(view);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Dialog width in pixels, applied after show once the window exists.
		params.width = 400;
		dlg.getWindow().setAttributes(params);

	}

	/**
	 * Crops uri into sourceUri as JPEG without returning bitmap data in the result. The result
	 * code is requestCode + 800, e.g. camera 1 → 801 and gallery 2 → 802.
	 */
	private void cropImageUri(Uri uri, int requestCode, Uri sourceUri) {  

        Intent intent = new Intent("com.android.camera.action.CROP");  
  
        intent.setDataAndType(uri, "image/*");  
  
        intent.putExtra("crop", "true");  
  
        intent.putExtra("scale", true);  
  
        intent.putExtra("output", sourceUri);  
  
        intent.putExtra("return-data", false);  
  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
  
        intent.putExtra("noFaceDetection", true);  
  
        startActivityForResult(intent, requestCode+800);  
    } 
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
		return ImageUtils.decodeUri(this, uri);
	}

	/**
	 * A null URI or an undecodable bitmap adds nothing. A failed compress or any exception returns
	 * before the size check, so no file is added.
	 */
	private void uriToFile(Uri uri){
    	if(uri!=null){
    		Bitmap photo = decodeUriAsBitmap(uri);
			if(photo!=null&&photo.getRowBytes()>0){
				FileOutputStream out = null;
				try {
					// Name is user id plus timestamp, so successive photos do not overwrite each
					// other.
					String imgUrl = UserCenterManager.getUserId(this)+"_"+System.currentTimeMillis();
					picture2 = ImageCache.getInstance().getFileForKeyWithoutMd5(imgUrl, ".jpg");
					out = new FileOutputStream(picture2);
					if (!photo.compress(Bitmap.CompressFormat.JPEG, 75, out)) {
						return;
					}
					out.flush();
					out.close();
				} catch (Exception e) {
					return;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
				// Oversized files stay in the cache but are neither listed nor shown.
				if(isRightSize(picture2)) {
					imgFiles.add(picture2);
					uploadAdapter.addItem(picture2);
				}else {
					Toast.makeText(this, "图片大小不得大于500k!", Toast.LENGTH_SHORT).show();
				}
			}
    	}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// For a camera shot, the same file is both the crop source and its output.
			cropImageUri(uri,requestCode, uri);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				// A gallery pick is a content URI, so the crop writes to a fresh cache file
				// instead.
				galleryUri = Uri.fromFile(new File(FileCache.getAppImageCacheDirectory(),
							System.currentTimeMillis() + "temp.jpg"));
				cropImageUri(data.getData(),requestCode, galleryUri);
				
			}
		}else if (801 == requestCode && resultCode == RESULT_OK) {
			uriToFile(uri);
		}else if (802 == requestCode && resultCode == RESULT_OK) {
			uriToFile(galleryUri);
		}
		 
	}

	/**
	 * An exception while measuring the file counts as too large.
	 */
	private boolean isRightSize(File f) {
		boolean isRight = false;
		try {
			if (getFileSize(f) <= MAX_FILE_SIZE)
				isRight = true;
			else
				isRight = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRight;
	}

	/**
	 * 获取文件的大小（KB）
	 * 
	 * @param f
	 *            文件
	 * @return 文件的大小
	 * @throws Exception
	 *             异常
	 */
	private double getFileSize(File f) throws Exception {
		double fileSize = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
			// The stream's available() count is used as the file size. For example, 512000 bytes
			// gives 500.00 KB and is accepted, while 513024 gives 501.00 and is rejected.
			long size = fis.available();
			// Locale.US keeps a dot as the decimal mark, so Double.parseDouble can read the text
			// back.
			DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
			String strFileSize = df.format((double) size / 1024);
			fileSize = Double.parseDouble(strFileSize);
			} finally {
				fis.close();
			}
		}
		// A missing file gives 0, which passes the size check.
		return fileSize;
	}
	

}
