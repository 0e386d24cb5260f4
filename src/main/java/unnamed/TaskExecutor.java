package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work off the main thread. {@link #getInstance()} runs its tasks one at a time in the
 * order given, so successive writes of the same data land in order; {@link #getExecutor()} is a
 * pool for downloads and file work that may run side by side; {@link #mainExecutor} posts results
 * back to the main thread, or runs them at once when called there.
 */
public class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    public static final MainThread mainExecutor = new MainThread();
    private final ExecutorService serial = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return POOL;
    }

    public void execute(Runnable task) {
        serial.execute(task);
    }

    public static class MainThread {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Executor executor = new Executor() {
            @Override
            public void execute(Runnable task) {
                // On the main thread already, the task runs at once: a post would land after
                // results the same thread posted before it (a download's progress after its end).
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    task.run();
                } else {
                    handler.post(task);
                }
            }
        };

        public Executor getExecutor() {
            return executor;
        }
    }
}
