package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for file and network work, reached as {@link #getInstance()} or
 * {@link #getExecutor()}, and {@link #mainExecutor} to post results back to the main thread. Tasks
 * run one at a time in the order given, so successive writes of the same file land in order.
 */
public class TaskExecutor {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    public static final MainThread mainExecutor = new MainThread();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return POOL;
    }

    public void execute(Runnable task) {
        POOL.execute(task);
    }

    public static class MainThread {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Executor executor = new Executor() {
            @Override
            public void execute(Runnable task) {
                handler.post(task);
            }
        };

        public Executor getExecutor() {
            return executor;
        }
    }
}
