/*
 * Streams an HTTP GET response into a local file while reporting progress. The Handler is bound to
 * the thread that built the downloader. downloadFile blocks while it reads, but every listener
 * callback is posted back to that thread. Callbacks run in the order they were posted, so
 * onFinished always comes after the last onProgress.
 */
package unnamed;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads file
 */
public class FileDownloader {
    private final android.os.Handler handler;

    public FileDownloader() {
        // The no-argument Handler uses the current thread's Looper, so the constructor must run on
        // a thread that has one.
        handler = new android.os.Handler();
    }

    public void downloadFile(String url, final String file, final DownloadListener listener) throws IOException {

        // Only spaces are escaped. Any other character that URL cannot take is passed through
        // unchanged.
        url = url.replace(" ", "%20");

        URL urlObj = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        // Asking for identity encoding keeps the body uncompressed, so the byte count read matches
        // getContentLength when the server sends one.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setDoInput(true);
        InputStream input = null;
        FileOutputStream output = null;
        try {
            final int lenghtOfFile;
            if (connection.getResponseCode() != 200) {
                // Any status other than 200 becomes a RuntimeException whose message is the code.
                // The catch below prints it and rethrows it unchanged.
                throw new RuntimeException(connection.getResponseCode() + "");
            } else {
                // This is -1 when the server sends no length, and listeners receive that value as
                // the total.
                lenghtOfFile = connection.getContentLength();
            }
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int count;
            long total = 0;
            while (true) {
                count = input.read(buffer);
                if (count == -1) {
                    break;
                }
                total += count;
                output.write(buffer, 0, count);
                // listener
                final int downloaded = (int) total;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(downloaded, lenghtOfFile);
                        }
                    }
                });
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The nested finally blocks make sure the output is closed and the connection
            // disconnected even when an earlier close throws.
            try {
                if (input != null) {
                    input.close();
                }
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }
    }

    public interface DownloadListener {
        void onProgress(int downloaded, int total);

        void onFinished();
    }

}
