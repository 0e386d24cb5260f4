/*
 * init builds one shared instance on the application context, so no activity context is kept, and
 * getInstance returns null before init or after release. Each scan starts a new thread for the
 * query and posts the result to the main looper, where the listener is read only at delivery.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The media store scan run off the main thread; its result is reported on the main thread.
 */
public class MediaScanner extends LegacyMediaScanner {
	private static MediaScanner instance;

	private MediaScanner(Context context, MediaScanOptions options) {
		super(context.getApplicationContext(), options);
	}

	public static void init(Context context, MediaScanOptions options) {
		instance = new MediaScanner(context, options);
	}

	public static MediaScanner getInstance() {
		return instance;
	}

	public static void release() {
		instance = null;
	}

	@Override
	public void scan() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MediaScanResult result = query();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onScanFinished(result);
						}
					}
				});
			}
		}).start();
	}
}
