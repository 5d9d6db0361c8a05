/*
 * Warns the user about connectivity changes on each broadcast. The three not-show flags make each
 * warning appear once per change rather than on every broadcast. While a media download is running
 * on a mobile connection, it pauses the download and asks whether to continue or cancel. With no
 * download running, it shows a single non-Wi-Fi toast, but only while the current top channel's
 * category id is "5". A lost connection gives one disconnect toast until a connection returns. The
 * flags are instance fields, so this depends on one receiver object staying registered.
 */
package com.zendarex.activity.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.LocalDialog;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.MediaDownLoadManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ToastUtils;

public class NetStateReceiver extends BroadcastReceiver {
    private boolean isTingSubject;
    /**
     * True while the download dialog is up; the dialog's dismiss listener clears it.
     */
    private boolean notShowDialog;
    /**
     * Set after the non-Wi-Fi toast and cleared only when Wi-Fi is connected, so moving between
     * mobile connections does not repeat the toast.
     */
    private boolean notShowMobileConnect;
    /**
     * Set after the disconnect toast and cleared by the next broadcast that finds a connection.
     */
    private boolean notShowDisconnectNet;
    /**
     * Used for inflating views and building the dialog; onReceive's own context parameter is not
     * used.
     */
    private Context context;

    public NetStateReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-read on every broadcast, so the toast follows the channel the user is on at that
        // moment.
        isTingSubject = isTingChannel();
        if (CommonUtils.isNetworkConnected()) {
            notShowDisconnectNet = false;
            if (CommonUtils.isWifiConnected()) {
                notShowMobileConnect = false;
            }
            // The download case takes priority: while a task is downloading, a mobile connection
            // brings up the dialog and never the toast.
            if (MediaDownLoadManager.getInStance(10).isTaskDownloading()) {
                if (CommonUtils.isMobileNetworkConnected()) {
                    initDialog();
                }
            } else {
                if (CommonUtils.isMobileNetworkConnected() && isTingSubject && !notShowMobileConnect) {
                    ToastUtils.show("当前非wifi网络");
                    notShowMobileConnect = true;
                }
            }
            
        } else {
            if (!notShowDisconnectNet) {
                ToastUtils.show("网络连接已断开");
                notShowDisconnectNet = true;
            }
        }
    }

    /**
     * Builds a short, centered toast whose view is the one-tip dialog layout, using the night
     * variant when StyleManager reports night mode.
     */
    public void showMyToast(String text) {
        View layout = null;
        if (StyleManager.getInstance().isNightMode()) {
            layout = LayoutInflater.from(context).inflate(R.layout.only_one_tip_dialog_night, null);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.only_one_tip_dialog, null);
        }
        TextView tv = (TextView) layout.findViewById(R.id.tip_one_btn_dialog_msg);
        tv.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns false when there is no current top channel; otherwise compares the category id as a
     * string.
     */
    public boolean isTingChannel() {
        TopChannel channel = ChannelDataUtils.getInstance().getCurrentTopChannel();
        if (channel != null && "5".equals(channel.getCategory_id())) {
            return true;
        }
        return false;
    }

    /**
     * Creates a fresh dialog on each call, so notShowDialog is what keeps a second dialog from
     * appearing while one is open. "Continue" resumes the download and "Cancel" stops it; both
     * dismiss the dialog.
     */
    private void initDialog() {
        final LocalDialog dialog = new LocalDialog(context, R.style.dm_alert_dialog);
        Button left = dialog.getLeft_btn();
        Button right = dialog.getRight_btn();
        dialog.getTitle().setText("当前非WIFI网络,下载可能消耗较多流量，是否继续");
        left.setText("继续");
        right.setText("取消");
        if (!dialog.isShowing() && !notShowDialog) {
            dialog.show();
            notShowDialog = true;
            // The download is paused only when the dialog is actually shown, so it waits on the
            // user's choice.
            MediaDownLoadManager.getInStance(10).pauseDownload();
        }
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MediaDownLoadManager.getInStance(10).continueDownload();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MediaDownLoadManager.getInStance(10).stopDownload();
            }
        });

        // Any dismissal, by button or by the back key, clears the flag so a later mobile broadcast
        // during a download can ask again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                notShowDialog = false;
            }
        });
    }
}
