package unnamed;

/** Stands in for OkGo's com.lzy.okgo.cache.CacheMode (OkGo is not on Maven Central): the modes the app uses. */
public enum CacheMode {
    /** Always asks the server; nothing is cached. */
    NO_CACHE,
    /** Answers from the cache while it holds an unexpired body, else asks the server and caches the body. */
    IF_NONE_CACHE_REQUEST
}
