/*
 * Holds an invitation code and sends it as the argument of network task 37. One instance per
 * process comes from a synchronized getInstance that keeps the Context from its first call.
 */
package com.zendarex.manager;

import android.content.Context;

import com.zendarex.entry.Result;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask;

import java.util.List;

public class InvitationCodeManager extends BaseManager {

    private static InvitationCodeManager manager = null;
    /**
     * Empty until setmInvitationCode is called; getTopChannelByWeb sends whatever value it holds
     * at that moment.
     */
    private String mInvitationCode = "";
    private Context context;

    public InvitationCodeManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static synchronized InvitationCodeManager getInstance(
            Context context) {
        if (manager == null) {
            manager = new InvitationCodeManager(context);
        }
        return manager;
    }

    public void setmInvitationCode(String mInvitationCode) {
        this.mInvitationCode = mInvitationCode;
    }

    /**
     * Starts task 37 with the current code as its only argument and returns null right after
     * execute, so callers get no list from the return value; any response reaches only the
     * anonymous callback.
     */
    public List<TopChannel> getTopChannelByWeb() throws Exception {
        NetTask task = new NetTask(37, context,
                new NetCallBack() {
                    @Override
                    public void onSuccess(int tag, Object response, Result result, Object addData) {
                    }


                    @Override
                    public void onFailure(int tag, Throwable t, Result result) {

                    }

                    @Override
                    public void onNetworkUnavailable(int tag) {

                    }

                });
        task.execute(mInvitationCode);
        return null;
    }
}
