/*
 * Shows one institution's detail screen from an Institution2 passed in the launching intent. It
 * fills in the name, subscriber count, wrapped full name, description and a QR code for the
 * institution's wap URL. onCreate reads the extra, and initView binds the views and default
 * images, then calls setData. setData copies the fields, starts an asynchronous logo load and
 * renders a first QR code around the bundled default icon. When the logo arrives,
 * sendLoadedMessage stores it and posts to the main-thread handler, which shows the logo and
 * renders the QR code again. Clicks toggle the subscription through a network task with tag 9,
 * save the QR image, open a share dialog or request a launcher shortcut, while onResume and
 * bindData repaint the subscribe icon.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zendarex.activity.R;
import com.zendarex.activity.widget.ShareDialog;
import com.zendarex.entry.Institution2;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.Subscription;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.imageloader.ImageLoader;
import com.zendarex.imageloader.ImageLoaderCallback;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.EncodingHandler;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own network callback (bindData), click listener and image-loader callback, so every
 * asynchronous result lands back in the fields held here.
 */
public class LocalSet extends MActivity implements IBindData3, View.OnClickListener,
        ImageLoaderCallback {

    private ImageView img_back, img_download, img_push, img_share,
            img_shortcuts, img_logo, img_code, img_sub;
    private TextView tv_name, tv_likes, tv_download, tv_push, tv_share,
            tv_shortcuts;
    private TextView tv_des, tv_fullname;
    private View title_lay, lay_logo, bgLay,bottom_lay;
    private ShareDialog shareDialog;
    /**
     * Copies of the Institution2 values taken in setData; full_name is later rewritten with line
     * breaks, which download strips out again when it builds the file name.
     */
    private String id, name, full_name, description, push_status, logo, wap_url,
            likes, style;
    private LinearLayout push_lay;
    private String type;
    private boolean isSubscribed;
    /**
     * Taken from the "institution" extra and may be null there; setData then replaces it with an
     * empty Institution2 and clears isData.
     */
    private Institution2 about;
    public final String nodata = "暂无机构数据";
    /**
     * logobitmap starts as the bundled default icon and is replaced by the downloaded logo;
     * qrbitmap holds the rendered code, or points at logobitmap when encoding yields null.
     */
    private Bitmap logobitmap, qrbitmap;
    /**
     * False when no institution was passed; download, share and createShortCut then show the
     * nodata toast instead of acting.
     */
    private boolean isData = true;
    private ImageView img_triangle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        about = (Institution2) getIntent().getSerializableExtra("institution");
        hideTitleView();
        MLog.s("========LocalSet" + about);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the add/remove icon follows whatever SubscribeManager reports
        // now, even if that changed while this screen was in the background.
        checkSubscribed();
    }

    @Override
    protected void onDestroy() {
        // Releases the views' images first, then recycles the two owned bitmaps, before handing
        // off to the superclass.
        ImageUtils.releaseImage(img_logo);
        ImageUtils.releaseImage(img_code);
        ImageUtils.releaseImage(img_back);
        ImageUtils.releaseImage(img_download);
        ImageUtils.releaseImage(img_push);
        ImageUtils.releaseImage(img_share);
        ImageUtils.releaseImage(img_shortcuts);
        ImageUtils.releaseImage(img_sub);
        if (logobitmap != null)
            logobitmap.recycle();
        if (qrbitmap != null)
            qrbitmap.recycle();
        super.onDestroy();
    }

    private void setData() {
        // An empty object keeps the getter calls below from throwing when nothing was passed.
        if (about == null) {
            about = new Institution2();
            isData = false;
        } else
            isData = true;

        id = about.getId();
        name = about.getName();
        full_name = about.getFull_name();
        description = about.getDescription();
        push_status = about.getPush_status();
        logo = about.getLogo();
        wap_url = about.getWap_url();
        likes = about.getLikes();
        style = about.getStyle();

        tv_name.setText(name);
        tv_likes.setText("订阅量：" + likes);
        // Caps the name at 42 characters and splits it into rows of 14; e.g. 30 characters become
        // chars 0-13, a newline, 14-27, a newline, 28-29, while 20 become 14 + newline + 6 and 14
        // or fewer stay unchanged.
        if (CheckUtils.isNoEmptyStr(full_name)) {
            if (full_name.length() > 42)
                full_name = full_name.substring(0, 42);
            if (full_name.length() > 14 && full_name.length() <= 28)
                full_name = full_name.substring(0, 14)
                        + "\n"
                        + full_name.substring(14, full_name.length());
            else if (full_name.length() > 28) {
                full_name = full_name.substring(0, 14)
                        + "\n"
                        + full_name.substring(14, 28)
                        + "\n"
                        + full_name.substring(28, full_name.length());
            }
        }
        tv_fullname.setText(full_name);
        // A description that CheckUtils reports as empty shows as a blank text rather than as the
        // raw value.
        if (CheckUtils.isNoEmptyStr(description))
            tv_des.setText(description.trim());
        else
            tv_des.setText("");
        type = about.getType();
        // The logo loads asynchronously; its result arrives in sendLoadedMessage, which goes
        // through the handler before touching views.
        ImageLoader.start(logo, this);

        // This first code uses the default icon as its centre image, so a QR code appears even if
        // the logo never loads.
        loadQR(wap_url);

    }

    /**
     * Maps style "0" to "9" onto bg0 to bg9; any other value, including null, falls back to bg0.
     */
    private void showBg() {
        if ("0".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg0);
        else if ("1".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg1);
        else if ("2".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg2);
        else if ("3".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg3);
        else if ("4".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg4);
        else if ("5".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg5);
        else if ("6".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg6);
        else if ("7".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg7);
        else if ("8".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg8);
        else if ("9".equals(style))
            bgLay.setBackgroundResource(R.drawable.bg9);
        else
            bgLay.setBackgroundResource(R.drawable.bg0);
    }

    /**
     * When encoding returns null, img_code keeps its current image and qrbitmap points at the
     * logo, so download would save the logo instead.
     */
    private void loadQR(String wap_url) {
        qrbitmap = createQRImage(wap_url, logobitmap);
        if (qrbitmap != null)
            img_code.setImageBitmap(qrbitmap);
        else
            qrbitmap = logobitmap;
    }

    /**
     * Swallows WriterException and returns null, leaving the fallback choice to loadQR.
     */
    private Bitmap createQRImage(String url, Bitmap bitmap) {
        Bitmap bitmap1 = null;
        try {
            bitmap1 = EncodingHandler.createBitmap(url, bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap1;
    }

    private void initView() {
        // Decoded first, so the first loadQR and createShortCut have an icon before the network
        // logo arrives.
        logobitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_gov_default);
        shareDialog = new ShareDialog(this, R.style.share_dialog);
        img_code = (ImageView) findViewById(R.id.img_code);
        img_download = (ImageView) findViewById(R.id.img_download);
        img_push = (ImageView) findViewById(R.id.img_push);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_shortcuts = (ImageView) findViewById(R.id.img_shortcuts);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_sub = (ImageView) findViewById(R.id.img_sub);
        bgLay = findViewById(R.id.lay1);
        tv_des = (TextView) findViewById(R.id.tv_des);
        // Lets a long description scroll inside its TextView.
        tv_des.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_likes = (TextView) findViewById(R.id.tv_likes);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_push = (TextView) findViewById(R.id.tv_push);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_shortcuts = (TextView) findViewById(R.id.tv_shortcuts);
        tv_fullname = (TextView) findViewById(R.id.tv_fullname);
        push_lay = (LinearLayout) findViewById(R.id.push_lay);
        title_lay = findViewById(R.id.title_lay);
        bottom_lay = findViewById(R.id.lay2);
        img_triangle=(ImageView)findViewById(R.id.img_triangle);
        lay_logo = findViewById(R.id.lay_logo);
        img_download.setOnClickListener(this);
        img_push.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_shortcuts.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_sub.setOnClickListener(this);
        img_logo.setImageResource(R.drawable.icon_gov_default);
        img_code.setImageResource(R.drawable.code_default);
        // Must run last, after every view it writes to has been bound.
        setData();
    }

    @Override
    protected void next() {
        // The progress indicator is hidden in bindData when the task reports back.
        showProgress();

        if (about != null) {
            Subscription temp = new Subscription(about);

            // is_del is set to "1" when already subscribed and "0" otherwise, so the same button
            // toggles; tag 9 routes the result to bindData.
            isSubscribed = SubscribeManager.getInstance().query(id);
            if (isSubscribed) {
                temp.setIs_del("1");
            } else {
                temp.setIs_del("0");
            }
            new NetTask3(this, 9).execute(temp);
        }

    }

    @Override
    protected View getCenterView() {
        // Picks the night or day variant of the layout.
        return isNightMode ? inflater.inflate(R.layout.institutionset_night,
                null) : inflater.inflate(R.layout.institutionset, null);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    public void bindData(int tag, Object object) {
        // Hides progress for any tag, but only tag 9 re-reads the subscription state and repaints
        // img_sub.
        hideProgress();
        if (tag == 9)
            checkSubscribed();
    }

    /**
     * Looks up the subscription by id and chooses one of four icons by subscribed state and night
     * mode.
     */
    public void checkSubscribed() {
        isSubscribed = SubscribeManager.getInstance().query(id);
        if (isSubscribed) {
            if (isNightMode)
                img_sub.setImageResource(R.drawable.del_night);
            else
                img_sub.setImageResource(R.drawable.del);
        } else {
            if (isNightMode)
                img_sub.setImageResource(R.drawable.add_night);
            else
                img_sub.setImageResource(R.drawable.add);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                back();
                break;
            case R.id.img_sub:
                next();
                break;
            case R.id.img_push:
                toast("该功能为开放");
                break;
            case R.id.img_download:
                download();
                break;
            case R.id.img_share:
                share();
                break;
            case R.id.img_shortcuts:
                createShortCut(id, name, wap_url, logo, likes);
                break;
            default:
                break;
        }
    }

    /**
     * Saves qrbitmap as a PNG named after the full name without its line breaks, first under
     * DCIM/Camera and, if anything there throws, under Camera at the storage root. An existing
     * non-empty file is reported and not overwritten. After writing, a media-scanner broadcast
     * lets gallery apps see the file.
     */
    private void download() {
        if (!isData || qrbitmap == null) {
            toast(nodata);
            return;
        }
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            toast("请插入存储卡");
            return;
        }

        FileOutputStream fileos = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString()
                    + "/Camera", full_name.replace("\n", "") + ".png");
            // Returning here still runs the finally block, which has no stream to close yet.
            if (file.exists() && file.length() > 0 && file.isFile()) {
                toast("二维码已经存在" + file.toString());
                return;
            }

            // The mkdirs result is not checked; a missing folder surfaces as an exception from
            // FileOutputStream, which sends control to the second location.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileos = new FileOutputStream(file);

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            qrbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileos);
            Intent mediascanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            mediascanIntent.setData(uri);
            mContext.sendBroadcast(mediascanIntent);
            MLog.s("=======file" + file.length());
            toast("二维码已经生成" + file.toString());

            return;
        } catch (Exception e) {
            // Saving to DCIM failed, fall back to the storage root
            if (fileos != null) {
                try {
                    fileos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                // Nulled after closing so the second attempt starts clean and finally does not
                // close this stream again.
                fileos = null;
            }
            try {

                File file = new File(
                        Environment.getExternalStorageDirectory() + "/Camera",
                        full_name.replace("\n", "") + ".png");
                if (file.exists() && file.length() > 0 && file.isFile()) {
                    toast("二维码已经存在" + file.toString());
                    return;
                }

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fileos = new FileOutputStream(file);

                qrbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileos);
                Intent mediascanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                mediascanIntent.setData(uri);
                mContext.sendBroadcast(mediascanIntent);
                MLog.s("=======file2" + file.length());
                toast("二维码已经生成" + file.toString());
                e.printStackTrace();
                MLog.s("=========" + e.toString());
                return;
            } catch (Exception e2) {
                // The user only gets a message here when storage is no longer mounted; other
                // failures are just printed.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    toast("生成失败,请插入存储卡");
                }
                e2.printStackTrace();
            }
        } finally {
            // Closes whichever stream is still open, including after the early returns inside the
            // try blocks.
            if (fileos != null) {
                try {
                    fileos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void share() {
        // Needs real data and non-empty full name, wap URL and id before anything is shared.
        if (!isData || "".equals(full_name) || "".equals(wap_url)
                || "".equals(id)) {
            toast(nodata);
            return;
        }
        MLog.s("===share_name" + full_name);
        MLog.s("===share_logo" + logo);
        MLog.s("===share_description" + description);
        MLog.s("===share_wap_url" + wap_url);
        MLog.s("===share_id" + id);

        NewsDetail detail = new NewsDetail();

        String forDescrStr = description;
        // An empty description is replaced by a default slogan from string resources, chosen by
        // whether type is "gov".
        if (CheckUtils.isEmptyStr(forDescrStr)) {
            if (type.equals("gov"))
                forDescrStr = getString(R.string.news_default_description_gov_institution);
            else
                forDescrStr = getString(R.string.news_default_description_local_institution);
        }
        detail.setShare_slogan(forDescrStr);
        detail.setId(id);
        detail.setCover(logo);
        detail.setShare_url(wap_url);
        detail.setTitle(full_name);
        detail.setCategory_id(id);
        // The dialog gets id, full name, slogan, URL and logo, and is not shown again while it is
        // already open.
        if (detail != null && !shareDialog.isShowing()) {
            shareDialog.setInistitutionData(id, full_name, forDescrStr,
                    wap_url, logo);
            shareDialog.show();
        }

    }

    private void createShortCut(String id, String name, String wap_url,
            String logo, String likes) {
        // Same data checks as share, but on id, name and URL.
        if (!isData || "".equals(id) || "".equals(name) || "".equals(wap_url)) {
            toast(nodata);
            return;
        }
        // The launcher intent opens LocalDetailActivity with the institution's id, name, URL and
        // type "0".
        Intent shortcutIntent = new Intent(getApplicationContext(),
                LocalDetailActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra("institution_id", id);
        shortcutIntent.putExtra("institution_name", name);
        shortcutIntent.putExtra("institution_url", wap_url);
        shortcutIntent.putExtra("type", "0");
        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Uses the downloaded logo if it has arrived, otherwise the default icon decoded in
        // initView.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, logobitmap);
        // Asks the launcher not to add a second shortcut for the same name.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        sendBroadcast(intent);
        // Shown right after the broadcast is sent, whatever the launcher does with it.
        toast(name + "快捷方式已添加");
    }

    @Override
    public boolean handleImageLoaded(Bitmap bm) {
        return false;
    }

    @Override
    public void sendLoadedMessage(Bitmap bm) {
        // Stored before posting so the handler reads the new bitmap; arg1 set to 1 marks a
        // logo-loaded message.
        logobitmap = bm;
        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);

    }

    /**
     * Created as a field initialiser while the activity is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                img_logo.setImageBitmap(logobitmap);
                // Renders the code again with the real logo at its centre, replacing qrbitmap.
                loadQR(wap_url);
            }
        }
    };

}
