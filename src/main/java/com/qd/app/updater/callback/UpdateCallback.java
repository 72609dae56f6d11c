package com.qd.app.updater.callback;

import java.io.File;

/** What AppUpdater reports of a download, each on the main thread. */
public interface UpdateCallback {
    void onDownloading(boolean isDownloading);

    void onStart(String url);

    void onProgress(long progress, long total, boolean isChange);

    void onFinish(File file);

    void onError(Exception e);
}
