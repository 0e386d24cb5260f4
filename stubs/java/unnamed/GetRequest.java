/*
 * Callbacks here get no onStart or onFinish call, unlike OkGo, which calls both around each
 * request.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stands in for OkGo's com.lzy.okgo.request.GetRequest: a GET with query parameters, run on
 * OkHttp's threads, its callbacks posted to the main thread. The cache keeps bodies in the
 * preferences of the application given to HttpClient.init; its key is the full URL unless set.
 */
public class GetRequest {
    private final HttpUrl.Builder url;
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private String cacheKey;
    private long cacheTime = -1; // never expires

    GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public GetRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public GetRequest cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * With no flag, the value is added beside any earlier value for key, unlike OkGo, where params
     * replaces an earlier value by default.
     */
    public GetRequest params(String key, String value, boolean... isReplace) {
        if (isReplace.length > 0 && isReplace[0]) url.removeAllQueryParameters(key);
        url.addQueryParameter(key, value);
        return this;
    }

    public void execute(final JsonCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl httpUrl = url.build();
        final String key = cacheKey != null ? cacheKey : httpUrl.toString();
        final SharedPreferences cache = HttpClient.getInstance().responseCache();
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cache != null && cache.contains(key)) {
            long saved = cache.getLong(key + "#time", 0);
            if (cacheTime == -1 || saved + cacheTime > System.currentTimeMillis()) {
                final Response<String> cached = new Response<>(cache.getString(key, null), null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(cached);
                    }
                });
                return;
            }
        }
        Request request = new Request.Builder().url(httpUrl).tag(tag).build();
        HttpClient.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    deliver(null, new IOException("HTTP " + response.code() + ": " + body));
                    return;
                }
                if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cache != null) {
                    cache.edit().putString(key, body).putLong(key + "#time", System.currentTimeMillis()).apply();
                }
                deliver(body, null);
            }

            private void deliver(String body, final Exception e) {
                final Response<String> result = new Response<>(body, e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) callback.onSuccess(result);
                        else callback.onError(result);
                    }
                });
            }
        });
    }
}
