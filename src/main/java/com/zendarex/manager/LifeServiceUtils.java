/*
 * Gives a callback the life-service list from local data first and then from the network, and
 * caches network results in one file. getData reports the cached list, or the list parsed from the
 * bundled assets JSON when no usable cache exists, then starts task 14, whose result is reported
 * and written to the cache. A getData caller's onSuccess therefore normally runs twice.
 * getData2FromWeb skips local data, runs task 15 and stores its LifeServiceData2 under the same
 * path.
 */
package com.zendarex.manager;

import android.content.Context;

import com.zendarex.base.App;
import com.zendarex.entry.LifeService;
import com.zendarex.entry.LifeServiceData;
import com.zendarex.entry.LifeServiceData2;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.StringUtils;

import java.util.ArrayList;

public class LifeServiceUtils {
    public static void getData(Context mContext, final int tag, final NetCallBack callBack) {
        final String path = FileUtils.getLifeServiceFilePath();
        Object cached = FileUtils.unserializeObject(path);
        // Anything other than an ArrayList counts as no cache and leads to the assets. This
        // includes the LifeServiceData2 that getData2FromWeb writes to this path.
        ArrayList<LifeService> temp = cached instanceof ArrayList ? (ArrayList<LifeService>) cached : null;
        if (temp == null) {
            // 从assets中读取
            String json = StringUtils.readFromAssets(App.getInstance(), "lifeService.json");
            LifeServiceData lsd = HttpParseUtils.getGsonInstance().fromJson(json, LifeServiceData.class);
            // The assets list is reported before it is written, with null result and addData;
            // later calls read it back from the file.
            callBack.onSuccess(tag, lsd.getData(), null, null);
            FileUtils.serializeObject(path, lsd.getData());
        } else {
            callBack.onSuccess(tag, temp, null, null);
        }

        // The outer tag is copied because the callback's own tag parameter hides it inside
        // onSuccess.
        final int callerTag = tag;
        NetTask task = new NetTask(14, mContext, new NetCallBack() {
            @Override
            public void onSuccess(int tag, Object response, Result result, Object addData) {
                // The tag forwarded here is the one the caller passed in.
                callBack.onSuccess(callerTag, response, result, addData);
                ArrayList<LifeService> temp = (ArrayList<LifeService>) response;
                // Written only after the caller has been notified; the cast assumes task 14
                // responds with a list.
                FileUtils.serializeObject(path, temp);
            }

            @Override
            public void onNetworkUnavailable(int tag) {
                // Passes on the task's own tag, not callerTag as onSuccess does.
                callBack.onNetworkUnavailable(tag);
            }

            @Override
            public void onFailure(int tag, Throwable t, Result result) {
                // Also forwards the task's tag rather than callerTag.
                callBack.onFailure(tag, t, result);
            }
        });
        task.execute("");
    }

    /**
     * Network only: the response goes to the caller first and is then written to the same file
     * that getData reads.
     */
    public static void getData2FromWeb(Context mContext, final NetCallBack callBack) {
        final String path = FileUtils.getLifeServiceFilePath();
        NetTask task = new NetTask(15, mContext, new NetCallBack() {
            @Override
            public void onSuccess(int tag, Object response, Result result, Object addData) {
                callBack.onSuccess(tag, response, result, addData);
                LifeServiceData2 temp = (LifeServiceData2) response;
                FileUtils.serializeObject(path, temp);
            }

            @Override
            public void onNetworkUnavailable(int tag) {
                callBack.onNetworkUnavailable(tag);
            }

            @Override
            public void onFailure(int tag, Throwable t, Result result) {
                callBack.onFailure(tag, t, result);
            }
        });
        task.execute("");
    }

}
