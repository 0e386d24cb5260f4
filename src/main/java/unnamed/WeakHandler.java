package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Holds its target weakly; getOwner returns null once the target is collected.
 */
public class WeakHandler<T> extends Handler {
    protected WeakReference<T> ref;

    public WeakHandler(T t) {
        this.ref = new WeakReference<>(t);
    }

    public T getOwner() {
        if (this.ref != null) {
            return this.ref.get();
        } else
            return null;
    }
}
