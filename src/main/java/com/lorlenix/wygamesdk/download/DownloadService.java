/*
 * Downloads the file named in the start intent on a new background thread and saves it in the
 * app's download directory. onStartCommand reads the URL from an extra whose key comes from a
 * string resource. Each start stops itself by its own start id, either when its download ends or
 * at once when no URL was given. START_NOT_STICKY means the system does not restart the service to
 * resume a download that was cut off.
 */
package com.lorlenix.wygamesdk.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载侧边栏给出的 apk 到应用目录
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null
                : intent.getStringExtra(AppContext.getString(AppContext.getResourceId("key_download_url", "string")));
        if (url == null || url.isEmpty()) {
            // stopSelf with a start id stops the service only if no newer start has arrived, so it
            // does not end another download that is still running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Uses internal storage when external storage is not available.
        if (dir == null) dir = getFilesDir();
        String name = Uri.parse(url).getLastPathSegment();
        // The file is named after the URL's last path segment, without any query: a path ending in
        // /files/game.apk is saved as game.apk.
        File file = new File(dir, name != null ? name : "download.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // On any failure, including an error HTTP status thrown by getInputStream, the partial
            // file is deleted and only a log line is left.
            file.delete();
            LogUtils.logError("download error: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
