/*
 * Shows the detail screen for one ask article. onCreate reads the article id, category and type
 * from the intent and resolves a user id and name. It then builds the AskDetailsAct view holder
 * and creates file, web and comment controllers that all work through it, loading cached data
 * before network data. A bottom dialog is built once and reused: its seek bar snaps to one of five
 * font levels, which are stored through SettingManager and applied to two content views. The same
 * dialog toggles a collection entry through NetTask3.
 */
package com.zendarex.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.act.AskDetailsAct;
import com.zendarex.activity.controller.AskCommentController;
import com.zendarex.activity.controller.AskDetailFileController;
import com.zendarex.activity.controller.AskDetailWebController;
import com.zendarex.entry.CollectionItem;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.CollectManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.TimeUtils;

/**
 * 问政详情页
 */
public class AskDetailsActivity extends MActivity {
    /**
     * Holds the logged-in user's id and name, or the device UUID and the fallback name 网友 for a
     * guest.
     */
    private String uid;
    private String userName;
    /**
     * View holder shared with all three controllers; this activity reads the edit bar, the back
     * and settings buttons and the content text views back from it.
     */
    private AskDetailsAct act;
    // 问政文章列表参数
    private String articleid;
    private String categoryId;
    // 问政文章详情参数
    private String key;
    // 添加问政参数
    private String articleType;
    private AskCommentController comController;
    private AskDetailFileController fileController;
    private AskDetailWebController webController;
    private RelativeLayout mEditLayout;
    private ImageView btnBack;
    private ImageView btnSetting;
    private Dialog moreDialog;
    private SeekBar textSizeSeek;
    private Button btnCollect;
    /**
     * Last progress reported by onProgressChanged; onStopTrackingTouch reads it to pick a snap
     * band.
     */
    private int textProgress = 0;
    /**
     * SEGMENT splits the 0 to 100 seek range into four 25-point steps. DISTANCE is half a step
     * plus one: 100 / 4 / 2 + 1 = 13. The multiples 13, 39, 65, 91 and 104 bound the five snap
     * bands.
     */
    private int SEGMENT = 4;
    private int DISTANCE = 100 / SEGMENT / 2 + 1;
    /**
     * Current font level from 1 to 5, loaded from SettingManager in onCreate and updated by the
     * seek bar; getmTextSizePx turns it into a size.
     */
    int mTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleView();
        // The dialog is built first, so btnCollect and textSizeSeek exist before showMoreDialog or
        // doCollect touch them.
        initMoreDialog();
        articleid = getIntent().getStringExtra("articleid");
        // AskListActivity passes only articleid, so when opened from there categoryId and
        // articleType are null.
        categoryId = getIntent().getStringExtra("categoryid");
        articleType = getIntent().getStringExtra("articletype");
        // 初始化uid和userName
        if (UserCenterManager.isPeopleLogin(this)) {
            uid = UserCenterManager.getUserId(this);
            userName = UserCenterManager.getUserName(this);
        } else {
            uid = DeviceParameter.getUUID();
            userName = "网友";
        }
        // act must exist before initViews, which configures it and hands it to the controllers.
        act = new AskDetailsAct(AskDetailsActivity.this);
        mTextSize = SettingManager.getFontSize(getApplicationContext());
        initViews();
        setListener();
        // Cached content is requested before the network refresh. Both calls rely on initViews
        // having created the controllers; otherwise their null checks skip the load silently.
        getData();
        getRefreshData();
    }

    private void initViews() {
        setTitle(R.string.ask_detail);
        act.setId(articleid);
        act.setpDir("Ask_detail");
        // The cache key is built from the article id; article 123 gives ask_detail_123.
        key = "ask_detail_" + articleid;
        act.setKey(key);
        changeNextImage(R.drawable.text_detail_settings);
        // 判断夜间模式
        if (isNightMode) {
        }
        mEditLayout = act.getmEditLayout();
        btnBack = act.getBtnBack();
        btnSetting = act.getBtnSetting();
        // The comment bar starts disabled; onActivityResult turns it back on.
        mEditLayout.setEnabled(false);
        // Each controller is created only once, so running initViews again keeps the existing
        // instances.
        if (comController == null) {
            comController = new AskCommentController(act);
        }
        if (fileController == null) {
            fileController = new AskDetailFileController(act);
        }
        if (webController == null) {
            webController = new AskDetailWebController(act);
        }
    }

    private void setListener() {
        mEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the article object has been loaded into act.
                if (act.getAsk() != null) {
                    // 启动后设为false，回调将其设为true
                    mEditLayout.setEnabled(false);
                    startActivityToEditComment(articleid, "", "", "", "", categoryId, articleType);
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a loaded article, because isEverCollected and doCollect read it, and
                // skips the click if the dialog is already showing.
                if (act.getAsk() != null && !moreDialog.isShowing()) {
                    showMoreDialog(isEverCollected(), SettingManager.getFontSize(getApplicationContext()));
                    // 首先设置更多布局弹出框的尺寸
                    WindowManager.LayoutParams lp = moreDialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The attributes are applied after show, so the dialog spans the full width
                    // with its content height.
                    moreDialog.onWindowAttributesChanged(lp);
                }
            }
        });
    }

    @Override
    protected View getCenterView() {
        // Night mode selects a separate layout; isNightMode is inherited from MActivity.
        return isNightMode ? inflater.inflate(R.layout.ask_detail_layout_night, null) : inflater.inflate(R.layout.ask_detail_layout, null);
    }

    @Override
    protected View getBottomView() {
        return isNightMode ? inflater.inflate(R.layout.reply_bottom_bar_night, null) : inflater.inflate(R.layout.reply_bottom_bar, null);
    }

    @Override
    protected void next() {

    }

    // 获取文件信息
    private void getData() {
        if (fileController != null) {
            fileController.getData();
        }
    }

    // 获取网络信息
    private void getRefreshData() {
        if (webController != null) {
            webController.getData();
        }
    }

    // 获取评论信息
    public void getCommentData() {
        if (comController != null) {
            // Requests comments with the fixed target id 10000, the same value doCollect stores as
            // news_taget_id.
            comController.getCommentData("10000", articleid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the comment bar after any returning activity, whatever the request or result
        // code, undoing the disable done on click.
        mEditLayout.setEnabled(true);
    }

    /**
     * Inflates one answer or feedback row. The caller decides whether the divider shows, and the
     * raw time is formatted by TimeUtils.formatCommentTime.
     */
    public View getAnsOrFeedView(String from, String time, String content, boolean isShowLine) {
        View answerView;
        // 判断夜间模式
        if (isNightMode) {
            answerView = LayoutInflater.from(this).inflate(R.layout.ask_details_answer_item_night, null);
        } else {
            answerView = LayoutInflater.from(this).inflate(R.layout.ask_details_answer_item, null);
        }
        TextView tvFrom = (TextView) answerView
                .findViewById(R.id.answer_from);
        TextView tvTime = (TextView) answerView
                .findViewById(R.id.answer_time);
        TextView tvContent = (TextView) answerView
                .findViewById(R.id.answer_content);
        View line = answerView.findViewById(R.id.answer_line);

        if (isShowLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            line.setVisibility(View.INVISIBLE);
        }
        tvFrom.setText(from);
        tvTime.setText(TimeUtils.formatCommentTime(time));
        tvContent.setText(content);

        return answerView;
    }

    /**
     * 初始化更多尺寸弹出框
     */
    protected void initMoreDialog() {
        // The dialog is built once per activity; later calls do nothing.
        if (moreDialog == null) {
            // 创建底部弹出框
            moreDialog = new Dialog(this, R.style.share_dialog);
            // 判断夜间模式
            if (isNightMode) {
                moreDialog.getWindow().setContentView(R.layout.bottom_more_dialog_night);
            } else {
                moreDialog.getWindow().setContentView(R.layout.bottom_more_dialog);
            }
            moreDialog.setCancelable(true);
            moreDialog.setCanceledOnTouchOutside(true);
            textSizeSeek = (SeekBar) moreDialog.findViewById(R.id.news_details_more_font_seek);
            btnCollect = (Button) moreDialog.findViewById(R.id.bottom_more_dialog_btn_collect);
            // 配置文字大小
            textSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Snaps the released thumb to 0, 25, 50, 75 or 100. For example, a release at
                    // 40 falls in the 40 to 65 band, snaps to 50 and becomes level 3. Storage, the
                    // click statistic and the text resize happen only when the level actually
                    // changes.
                    if (textProgress <= DISTANCE) {
                        seekBar.setProgress(0);
                        if (mTextSize != 1 && act != null) {
                            // 存储用户设置的字体大小
                            SettingManager.setFontSize(1);
                            StatisticUtils.setClickDb("CNT_MIN_BTN");
                            mTextSize = 1;
                            act.getGov_content().setTextSize(getmTextSizePx());
                            act.getAsk_content().setTextSize(getmTextSizePx());
                        }
                    } else if (textProgress > DISTANCE && textProgress <= DISTANCE * 3) {
                        seekBar.setProgress(25);
                        if (mTextSize != 2 && act != null) {
                            // 存储用户设置的字体大小
                            SettingManager.setFontSize(2);
                            StatisticUtils.setClickDb("CNT_SMALL_BTN");
                            mTextSize = 2;
                            act.getGov_content().setTextSize(getmTextSizePx());
                            act.getAsk_content().setTextSize(getmTextSizePx());
                        }
                    } else if (textProgress > DISTANCE * 3 && textProgress <= DISTANCE * 5) {
                        seekBar.setProgress(50);
                        if (mTextSize != 3 && act != null) {
                            // 存储用户设置的字体大小
                            SettingManager.setFontSize(3);
                            StatisticUtils.setClickDb("CNT_MIDDLE_BTN");
                            mTextSize = 3;
                            act.getGov_content().setTextSize(getmTextSizePx());
                            act.getAsk_content().setTextSize(getmTextSizePx());
                        }
                    } else if (textProgress > DISTANCE * 5 && textProgress <= DISTANCE * 7) {
                        seekBar.setProgress(75);
                        if (mTextSize != 4 && act != null) {
                            // 存储用户设置的字体大小
                            SettingManager.setFontSize(4);
                            StatisticUtils.setClickDb("CNT_BIG_BTN");
                            mTextSize = 4;
                            act.getGov_content().setTextSize(getmTextSizePx());
                            act.getAsk_content().setTextSize(getmTextSizePx());
                        }
                    } else if (textProgress > DISTANCE * 7 && textProgress <= DISTANCE * 8) {
                        seekBar.setProgress(100);
                        if (mTextSize != 5 && act != null) {
                            // 存储用户设置的字体大小
                            SettingManager.setFontSize(5);
                            StatisticUtils.setClickDb("CNT_MAX_BTN");
                            mTextSize = 5;
                            act.getGov_content().setTextSize(getmTextSizePx());
                            act.getAsk_content().setTextSize(getmTextSizePx());
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only records the progress; snapping waits until the thumb is released.
                    textProgress = progress;
                }
            });
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCollect();
                }
            });
            //获取当前的窗口
            Window window = moreDialog.getWindow();
            //设置显示位置和动画
            window.setGravity(Gravity.BOTTOM);
            // Anchors the dialog at the bottom edge and uses the share_dialog_animation style.
            window.setWindowAnimations(R.style.share_dialog_animation);
        }
    }

    /**
     * 显示弹出框
     */
    protected void showMoreDialog(boolean isCollected, int mTextSize) {
        // The parameter mTextSize shadows the field; the caller passes the stored setting. A level
        // outside 1 to 5 leaves the seek bar where it was.
        if (isCollected) {
            // 显示取消收藏
            btnCollect.setText("取消收藏");
        } else {
            // 显示收藏文本
            btnCollect.setText("收藏文本");
        }
        // 初始化字体
        switch (mTextSize) {
            case 1:
                textSizeSeek.setProgress(0);
                break;
            case 2:
                textSizeSeek.setProgress(25);
                break;
            case 3:
                textSizeSeek.setProgress(50);
                break;
            case 4:
                textSizeSeek.setProgress(75);
                break;
            case 5:
                textSizeSeek.setProgress(100);
                break;
        }
        moreDialog.show();
    }


    /**
     * 获得当前的字号（px）
     */
    public int getmTextSizePx() {
        // Levels 1 to 5 map to 16, 19, 22, 26 and 29. Any other value falls back to 22, the same
        // as level 3.
        int size = 22;
        switch (mTextSize) {
            case 1:
                size = 16;
                break;
            case 2:
                size = 19;
                break;
            case 3:
                size = 22;
                break;
            case 4:
                size = 26;
                break;
            case 5:
                size = 29;
                break;
        }
        return size;
    }

    // 判断是否收藏过
    protected boolean isEverCollected() {
        boolean isCollected;
        // With no loaded article the item counts as not collected; otherwise CollectManager is
        // queried by article id.
        if (act.getAsk() == null) {
            isCollected = false;
        } else {
            isCollected = CollectManager.getInstance()
                    .query(articleid);
        }
        return isCollected;
    }

    // 执行收藏
    protected synchronized void doCollect() {
        // The entry is built from the loaded article, so act.getAsk() must be non-null. The
        // settings button opens this dialog only once the article is loaded.
        CollectionItem cItem = new CollectionItem();
        cItem.setNews_taget_id("10000");
        cItem.setNews_id(articleid);
        cItem.setNews_title(act.getAsk().getTitle());
        cItem.setNews_type("ask");
        // The redirect value is 1| followed by the id, for example 1|123.
        cItem.setNews_redirect_url("1|" + articleid);
        // The time is stored as epoch milliseconds in text form.
        cItem.setTime(String.valueOf(System.currentTimeMillis()));

        // Tag 19 adds the entry and tag 20 removes it. The button label flips and the dialog
        // closes only when the task's callback runs.
        if (!isEverCollected()) { //执行收藏
            new NetTask3(this, 19, new IBindData3() {
                @Override
                public void bindData(int tag, Object object) {
                    Toast.makeText(getApplicationContext(), getString(R.string.local_collect_succeed_notify_text), Toast.LENGTH_SHORT).show();
                    // 设置取消收藏
                    btnCollect.setText("取消收藏");
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                }
            }).execute(cItem);
        } else { //执行取消收藏
            new NetTask3(this, 20, new IBindData3() {
                @Override
                public void bindData(int tag, Object object) {
                    Toast.makeText(getApplicationContext(), getString(R.string.local_uncollect_notify_text), Toast.LENGTH_SHORT).show();
                    // 设置收藏文本
                    btnCollect.setText("收藏文本");
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                }
            }).execute(cItem);
        }
    }
}
