package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.OkHttpClient;

/**
 * Stands in for OkGo's com.lzy.okgo.OkGo (not on Maven Central), built on OkHttp: the app calls
 * getInstance().init(app) and the static get(url), and also uses "new HttpClient()" as a plain
 * OkHttp client, so one class serves both.
 */
public class HttpClient extends OkHttpClient {
    private static HttpClient instance;
    private Application app;

    public static synchronized HttpClient getInstance() {
        if (instance == null) instance = new HttpClient();
        return instance;
    }

    /** Keeps the application, whose preferences hold the cached bodies. */
    public void init(Application app) {
        this.app = app;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    SharedPreferences responseCache() {
        return app == null ? null : app.getSharedPreferences("HttpClientCache", Context.MODE_PRIVATE);
    }
}
