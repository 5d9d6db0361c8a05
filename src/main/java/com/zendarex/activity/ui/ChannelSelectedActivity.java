/*
 * Lets the user rearrange channels in a TabGridView filled from three ChannelDBManager lists:
 * visible, classify and local channels. Leaving by back goes through goBack. Only when the grid
 * reports a change does goBack store the three lists in ChannelDataUtils, set a persistent
 * "channel_change" flag, save the channels on a background thread and return RESULT_OK.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.TabGridView;
import com.zendarex.base.App;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.channel.ChannelDBManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceNoClearUtils;

import java.util.List;

/**
 * 频道定制Activity
 */
public class ChannelSelectedActivity extends MActivity {

    private TabGridView tabGridView;

    private List<TopChannel> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channels = ChannelDataUtils.getInstance().getChannels();
        // With no channels, layout and data setup are skipped and tabGridView stays null; goBack's
        // access to it then throws, the catch prints the trace, and the screen closes without
        // saving.
        if (!CheckUtils.isEmptyList(channels)) {
            initLayout();
            initData();
        }
    }

    private void initLayout() {
        tabGridView = (TabGridView) findViewById(R.id.customSelectedView);
        hideNextBtn();
        setTitle(R.string.sliding_menu_account_leading);
    }

    private void initData() {
        tabGridView.setTopDatas(ChannelDBManager.getInstance().getVisibleChannels());
        tabGridView.setClassifyDatas(ChannelDBManager.getInstance().getClassifyChannels());
        tabGridView.setLocalDatas(ChannelDBManager.getInstance().getLocalChannels());
    }

    @Override
    protected View getCenterView() {
        View view = inflater.inflate(R.layout.custom_channel_layout, null);
        view.setBackgroundColor(App.getInstance().getResources().getColor(R.color.setting_bg));
        return view;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    /**
     * goBack runs before finish because a result set after finish does not reach the caller.
     */
    @Override
    protected void back() {
        goBack();
        finish();
    }

    /**
     * Routes the system back key through back, so changes are saved on that path too.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void next() {

    }

    private void goBack() {
        try {
            if (tabGridView.isListChanged()) {
                // 记录修改状态
                PreferenceNoClearUtils.saveBoolPreference("channel_change", true,this);
                // 新栏目选中结果
                ChannelDataUtils.getInstance().setChannels(tabGridView.getTopDatas());
                // 分类栏目与本地栏目
                ChannelDataUtils.getInstance().setClassifys(tabGridView.getClassifyDatas());
                ChannelDataUtils.getInstance().setLocals(tabGridView.getLocalDatas());
                /* 耗时的代码，另启线程执行 */
                new Thread() {
                    public void run() {
                        ChannelDataUtils.getInstance().saveCustomChannels();
                    }
                }.start();
                setResult(RESULT_OK);
                Toast.makeText(this, R.string.top_channel_suc, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
