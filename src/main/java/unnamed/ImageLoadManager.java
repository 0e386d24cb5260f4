/*
 * Keeps shared static state: a two-thread executor made by resume and shut down by pause, and an
 * LRU cache keyed by path and size. load tags the view with that key, shows the cached bitmap or
 * nothing, and queues a decode. The result is cached and applied on the main thread only if the
 * view still carries the same tag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the selector's thumbnails off the main thread into a small memory cache. resume() starts
 * the loader, pause() drops the loads still waiting.
 */
public class ImageLoadManager {
	private static ExecutorService executor;
	private static final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * 8 << 20 is 8,388,608 bytes. sizeOf makes the limit count bitmap bytes rather than entries.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized void resume() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
	}

	public static synchronized void pause() {
		if (executor != null) {
			// shutdownNow drops the queued loads and interrupts running ones. After this, load
			// only serves the cache.
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Shows the photo at path in view, sampled down to about size pixels. */
	public static synchronized void load(final ImageView view, final String path, final int size) {
		final String key = path + "#" + size;
		view.setTag(key);
		Bitmap cached = cache.get(key);
		// Set even when null, so a reused view does not keep a stale picture.
		view.setImageBitmap(cached);
		if (cached != null || executor == null || path == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = decode(path, size);
				if (bmp == null) {
					return;
				}
				cache.put(key, bmp);
				main.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been rebound to another photo meanwhile; a mismatched
						// tag discards this result.
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	static Bitmap decode(String path, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// Both sides must stay at or above size after halving. For 4000x3000 and size 200, sample
		// 8 gives 500x375, and 16 would give 187 < 200. For an unreadable file the size is -1, the
		// loop is skipped, and null is returned.
		while (o.outWidth / (o.inSampleSize * 2) >= size && o.outHeight / (o.inSampleSize * 2) >= size) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
