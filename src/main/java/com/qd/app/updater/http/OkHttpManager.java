/*
 * Streams a URL's response into a file through one shared OkHttpClient and calls a listener after
 * each chunk. It runs on the calling thread, which AppUpdater makes a background thread.
 */
package com.qd.app.updater.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads files with OkHttp. */
public final class OkHttpManager {
    public interface ProgressListener {
        void onProgress(long progress, long total);
    }

    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private final OkHttpClient client = new OkHttpClient();

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    /** Writes the answer to url into file, on the calling thread, reporting the bytes written. */
    public void download(String url, File file, ProgressListener listener) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // Thrown before the file is opened, so a refused download leaves any existing file
                // untouched.
                throw new IOException("HTTP " + response.code());
            }
            // This is -1 when the server sends no length, and it is passed unchanged to the
            // listener.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long progress = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    progress += n;
                    // progress counts all bytes written so far, not the size of this chunk.
                    listener.onProgress(progress, total);
                }
            }
        }
    }
}
