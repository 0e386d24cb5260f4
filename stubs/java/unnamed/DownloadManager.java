/*
 * Each call downloads the file again from its first byte and deletes the partial file when it
 * fails. There is no pause, resume or stored task list, unlike OkDownload, which records its tasks
 * in a database and can continue a broken download.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Stands in for OkGo's download server (com.lzy.okserver.OkDownload, not on Maven Central): saves a
 * URL into a folder on OkHttp's threads and reports progress in percent per tag, success and
 * failure on the main thread. Downloads that share a tag run side by side.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void onProgress(Map<String, Integer> progress);

        void onSuccess(File file);

        void onError(Exception e);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public void download(final String tag, String url, String dirPath, String fileName, final DownloadListener listener) {
        final File file = new File(dirPath, fileName);
        file.getParentFile().mkdirs();
        HttpClient.getInstance().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = body.contentLength(), done = 0;
                    int percent = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            if (p != percent) progress(percent = p);
                        }
                    }
                    if (percent != 100) progress(100);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    file.delete();
                    fail(e);
                }
            }

            private void progress(int percent) {
                final Map<String, Integer> map = new HashMap<>();
                map.put(tag, percent);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(map);
                    }
                });
            }

            private void fail(final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
        });
    }
}
