package com.zendarex.manager.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.zendarex.activity.ui.BaseTabActivity;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.entry.MessageData;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.UIManager;
import com.zendarex.service.MessagePollingService;
import com.zendarex.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息工具
 */
public class MessageDataUtils {
    private static MessageDataUtils utils;
    private MessageReceiver receiver;
    private HttpRequestUtils httpRequestUtils;

    public static MessageDataUtils getInstance() {
        if (utils == null)
            utils = new MessageDataUtils();
        return utils;
    }

    /**
     * 保存消息数
     *
     * @param messageData
     */
    public boolean saveMessageData(MessageData messageData) {
        return MessageDBManager.getInstance().saveMessageData(messageData);
    }

    /**
     * 获取消息数
     */
    public MessageData getMessageDatas() {
        return MessageDBManager.getInstance().getMessageData();
    }

    public final static String MESSAGEDATA = "messageData";

    /**
     * 获取显示的消息数
     *
     * @param column
     */
    public int getMessageDisplay(String column) {
        return MessageDBManager.getInstance().getMessageDisplay(column);
    }

    /**
     * 将指定列清零
     */
    public boolean dispelMessageData(String column) {
        return MessageDBManager.getInstance().updateMessageData(column);
    }

    public void dispelAllCount() {
        if (CommonUtils.isNetworkConnected()) {
            new Thread() {
                @Override
                public void run() {
                    if (httpRequestUtils == null)
                        httpRequestUtils = new HttpRequestUtils();
                    httpRequestUtils.delMessageDataAll();
                }
            }.start();
        }
    }

    /**
     * 将指定列设为给定值
     */
    public boolean dispelMessageData(String column, int num) {
        return MessageDBManager.getInstance().updateMessageData(column, num);
    }

    /**
     * 启动轮询服务
     */
    public void startService(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, MessagePollingService.class);
            intent.setAction("com.zendarex.service.MessagePollingService");
            activity.startService(intent);
        }
    }

    /**
     * 取消轮询服务
     */
    public void stopService(BaseTabActivity activity) {
        if (activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            Intent intent = new Intent(activity, MessagePollingService.class);
            intent.setAction("com.zendarex.service.MessagePollingService");
            activity.stopService(intent);
        }
    }

    public class MessageReceiver extends BroadcastReceiver {
        private Activity activity;
        public static final String ACTION = "com.zendarex.MESSAGERECEIVER";

        public MessageReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            MessageData serializable = (MessageData) extras
                    .getSerializable(MESSAGEDATA);
            if (serializable != null) {
                MessageDBManager.getInstance().saveMessageData(serializable);
                UIManager.getInstance().changeUI(activity, BaseTabActivity.class);
                UIManager.getInstance().changeUI(activity, MyActivity.class);
            }
        }
    }

    /**
     * 延时调用
     */
    class MessageTimerTask extends TimerTask {
        private BaseTabActivity activity;

        public MessageTimerTask(BaseTabActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            startService(activity);
        }
    }

    public BroadcastReceiver register(BaseTabActivity activity) {
        receiver = new MessageReceiver(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MessageReceiver.ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
        MessageTimerTask task = new MessageTimerTask(activity);
        Timer timer = new Timer(true);
        timer.schedule(task, 6000);
        return receiver;
    }
}
