package unnamed;

/** Stands in for OkGo's StringCallback: the text of a reply, delivered on the main thread. */
public abstract class JsonCallback {
    public abstract void onSuccess(Response<String> response);

    /** A body served from the cache instead of the network. */
    public void onCacheSuccess(Response<String> response) {
    }

    /** The request failed: no connection, or a reply whose HTTP status is not 2xx. */
    public void onError(Response<String> response) {
    }
}
