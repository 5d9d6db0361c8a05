/*
 * Runs a dialog-style comment editor that returns the typed text, the ids of what is being
 * commented on or replied to, and an optional picture path to its caller through setResult. The
 * ids come from the launching intent. A draft is restored from SystemManager under the comment id,
 * or under the article id when the comment id is empty. Leaving by back, cancel or a tap on the
 * background stores any non-empty text as the draft, and a successful save clears it. In live mode
 * a photo is taken by the camera or picked from the gallery, passed through the system crop screen
 * into a temp file, and then re-encoded as a JPEG in the image cache.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.base.FileCache;
import com.zendarex.base.ImageCache;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CommentEditActivity extends BaseActivity implements OnClickListener{

    public static final int COMMENT_EDIT_REQUEST_CODE = 10001;
    /**
     * Passed to setResult in place of RESULT_OK, so the caller has to compare the result code
     * against this value.
     */
    public static final int COMMENT_EDIT_RESPONSE_CODE = 1001;

    /**
     * These keys are read from the launching intent, and all but IS_FROM_LIVE are written back
     * unchanged into the result intent on save.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String FLOOR = "floor";
    public static final String TAGID = "tagid";
    public static final String IS_FROM_LIVE = "isFromLive";

    public static final String ARTICLEID = "articleid";
    public static final String ARTICLE_TYPE = "article_type";
    public static final String REPCOMMENTID = "repcommentid";
    public static final String REPUSERID = "repuserid";
    public static final String REPUSER_NAME = "repusername";
    public static final String CONTENT = "content";
    public static final String PIC_PATH="pic_path";
    /**
     * Static, so every instance shares it; each onCreate overwrites it from the intent.
     */
    public static boolean isFromLive = false;
    /**
     * The empty defaults are replaced by getStringExtra, which yields null for a missing extra, so
     * these fields may be null; content keeps "" until a draft or an edit sets it.
     */
    private String commentId = "";
    private String content = "";
    private String tagId = "";
    private String floor;
    private LayoutInflater inflater;
    private String articleId = "";
    private String articleType = "";
    private String repcommentId = "";
    private String repuserId = "";
    private String repuserName = "";
    private EditText mEditView;
    private Button mCancelView;
    private Button mSaveView;
    private TextView mRemainView;
    private ImageView mPicView;
    private ImageView iv_delete;
    /**
     * Serves as both the input filter's cap and the denominator of the remaining-count label.
     */
    private final int CommentContentCount = 1000;
    private File picture;
    /**
     * The cached JPEG made from the cropped image; non-null means a picture is attached, it is
     * returned as PIC_PATH and it blocks a second pick.
     */
    private File picture2;
    /**
     * Shared temp file: the camera writes its photo here and the crop screen writes its output
     * here for both the camera and the gallery paths.
     */
    Uri uri = Uri.fromFile(new File(FileCache.getAppImageCacheDirectory(), "live_temp.jpg"));
    /**
     * Set from the gallery result; request 1002 checks it only to confirm the gallery path ran.
     */
    Uri galleryUri;
    private View bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useCustomTheme = false;
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // The night and day layouts must both define every id looked up below.
        if(StyleManager.getInstance().isNightMode()) {
            setContentView(R.layout.comment_edit_dialog_night);
        } else {
            setContentView(R.layout.comment_edit_dialog);
        }

        commentId = getIntent().getStringExtra(COMMENT_ID);
        tagId = getIntent().getStringExtra(TAGID);
        articleId = getIntent().getStringExtra(ARTICLEID);
        articleType = getIntent().getStringExtra(ARTICLE_TYPE);
        repcommentId = getIntent().getStringExtra(REPCOMMENTID);
        repuserId = getIntent().getStringExtra(REPUSERID);
        repuserName = getIntent().getStringExtra(REPUSER_NAME);
        floor = getIntent().getStringExtra(FLOOR);
        isFromLive = getIntent().getBooleanExtra(IS_FROM_LIVE, false);
        mEditView = (EditText) findViewById(R.id.edit);
        mCancelView = (Button) findViewById(R.id.back);
        mSaveView = (Button) findViewById(R.id.save);
        mRemainView = (TextView) findViewById(R.id.tv_remain);
        mPicView = (ImageView) findViewById(R.id.iv_pic);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        bg = findViewById(R.id.bg);
        // A tap outside the card behaves like cancel, keeping the draft before closing.
        bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                quitCheck();
                finish();
            }
        });
        // The picture button is only offered when opened from live.
        if(isFromLive){
            mPicView.setVisibility(View.VISIBLE);
        }else{
            mPicView.setVisibility(View.GONE);
        }
        mCancelView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        String text = null;
        // Drafts are keyed by comment id when present, otherwise by article id; save and quitCheck
        // use the same rule, so all three places must stay in step.
        if (!TextUtils.isEmpty(commentId)) {
            text = SystemManager.getInstance().getCommentsText(commentId);
        }
        else {
            text = SystemManager.getInstance().getCommentsText(articleId);
        }
        // A stored draft wins over the reply hint, so the hint appears only on an empty editor.
        // Loading a 12-character draft makes the counter read "12/1000".
        if(CheckUtils.isNoEmptyStr(text)) {
            mEditView.setText(text);
            content = text;
        }
        else if(!CheckUtils.isEmptyStr(repuserName)) {
            mEditView.setHint("回复"+repuserName);
        }
        mRemainView.setText(content.length()+"/"+CommentContentCount);
        // The length filter truncates typed or pasted text at 1000 characters, so the counter
        // never passes "1000/1000".
        mEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CommentContentCount) });
        mEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps content in sync with the editor, because the save branch reads this field
                // rather than the view.
                content = s.toString();
                mRemainView.setText(content.length()+"/"+CommentContentCount);
            }
        });
        mPicView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking is ignored while a picture is attached; the user has to delete it first.
                if(picture2 == null){
                    addPhoto();
                    if("interview".equals(articleType)){
                        StatisticUtils.setClickDb("INTERVIEW_ADD_PHOTO_BTN");
                    }
                }
            }
        });
        iv_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deletePic();
            }
        });
    }

    /**
     * Drops both file references and restores the placeholder icon, so save then sends no
     * PIC_PATH.
     */
    private void deletePic() {
        picture = null;
        picture2 = null;
        mPicView.setImageResource(R.drawable.comment_edit_pic);
        iv_delete.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK (such as a cancelled camera or crop) is ignored. Codes 1
        // and 2 start the crop, and 1001 and 1002 read the cropped image back from the uri the crop wrote to.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera was told to write to uri and returns no image data, so the crop starts from
        // that file.
        if (requestCode == 1) {
            cropImageUri(uri, requestCode);
        } else if (requestCode == 2) {
            // The gallery returns the chosen image's uri in the result data; without it nothing is
            // cropped.
            if (data != null) {
                galleryUri = data.getData();
                cropImageUri(galleryUri, requestCode);
            }
        }else if(requestCode == 3){

        }else if(1001==requestCode){
            if(uri != null){
                Bitmap bitmap = decodeUriAsBitmap(uri);
                if(bitmap!=null){
                    mPicView.setImageBitmap(bitmap);
                    iv_delete.setVisibility(View.VISIBLE);
                    try {
                        // The cache key is the user id, an underscore and the current millis, so a
                        // user id of "15" gives "15_" followed by the timestamp, unique per pick.
                        String imgUrl = UserCenterManager.getUserId(this) + "_" + System.currentTimeMillis() ;
                        picture2 = ImageCache.getInstance().getFileForKeyWithoutMd5(imgUrl, ".jpg" );
                        FileOutputStream out = new FileOutputStream(picture2);
                        // On a failed encode the picture is dropped, but the stream is still
                        // flushed and closed below; any exception also drops it.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                            deletePic();
                        }
                        MLog.i("GGGG111="+picture2.length());
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        deletePic();
                    }
                }
            }
        }else if(1002==requestCode){
            // galleryUri is set when the gallery returns; the crop output was written to the
            // temp uri, leaving the picked image untouched.
            if(galleryUri != null){
                Bitmap bitmap = decodeUriAsBitmap(uri);
                if(bitmap!=null){
                    mPicView.setImageBitmap(bitmap);
                    iv_delete.setVisibility(View.VISIBLE);
                    try {
                        String imgUrl = UserCenterManager.getUserId(this) + "_" + System.currentTimeMillis() ;
                        picture2 = ImageCache.getInstance().getFileForKeyWithoutMd5(imgUrl, ".jpg" );
                        MLog.i("GGGG222="+picture2.length());
                        FileOutputStream out = new FileOutputStream(picture2);
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                            deletePic();
                        }

                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        deletePic();
                    }

                }
            }

        }
    }

    /**
     * Decoding is handed to ImageUtils; a null bitmap leaves the current picture unchanged.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        return ImageUtils.decodeUri(this, uri);
    }

    /**
     * Hands the image to the system crop screen, which writes its result to the temp live_temp.jpg
     * uri. The request code is shifted by 1000, so camera (1) comes back as 1001 and gallery
     * (2) as 1002.
     */
    private void cropImageUri(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // The crop always writes to the shared temp uri, not to the uri being cropped, which is
        // why both crop results decode uri.
        intent.putExtra("output", this.uri);
        // No bitmap comes back in the intent, so the result handlers ignore data and read the
        // file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode+1000);
    }

    /**
     * Shows a small chooser whose two entries start the camera (request 1) or the gallery (request
     * 2), and closes it once either has been launched.
     */
    private void addPhoto() {
        final AlertDialog.Builder ab = new AlertDialog.Builder(
                CommentEditActivity.this);
        final AlertDialog dlg = ab.create();
        View view = inflater.inflate(R.layout.alert_add_photo_layout, null);
        TextView add_by_camera = (TextView) view.findViewById(R.id.add_by_camera);
        TextView add_by_gallery = (TextView) view.findViewById(R.id.add_by_gallery);
        add_by_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The full-size photo goes to the temp file instead of a thumbnail in the result
                // data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
                dlg.dismiss();
            }
        });
        add_by_gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose an existing
                // image, whose uri comes back as the result data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);

                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 2);
                dlg.dismiss();

            }
        });
        dlg.setCanceledOnTouchOutside(true); // 点击屏幕外区域时Dialog消失
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        dlg.onWindowAttributesChanged(lp);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The custom view and the width are applied after show, replacing the dialog's content;
        // the width of 400 is in pixels.
        dlg.show();
        dlg.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = 400;
        dlg.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // cancel
                if("interview".equals(articleType)){
                    StatisticUtils.setClickDb("INTERVIEW_COMMENT_CLOST_BTN");

                }
                quitCheck();
                finish();
                break;
            case R.id.save:
                // save
                if(!CommonUtils.isNetworkConnected()) {
                    toast(R.string.error_web_notify_text);
                    return;
                }
                // Whitespace-only text is refused, but accepted text is returned untrimmed.
                if(content == null || content.trim().length() ==0) {
                    toast("请填写评论内容");
                    return;
                }
                Intent it = new Intent();
                it.putExtra(COMMENT_ID, commentId);
                it.putExtra(CONTENT, content);
                it.putExtra(TAGID, tagId);
                it.putExtra(ARTICLEID, articleId);
                it.putExtra(REPCOMMENTID, repcommentId);
                it.putExtra(REPUSERID, repuserId);
                it.putExtra(REPUSER_NAME, repuserName);
                it.putExtra(ARTICLE_TYPE, articleType);
                it.putExtra(FLOOR, floor);
                if(picture2 != null){
                    it.putExtra(PIC_PATH, picture2.getPath());
                }
                // The result is set before the draft is cleared and the screen finishes.
                setResult(COMMENT_EDIT_RESPONSE_CODE, it);

                // Saving "" under the same key as quitCheck discards the draft once the comment is
                // handed off.
                if (!TextUtils.isEmpty(commentId)) {
                    SystemManager.getInstance().saveCommentsText(commentId, "");
                }
                else {
                    SystemManager.getInstance().saveCommentsText(articleId, "");
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling is not called; the draft is kept and the screen is closed
        // directly.
        quitCheck();
        finish();
    }

    /**
     * Stores the editor text as the draft only when it is non-empty, so clearing the field and
     * leaving keeps any earlier draft instead of erasing it.
     */
    private void quitCheck( ) {
        String text = mEditView.getText().toString();
        if(CheckUtils.isNoEmptyStr(text)) {
            if (!TextUtils.isEmpty(commentId)) {
                SystemManager.getInstance().saveCommentsText(commentId, text);
            }
            else {
                SystemManager.getInstance().saveCommentsText(articleId, text);
            }
        }
    }
}
