/*
 * Downloads one URL into a file on a background thread and reports the result to a DownloadManager
 * listener. doInBackground puts audio tasks in one of DownloadManager's static lists, chosen by
 * downloadType. saveToFile then streams the HTTP body to disk in 40 KB reads, sending a local
 * broadcast with percent progress after each read. dofinish, reached from onPostExecute or
 * onCancelled, removes the task from its list and calls onSuccess or onFail. pause and continued
 * flip downloadPaused, which the read loop checks.
 */
package com.zendarex.http;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.zendarex.base.App;
import com.zendarex.manager.DownloadManager;
import com.zendarex.utils.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class DownloadTask extends AsyncTask<String, String, Boolean> {

    File file;
    String url;
    String path;
    int downloadType;
    String type;
    DownloadManager.IDownloadFinishListener listener;
    private boolean downloadFinished = false; //下载线程已经结束
    private boolean downloadPaused = false;   //下载线程已经暂停

    public DownloadTask(String url, String path, String type, File file, int downloadType, DownloadManager.IDownloadFinishListener listener) {
        this.url = url;
        this.path = path;
        this.type = type;
        this.file = file;
        this.listener = listener;
        this.downloadType = downloadType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only audio tasks are added, while dofinish removes by downloadType alone. downloadType 1
        // selects groupDownloadList.
        if ("audio".equals(type)) {
            if (1 == downloadType) {
                DownloadManager.groupDownloadList.add(this);
            } else if (DownloadManager.TYPE_SUBJECT == downloadType) {
                DownloadManager.subjectDownloadList.add(this);
            }
        }
        // params are not read; url and file come from the constructor.
        return saveToFile(url, file);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        MLog.i("~~isSuccess=" + isSuccess);
        dofinish(isSuccess);

    }

    private void dofinish(Boolean isSuccess) {
        if (1 == downloadType) {
            DownloadManager.groupDownloadList.remove(this);
        } else if (DownloadManager.TYPE_SUBJECT == downloadType) {
            DownloadManager.subjectDownloadList.remove(this);
        }
        downloadFinished = true;

        if (isSuccess) {
            if (listener != null) {
                MLog.i("download======downloadtask--success");
                listener.onSuccess(url, path);
            }
        } else {
            MLog.i("download======downloadtask--fail");
            if (listener != null) {
                listener.onFail();
            }
        }

    }


    /**
     * 保存到文件
     * @param destUrl 服务器的地址
     */
    public boolean saveToFile(String destUrl, File file) {
        HttpURLConnection httpUrl = null;
        // A 40 KB read buffer.
        byte[] buf = new byte[1024 * 40];

        try {
            httpUrl = HttpBot.getInstance().getHttpURLConnection(destUrl, "GET");
        } catch (Exception e) {
            return false;
        }

        try {
            httpUrl.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Used only as the divisor for progress.
        int contentLength = httpUrl.getContentLength();
        //如果目标位置没有文件夹，则先创建文件夹后创建文件
        if (!file.exists()) {
            // Missing parent folders are created before the empty file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream fos = null;
        try {
            // Opening a FileOutputStream this way truncates any existing content.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return false;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(httpUrl.getInputStream());
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        int len = 0;
        int totLen = 0;
        try {

            // Only the end of the stream sets downloadFinished and returns true; a pause ends the
            // run unfinished, as a failure.
            while (!downloadFinished) {
                while (!downloadPaused) {
                    len = bis.read(buf);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buf, 0, len);
                    totLen += len;
                    // Long arithmetic keeps totLen*100 from overflowing an int. For example, 40960
                    // of 200000 bytes gives 4096000 / 200000 = 20 percent, truncated.
                    int progress = (int) (totLen * 100L / contentLength);
                    Intent i = new Intent();
                    // Each broadcast carries the URL, so listeners can tell concurrent downloads
                    // apart.
                    i.setAction("com.zendarex.downloadaudio");
                    i.putExtra("URL", destUrl);
                    i.putExtra("PROGRESS", progress);
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(i);

                }
                if (len != -1) {
                    return false;
                }
                downloadFinished = true;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The streams and the connection are closed on every exit from the read loop, whether
            // it succeeds or fails.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
    }

    /**
     * The flag is checked only between reads. The read loop then ends and saveToFile returns
     * false.
     */
    public void pause() {
        downloadPaused = true;
    }

    /**
     * Clears the flag. It matters only while a read loop is still running, since a paused loop has
     * already returned false.
     */
    public void continued() {
        downloadPaused = false;
    }

    @Override
    protected void onCancelled() {
        // Captures whether the stream had reached its end before forcing the flag. A cancel after
        // a complete read therefore reports success, and any other cancel reports failure.
        boolean temp = downloadFinished;
        downloadFinished = true;
        super.onCancelled();
        dofinish(temp);
    }
}
