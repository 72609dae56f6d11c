/*
 * Downloads an update file into the app's private files directory on a new thread and reports to
 * an UpdateCallback. A Builder holds the URL, the file name and the vibrate flag. setHttpManager
 * and setUpdateCallback must both be called before start, since start uses both. Only progress,
 * finish and error are posted to the main looper.
 */
package com.qd.app.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.qd.app.updater.callback.UpdateCallback;
import com.qd.app.updater.http.OkHttpManager;

import java.io.File;

/**
 * Downloads a new version of the app into the app's files under the given name, reporting to the
 * callback on the main thread, and vibrates at the end when asked.
 */
public class AppUpdater {
    private final Context context;
    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpManager httpManager;
    private UpdateCallback updateCallback;

    private AppUpdater(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public AppUpdater setHttpManager(OkHttpManager httpManager) {
        this.httpManager = httpManager;
        return this;
    }

    public AppUpdater setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        return this;
    }

    /**
     * onDownloading and onStart run on the caller's thread before the download thread starts. An
     * existing file with the same name is overwritten.
     */
    public void start() {
        File file = new File(context.getFilesDir(), builder.filename);
        updateCallback.onDownloading(true);
        updateCallback.onStart(builder.url);
        new Thread(() -> {
            // A one-element array, so the progress lambda can update it between calls.
            int[] lastPercent = {-1};
            try {
                httpManager.download(builder.url, file, (progress, total) -> {
                    // For 4096 of 8192 bytes this gives 50. When the length is unknown, total is
                    // -1 and percent stays -1, so isChange is true only on the first chunk.
                    int percent = total > 0 ? (int) (progress * 100 / total) : -1;
                    boolean isChange = percent != lastPercent[0];
                    lastPercent[0] = percent;
                    // Posted for every chunk. isChange lets the callback redraw only when the
                    // whole percent changes.
                    mainHandler.post(() -> updateCallback.onProgress(progress, total, isChange));
                });
                mainHandler.post(() -> {
                    vibrate();
                    updateCallback.onFinish(file);
                });
            } catch (Exception e) {
                // A failure vibrates too, just like a finished download.
                mainHandler.post(() -> {
                    vibrate();
                    updateCallback.onError(e);
                });
            }
        }).start();
    }

    private void vibrate() {
        if (builder.vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
    }

    public static class Builder {
        private String url;
        private int versionCode;
        private String filename;
        private boolean vibrate;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, this);
        }
    }
}
